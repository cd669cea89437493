/*
 * Binds CategoryComicActivity's recycler view from the given root view and clears it again in
 * unbind. unbind may run only once, because a second call throws IllegalStateException.
 */
package com.pelrevex.comic.lib.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrevex.comic.lib.ComicResources;
import com.pelrevex.comic.lib.widget.loadmore.LoadMoreRecyclerView;

public class CategoryComicActivity_ViewBinding implements Unbinder {
  private CategoryComicActivity target;

  @UiThread
  public CategoryComicActivity_ViewBinding(CategoryComicActivity target, View source) {
    this.target = target;

    // Fails if the id is not in the layout or the view found is not a LoadMoreRecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, ComicResources.id.activity_comic_categorgy_list, "field 'mRecyclerView'", LoadMoreRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryComicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}

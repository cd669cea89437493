/*
 * Binds SearchFragment's annotated view fields to views in an inflated layout and later releases
 * them. The constructor looks each field's view up by resource id in source and casts it to the
 * field's type. Butter Knife's findRequiredViewAsType fails if the view is absent or of another
 * type, and puts the quoted field name into that error. unbind drops every view reference and the
 * target, and may be called only once.
 */
package com.pelrevex.comic.lib.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrevex.comic.lib.ComicResources;
import com.pelrevex.comic.lib.widget.loadmore.LoadMoreRecyclerView;

public class SearchFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null means the bindings are already cleared.
   */
  private SearchFragment target;

  @UiThread
  public SearchFragment_ViewBinding(SearchFragment target, View source) {
    this.target = target;

    target.mAppBarLayout = Utils.findRequiredViewAsType(source, ComicResources.id.fragment_comic_search_app_bar, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mToolBar = Utils.findRequiredViewAsType(source, ComicResources.id.fragment_comic_search_tool_bar, "field 'mToolBar'", RelativeLayout.class);
    target.titleBarText = Utils.findRequiredViewAsType(source, ComicResources.id.fragment_comic_search_tool_bar_text, "field 'titleBarText'", TextView.class);
    target.titleBarLayout = Utils.findRequiredViewAsType(source, ComicResources.id.fragment_comic_search_layout, "field 'titleBarLayout'", LinearLayout.class);
    target.searchBar = Utils.findRequiredViewAsType(source, ComicResources.id.fragment_comic_search_bar, "field 'searchBar'", TextView.class);
    target.categoryRecyclerView = Utils.findRequiredViewAsType(source, ComicResources.id.fragment_comic_search_categpry_list, "field 'categoryRecyclerView'", LoadMoreRecyclerView.class);
    target.labelsView = Utils.findRequiredViewAsType(source, ComicResources.id.fragment_comic_search_categpry_labels, "field 'labelsView'", RecyclerView.class);
    target.sortGroup = Utils.findRequiredViewAsType(source, ComicResources.id.fragment_comic_search_sort_group, "field 'sortGroup'", RadioGroup.class);
    target.hotButton = Utils.findRequiredViewAsType(source, ComicResources.id.fragment_comic_search_sort_hot, "field 'hotButton'", RadioButton.class);
    target.updateButton = Utils.findRequiredViewAsType(source, ComicResources.id.fragment_comic_search_sort_update, "field 'updateButton'", RadioButton.class);
    target.postButton = Utils.findRequiredViewAsType(source, ComicResources.id.fragment_comic_search_sort_post, "field 'postButton'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFragment target = this.target;
    // A second call throws instead of doing nothing, so a double unbind shows up at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field stops the fragment holding views after onDestroyView, where BaseFragment
    // calls unbind.
    target.mAppBarLayout = null;
    target.mToolBar = null;
    target.titleBarText = null;
    target.titleBarLayout = null;
    target.searchBar = null;
    target.categoryRecyclerView = null;
    target.labelsView = null;
    target.sortGroup = null;
    target.hotButton = null;
    target.updateButton = null;
    target.postButton = null;
  }
}

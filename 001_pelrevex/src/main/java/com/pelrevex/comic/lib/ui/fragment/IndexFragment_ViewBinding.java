/*
 * Connects IndexFragment to its inflated layout. The constructor looks up each required view by
 * id, stores it in the fragment's field, and wires the three shortcut rows to clickRecent,
 * clickCategory and clickRank. The row views are also kept here so that unbind can remove their
 * listeners after clearing every field it set. unbind may run only once per instance.
 */
package com.pelrevex.comic.lib.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrevex.comic.lib.ComicResources;
import com.youth.banner.Banner;

public class IndexFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled first in unbind. A null value marks the bindings as already
   * cleared.
   */
  private IndexFragment target;

  /**
   * Kept only so that unbind can detach the click listener from this row; the two fields below
   * serve the same purpose for their rows.
   */
  private View recentItemView;

  private View categoryItemView;

  private View rankItemView;

  @UiThread
  public IndexFragment_ViewBinding(final IndexFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception when the layout lacks the id or the view has the wrong
    // type. The quoted text names the field in that message.
    target.mBanner = Utils.findRequiredViewAsType(source, ComicResources.id.banner_view_page, "field 'mBanner'", Banner.class);
    target.mJapanRecyclerView = Utils.findRequiredViewAsType(source, ComicResources.id.fragment_comic_recommend_japan_recyclerview, "field 'mJapanRecyclerView'", RecyclerView.class);
    target.mChinaRecyclerView = Utils.findRequiredViewAsType(source, ComicResources.id.fragment_comic_recommend_china_recyclerview, "field 'mChinaRecyclerView'", RecyclerView.class);
    target.mRecentRecyclerView = Utils.findRequiredViewAsType(source, ComicResources.id.fragment_comic_recommend_recent_recyclerview, "field 'mRecentRecyclerView'", RecyclerView.class);
    // The same view serves as both the field and the click target, so it is fetched once, cast for
    // the field, and kept for unbind.
    view = Utils.findRequiredView(source, ComicResources.id.fragment_comic_recommend_recent_item, "field 'mRecentItem' and method 'clickRecent'");
    target.mRecentItem = Utils.castView(view, ComicResources.id.fragment_comic_recommend_recent_item, "field 'mRecentItem'", LinearLayout.class);
    recentItemView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so a fast
    // double tap calls clickRecent once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRecent();
      }
    });
    view = Utils.findRequiredView(source, ComicResources.id.fragment_comic_recommend_category_item, "field 'mCategoryItem' and method 'clickCategory'");
    target.mCategoryItem = Utils.castView(view, ComicResources.id.fragment_comic_recommend_category_item, "field 'mCategoryItem'", LinearLayout.class);
    categoryItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCategory();
      }
    });
    view = Utils.findRequiredView(source, ComicResources.id.fragment_comic_recommend_rank_item, "field 'mRankItem' and method 'clickRank'");
    target.mRankItem = Utils.castView(view, ComicResources.id.fragment_comic_recommend_rank_item, "field 'mRankItem'", LinearLayout.class);
    rankItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRank();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexFragment target = this.target;
    // Clearing target before anything else makes a second unbind throw, instead of touching fields
    // that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBanner = null;
    target.mJapanRecyclerView = null;
    target.mChinaRecyclerView = null;
    target.mRecentRecyclerView = null;
    target.mRecentItem = null;
    target.mCategoryItem = null;
    target.mRankItem = null;

    // Removing the listeners means the views no longer reach the fragment through the anonymous
    // listeners.
    recentItemView.setOnClickListener(null);
    recentItemView = null;
    categoryItemView.setOnClickListener(null);
    categoryItemView = null;
    rankItemView.setOnClickListener(null);
    rankItemView = null;
  }
}

/*
 * Connects SearchActivity's view fields to the views of its inflated layout and later releases
 * them. The constructor looks up each bound id in the source view, checks its type and assigns it
 * to the matching field of the target; unbind() clears the same fields and the stored target.
 * Construction must come before unbind, and unbind may run only once per binding.
 */
package com.pelrevex.comic.lib.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.donkingliang.labels.LabelsView;
import com.pelrevex.comic.lib.ComicResources;
import com.pelrevex.comic.lib.widget.loadmore.LoadMoreRecyclerView;

public class SearchActivity_ViewBinding implements Unbinder {
  /**
   * Target whose fields were bound; null after unbind, which marks the bindings as cleared.
   */
  private SearchActivity activity;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.activity = target;
    // Each lookup passes a field description that findRequiredViewAsType uses in its error when
    // the view is missing or of another type, so a layout that drops one of these ids fails at
    // bind time.
    target.titleBarLayout = Utils.findRequiredViewAsType(source, ComicResources.id.activity_search_title_layout, "field 'titleBarLayout'", LinearLayout.class);
    target.backBtn = Utils.findRequiredViewAsType(source, ComicResources.id.activity_search_title_back_btn, "field 'backBtn'", ImageView.class);
    target.searchEdit = Utils.findRequiredViewAsType(source, ComicResources.id.activity_search_title_edit, "field 'searchEdit'", EditText.class);
    target.searchClearImg = Utils.findRequiredViewAsType(source, ComicResources.id.activity_search_title_edit_clear, "field 'searchClearImg'", ImageView.class);
    target.historyLayout = Utils.findRequiredViewAsType(source, ComicResources.id.activity_search_history_layout, "field 'historyLayout'", RelativeLayout.class);
    target.clearImage = Utils.findRequiredViewAsType(source, ComicResources.id.activity_search_history_clear, "field 'clearImage'", ImageView.class);
    target.historyLabel = Utils.findRequiredViewAsType(source, ComicResources.id.activity_search_history_label, "field 'historyLabel'", LabelsView.class);
    target.recommendLayout = Utils.findRequiredViewAsType(source, ComicResources.id.activity_search_recommend_layout, "field 'recommendLayout'", RelativeLayout.class);
    target.refreshImage = Utils.findRequiredViewAsType(source, ComicResources.id.activity_search_recommend_refresh, "field 'refreshImage'", ImageView.class);
    target.recommendItem1 = Utils.findRequiredViewAsType(source, ComicResources.id.activity_search_recommend_list_item1, "field 'recommendItem1'", ViewGroup.class);
    target.recommendItem2 = Utils.findRequiredViewAsType(source, ComicResources.id.activity_search_recommend_list_item2, "field 'recommendItem2'", ViewGroup.class);
    target.recommendItem3 = Utils.findRequiredViewAsType(source, ComicResources.id.activity_search_recommend_list_item3, "field 'recommendItem3'", ViewGroup.class);
    target.recommendLabels = Utils.findRequiredViewAsType(source, ComicResources.id.activity_search_recommend_label, "field 'recommendLabels'", LabelsView.class);
    target.searchResultListView = Utils.findRequiredViewAsType(source, ComicResources.id.activity_search_result_list, "field 'searchResultListView'", LoadMoreRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.activity;
    // A second call finds the target already null and throws, so unbind must run exactly once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this object no longer holds the
    // activity.
    this.activity = null;

    // Nulling each field releases the views, so the activity must not touch them after unbind.
    target.titleBarLayout = null;
    target.backBtn = null;
    target.searchEdit = null;
    target.searchClearImg = null;
    target.historyLayout = null;
    target.clearImage = null;
    target.historyLabel = null;
    target.recommendLayout = null;
    target.refreshImage = null;
    target.recommendItem1 = null;
    target.recommendItem2 = null;
    target.recommendItem3 = null;
    target.recommendLabels = null;
    target.searchResultListView = null;
  }
}

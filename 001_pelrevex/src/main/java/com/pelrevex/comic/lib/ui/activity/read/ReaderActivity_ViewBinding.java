/*
 * Binds the reader screen's views from a source view into the fields of a ReaderActivity and wires
 * its back control to target.back(). The constructor looks up each required view by resource id
 * and assigns it to the matching field. unbind() later clears those fields and detaches the click
 * listener. Each instance can be unbound once; a second unbind() throws.
 */
package com.pelrevex.comic.lib.ui.activity.read;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrevex.comic.lib.ComicResources;

public class ReaderActivity_ViewBinding implements Unbinder {
  private ReaderActivity target;

  /**
   * Kept only so unbind() can remove the click listener it installs on this view.
   */
  private View backButton;

  @UiThread
  public ReaderActivity_ViewBinding(final ReaderActivity target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws if the id is absent from source or the view has
    // another type, and the quoted text names the field in that error. Binding therefore fails at
    // construction rather than later on a null field.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, ComicResources.id.activity_preview_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mBatteryProgress = Utils.findRequiredViewAsType(source, ComicResources.id.activity_preview_battery_progress, "field 'mBatteryProgress'", ProgressBar.class);
    target.mBatteryText = Utils.findRequiredViewAsType(source, ComicResources.id.activity_preview_battery_text, "field 'mBatteryText'", TextView.class);
    target.mCurrentPageText = Utils.findRequiredViewAsType(source, ComicResources.id.activity_preview_page_index_text, "field 'mCurrentPageText'", TextView.class);
    target.mTitleLayout = Utils.findRequiredViewAsType(source, ComicResources.id.activity_preview_title, "field 'mTitleLayout'", LinearLayout.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, ComicResources.id.activity_preview_title_name, "field 'mTitleText'", TextView.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, ComicResources.id.activity_preview_bottom_normal, "field 'mBottomLayout'", LinearLayout.class);
    target.mTocBtn = Utils.findRequiredViewAsType(source, ComicResources.id.activity_preview_bottom_toc, "field 'mTocBtn'", ImageView.class);
    target.mBrightBtn = Utils.findRequiredViewAsType(source, ComicResources.id.activity_preview_bottom_bright, "field 'mBrightBtn'", ImageView.class);
    target.mSettingBtn = Utils.findRequiredViewAsType(source, ComicResources.id.activity_preview_bottom_setting, "field 'mSettingBtn'", ImageView.class);
    target.prevChapterBtn = Utils.findRequiredViewAsType(source, ComicResources.id.activity_preview_bottom_toc_preview_btn, "field 'prevChapterBtn'", TextView.class);
    target.mPageSeekBar = Utils.findRequiredViewAsType(source, ComicResources.id.activity_preview_bottom_page_seekbar, "field 'mPageSeekBar'", SeekBar.class);
    target.nextChapterBtn = Utils.findRequiredViewAsType(source, ComicResources.id.activity_preview_bottom_toc_next_btn, "field 'nextChapterBtn'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, ComicResources.id.activity_preview_title_back, "method 'back'");
    backButton = view;
    // Butter Knife's DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap
    // does not run back() twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target into a local and nulling the field first marks the binding as cleared, so a
    // repeated unbind() hits the exception above instead of touching the activity again.
    ReaderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mBatteryProgress = null;
    target.mBatteryText = null;
    target.mCurrentPageText = null;
    target.mTitleLayout = null;
    target.mTitleText = null;
    target.mBottomLayout = null;
    target.mTocBtn = null;
    target.mBrightBtn = null;
    target.mSettingBtn = null;
    target.prevChapterBtn = null;
    target.mPageSeekBar = null;
    target.nextChapterBtn = null;

    // Clearing the listener drops the anonymous callback, which still references the activity
    // through the captured target.
    backButton.setOnClickListener(null);
    backButton = null;
  }
}

/*
 * Binds ComicDetailActivity's views from a root view, wires the back and read buttons to clickBack
 * and doRead, and undoes all of it in unbind. The constructor looks up each view by id and fails
 * if one is missing or of the wrong type. It also keeps the two clickable views so unbind can
 * remove their listeners. unbind clears the target first, so a second call throws
 * IllegalStateException.
 */
package com.pelrevex.comic.lib.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.like.LikeButton;
import com.pelrevex.comic.lib.ComicResources;

public class ComicDetailActivity_ViewBinding implements Unbinder {
  private ComicDetailActivity target;

  private View backClickView;
  private View readClickView;

  @UiThread
  public ComicDetailActivity_ViewBinding(final ComicDetailActivity target, View source) {
    this.target = target;

    // Reused for the two views that need both a typed field and a click listener.
    View view;
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, ComicResources.id.activity_comic_detail_app_bar, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mTopTitleText = Utils.findRequiredViewAsType(source, ComicResources.id.activity_comic_detail_top_title_text, "field 'mTopTitleText'", TextView.class);
    target.mComicImageView = Utils.findRequiredViewAsType(source, ComicResources.id.activity_comic_detail_top_image, "field 'mComicImageView'", ImageView.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, ComicResources.id.activity_comic_detail_top_title, "field 'mTitleTextView'", TextView.class);
    target.mTypeTextView = Utils.findRequiredViewAsType(source, ComicResources.id.activity_comic_detail_top_subtitle, "field 'mTypeTextView'", TextView.class);
    // Found as a plain View first, so the same object can be cast into the field and also given
    // the listener; the description names both the field and the method for the failure message.
    view = Utils.findRequiredView(source, ComicResources.id.activity_comic_detail_top_back_btn, "field 'mBackBtn' and method 'clickBack'");
    target.mBackBtn = Utils.castView(view, ComicResources.id.activity_comic_detail_top_back_btn, "field 'mBackBtn'", ImageView.class);
    backClickView = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so a quick double tap calls clickBack
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.clickBack();
      }
    });
    target.mCollectBtn = Utils.findRequiredViewAsType(source, ComicResources.id.activity_comic_detail_star_btn, "field 'mCollectBtn'", LikeButton.class);
    target.mCollectBtnText = Utils.findRequiredViewAsType(source, ComicResources.id.activity_comic_detail_star_btn_text, "field 'mCollectBtnText'", TextView.class);
    view = Utils.findRequiredView(source, ComicResources.id.activity_comic_detail_read_btn, "field 'mReadBtn' and method 'doRead'");
    target.mReadBtn = Utils.castView(view, ComicResources.id.activity_comic_detail_read_btn, "field 'mReadBtn'", TextView.class);
    // Kept so that unbind can detach this listener.
    readClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.doRead();
      }
    });
    target.mDescTextView = Utils.findRequiredViewAsType(source, ComicResources.id.activity_comic_detail_desc, "field 'mDescTextView'", TextView.class);
    target.mChaptersContainer = Utils.findRequiredViewAsType(source, ComicResources.id.activity_comic_detail_chapters_container, "field 'mChaptersContainer'", LinearLayout.class);
    target.bannerContainer = Utils.findRequiredViewAsType(source, ComicResources.id.bannerContainer, "field 'bannerContainer'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read and cleared before the fields are nulled, so any later unbind sees null
    // and throws.
    ComicDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAppBarLayout = null;
    target.mTopTitleText = null;
    target.mComicImageView = null;
    target.mTitleTextView = null;
    target.mTypeTextView = null;
    target.mBackBtn = null;
    target.mCollectBtn = null;
    target.mCollectBtnText = null;
    target.mReadBtn = null;
    target.mDescTextView = null;
    target.mChaptersContainer = null;
    target.bannerContainer = null;

    // Removing the listeners drops the views' references to the activity held through these
    // anonymous listeners.
    backClickView.setOnClickListener(null);
    backClickView = null;
    readClickView.setOnClickListener(null);
    readClickView = null;
  }
}

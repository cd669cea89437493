/*
 * Attaches MineFragment's settings icon, tab strip and pager fields to the inflated layout. Taps
 * on the settings icon go to gotoSetting through a debouncing click listener. unbind clears those
 * fields and the listener, and a second unbind throws because target is already null.
 */
package com.pelrevex.comic.lib.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelrevex.comic.lib.ComicResources;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  /**
   * The same view as settingView, kept so that unbind can remove its click listener.
   */
  private View settingClickView;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // The settings view is looked up once and used both for the field and as the click target. A
    // missing id or a view that is not an ImageView fails here with the quoted description.
    view = Utils.findRequiredView(source, ComicResources.id.fragment_comic_mine_setting, "field 'settingView' and method 'gotoSetting'");
    target.settingView = Utils.castView(view, ComicResources.id.fragment_comic_mine_setting, "field 'settingView'", ImageView.class);
    settingClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoSetting();
      }
    });
    target.mMainTabLayout = Utils.findRequiredViewAsType(source, ComicResources.id.fragment_comic_mine_tablayout, "field 'mMainTabLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, ComicResources.id.fragment_comic_mine_viewpage, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingView = null;
    target.mMainTabLayout = null;
    target.mViewPager = null;

    settingClickView.setOnClickListener(null);
    settingClickView = null;
  }
}

/*
 * Builds a tabbed dialog whose three pages (background color, text color and spacing) sit in a
 * ViewPager driven by a SlidingTabLayout. The two color pages are ReadSettingColorView instances.
 * Their change callbacks write the chosen color into SettingsManager and, when a ReadView was
 * supplied, apply it at once. The spacing page receives the ReadView itself. The order of the page
 * list must match the titles array, because the adapter takes tab labels from titles by position.
 */
package com.pelrevex.novel.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelrevex.novel.R;
import com.pelrevex.novel.speech.SettingsManager;
import com.pelrevex.novel.ui.activity.ReadActivity;
import com.pelrevex.novel.ui.dialog.view.ReadSettingColorView;
import com.pelrevex.novel.ui.dialog.view.ReadSettingTextParaView;
import com.pelrevex.novel.widget.BaseDialog;
import com.pelrevex.novel.widget.readview.ReadView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义设置
 */

public class ReadCustomSettingDialog extends BaseDialog {
    /**
     * Tab labels in page order. getPageTitle indexes this by position, so it needs at least as
     * many entries as the pages list.
     */
    private static final String[] titles = {"背景", "文字", "间距"};
    private Context context;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private ReadView readView;

    public ReadCustomSettingDialog(@NonNull Context context, ReadView readView) {
        super(context);
        this.context = context;
        this.readView = readView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_read_custom_setting);
        tabLayout = (SlidingTabLayout) findViewById(R.id.dialog_read_custom_setting_tablayout);
        viewPager = (ViewPager) findViewById(R.id.dialog_read_custom_setting_viewpager);
        // This instance, created with 0, is wired as the background page. The one created with 1
        // further down is wired as the text page.
        ReadSettingColorView backgroundColorView = new ReadSettingColorView(context, 0);
        backgroundColorView.setOnColorChangedListener(new ReadSettingColorView.ColorChangedListener() {
            // Stores theme id -2 before saving the custom background color, so the saved theme
            // choice and the custom color change together. readView is null-checked because the
            // constructor accepts it without any check.
            @Override
            public void onColorChanged(int color) {
                //点击自定义背景
                //记录当前主题
                SettingsManager.getInstance().setReadTheme(-2);
                //保存自定义主题色
                SettingsManager.getInstance().setCustomBackgroundColor(color);
                //更新当前背景
                if (readView != null)
                    readView.setBgColor(color);
            }
        });
        ReadSettingColorView textColorView = new ReadSettingColorView(context, 1);
        textColorView.setOnColorChangedListener(new ReadSettingColorView.ColorChangedListener() {
            // Unlike the background callback, this leaves the stored theme id alone and only saves
            // the custom text color.
            @Override
            public void onColorChanged(int color) {
                SettingsManager.getInstance().setCustomTextColor(color);
                if (readView != null)
                    readView.setTextColor(color);
            }
        });
        textColorView.setOnFontStyleClickListener(new ReadSettingColorView.FontStyleClickListener() {
            @Override
            public void onFontStyleClick() {
                // The font dialog opens only when this dialog was created with a ReadActivity
                // context. With any other context the click does nothing.
                if (context instanceof ReadActivity) {
                    ((ReadActivity) context).showFontDialog();
                }
            }
        });
        ReadSettingTextParaView paraView = new ReadSettingTextParaView(context, readView);
        List<View> pages = new ArrayList<>();
        pages.add(backgroundColorView);
        pages.add(textColorView);
        pages.add(paraView);
        ReadSettingPagerAdapter adapter = new ReadSettingPagerAdapter(context, pages);
        viewPager.setAdapter(adapter);
        // The limit equals the title count, so all three pages stay attached and are not destroyed
        // and re-added as the user switches tabs.
        viewPager.setOffscreenPageLimit(titles.length);
        tabLayout.setViewPager(viewPager);
    }

    /**
     * Serves a fixed list of prebuilt page views. instantiateItem adds the stored view to the
     * container and returns that view as its key, destroyItem removes it again, and
     * isViewFromObject compares by identity.
     */
    public class ReadSettingPagerAdapter extends PagerAdapter {
        private List<View> pages;
        private Context context;

        public ReadSettingPagerAdapter(Context context, List<View> pages) {
            this.pages = pages;
            this.context = context;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pages.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}

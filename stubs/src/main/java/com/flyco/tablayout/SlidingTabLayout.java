// Stand-in for FlycoTabLayout (com.flyco.tablayout), which is not served: a scrollable row of title
// tabs with an underline under the current one. Given a ViewPager it takes the pager's page titles
// and keeps in step with it both ways; given a title list it works alone and tells its listener.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class SlidingTabLayout extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private ViewPager viewPager;
    private int currentTab;
    private OnTabSelectListener listener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        indicatorPaint.setColor(CommonTabLayout.SELECTED_COLOR);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Shows one tab per page, titled by the adapter's getPageTitle, and follows the pager. */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // A null adapter gives an empty tab row in this stub, unlike FlycoTabLayout, whose
        // setViewPager throws IllegalStateException when the pager or its adapter is null.
        PagerAdapter adapter = viewPager.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            titles.add(title == null ? "" : title.toString());
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCurrent(position);
            }
        });
        buildTabs(titles);
        showCurrent(viewPager.getCurrentItem());
    }

    /** Shows one tab per title, for a tab row without a pager. */
    public void setTabData(List<String> titles) {
        buildTabs(titles);
        showCurrent(Math.min(currentTab, Math.max(titles.size() - 1, 0)));
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /** Selects a tab without telling the listener; with a pager, the pager moves to that page. */
    public void setCurrentTab(int position) {
        if (viewPager != null) viewPager.setCurrentItem(position);
        showCurrent(position);
    }

    void onTabClick(int position) {
        if (position == currentTab) {
            if (listener != null) listener.onTabReselect(position);
            return;
        }
        setCurrentTab(position);
        if (listener != null) listener.onTabSelect(position);
    }

    private void buildTabs(List<String> titles) {
        tabsContainer.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = CommonTabLayout.newTab(this, titles.get(i), i);
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
    }

    private void showCurrent(int position) {
        currentTab = position;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(
                    i == position ? CommonTabLayout.SELECTED_COLOR : CommonTabLayout.UNSELECTED_COLOR);
        }
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null) return;
        float height = 2 * getResources().getDisplayMetrics().density;
        canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), indicatorPaint);
    }
}

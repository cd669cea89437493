/*
 * Lets the user pick one pull-to-refresh header style from RefreshHeaderFactory.styleNames.
 * initView reads the saved style index from SettingsManager and hands it to ThemeAdapter, which
 * shows one row per style with a switch marking the chosen one. Tapping an unchecked row saves the
 * new index, swaps the header on the shared refreshLayout and replays a refresh so the new header
 * is seen at once. The adapter and the activity share refreshLayout and the one-time
 * showRestartHint flag.
 */
package com.pelrevex.novel.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.pelrevex.novel.R;
import com.pelrevex.novel.config.RefreshHeaderFactory;
import com.pelrevex.novel.speech.SettingsManager;
import com.pelrevex.novel.ui.activity.base.TitleBarActivity;
import com.pelrevex.novel.utils.ToastUtils;

/**
 *  description :  刷新风格
 */
public class AppRefreshThemeActivity extends TitleBarActivity {

    private RecyclerView themeList;
    /**
     * Preview layout on this screen; ThemeAdapter.applyTheme installs each newly picked header on
     * it.
     */
    private RefreshLayout refreshLayout;

    /**
     * Cleared after the first style change, so the restart toast appears at most once per activity
     * instance.
     */
    private boolean showRestartHint = true;
    private ThemeAdapter themeAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_refresh_theme);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitleText("刷新加载样式");
    }

    @Override
    protected void initView() {
        refreshLayout = findViewById(R.id.activity_app_refresh_theme_refresh);
        themeList = findViewById(R.id.activity_app_refresh_theme_list);
        themeList.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
                .Builder(this)
                .color(getResColor(R.color.novel_theme_line_color))
                .build());
        // The saved index is used directly as a position into styleNames; a value outside 0 to
        // length-1 leaves every switch unchecked.
        int styleIndex = SettingsManager.getInstance().getRefreshPullMode();
        themeAdapter = new ThemeAdapter(this, styleIndex);
        themeList.setAdapter(themeAdapter);

        // 强制刷新
        refreshLayout.autoRefresh();
    }

    @Override
    protected void loadData() {
        
    }


    class ThemeAdapter extends RecyclerView.Adapter {
        private Context context;
        /**
         * Position of the checked row. Only one row is checked at a time because onBindViewHolder
         * compares each position with this value.
         */
        private int selectedIndex = 0;

        public ThemeAdapter(Context context, int styleIndex) {
            super();
            this.context = context;
            this.selectedIndex = styleIndex;
        }

        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_app_theme, parent, false);
            return new ThemeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ThemeViewHolder viewHolder = (ThemeViewHolder) holder;
            final String theme = RefreshHeaderFactory.styleNames[position];
            viewHolder.titleView.setText(theme);

            // Rows are recycled, so the switch is set in both branches; otherwise a reused row
            // could keep a stale checked state.
            if (selectedIndex == position) {
                viewHolder.switchView.setChecked(true);
            }else {
                viewHolder.switchView.setChecked(false);
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping an already checked row does nothing, so the saved setting and header
                    // are not reapplied.
                    if (!viewHolder.switchView.isChecked()) {
                        viewHolder.switchView.setChecked(true);
                        selectedIndex = position;
                        // Night mode is switched off at the same time the new style index is
                        // saved.
                        SettingsManager.getInstance().setNight(false);
                        SettingsManager.getInstance().setRefreshPullMode(selectedIndex);
                        applyTheme(context, position);
                        // The full rebind waits 100 ms, after the tapped switch shows checked, and
                        // then unchecks the previously selected row. For example, moving from
                        // index 0 to 2 checks row 2 now and unchecks row 0 on the rebind.
                        viewHolder.itemView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        }, 100);
                    }
                }
            });
        }
        
        private void applyTheme(Context context, int position){
            // Builds the header for the chosen position and installs it. autoRefresh followed by
            // finishRefresh(500) then plays a short refresh of about half a second with the new
            // header, and finishLoadMore ends any load-more state.
            RefreshHeader header = RefreshHeaderFactory.createHeader(context, position);
            refreshLayout.setRefreshHeader(header);
            refreshLayout.autoRefresh();// 切换样式后强制显示
            refreshLayout.finishRefresh(500);
            refreshLayout.finishLoadMore();

            if (showRestartHint) {
                showRestartHint = false;
                ToastUtils.show("重启App后生效");
            }
        }

        @Override
        public int getItemCount() {
            return RefreshHeaderFactory.styleNames.length;
        }

        class ThemeViewHolder extends RecyclerView.ViewHolder {

            private TextView titleView;
            private SwitchCompat switchView;

            public ThemeViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.item_app_theme_title);
                switchView = itemView.findViewById(R.id.item_app_theme_switch);
            }
        }
    }

}

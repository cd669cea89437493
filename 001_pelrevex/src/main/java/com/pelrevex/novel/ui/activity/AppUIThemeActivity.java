/*
 * Lists every AppTheme constant as a row, with its name drawn in its own colour and a switch
 * marking the skin in use. initView reads the saved skin name from SettingsManager and gives it to
 * UIThemeAdapter, which compares it with each constant's assetSkinName. Tapping an unchecked row
 * saves the new name, turns night mode off and applies the skin at once through SkinUtils. A
 * delayed rebind then unchecks the old row.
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

import com.pelrevex.novel.R;
import com.pelrevex.novel.config.AppTheme;
import com.pelrevex.novel.speech.SettingsManager;
import com.pelrevex.novel.ui.activity.base.TitleBarActivity;
import com.pelrevex.novel.utils.SkinUtils;

/**
 *  description :  整体风格样式
 */
public class AppUIThemeActivity extends TitleBarActivity {

    private RecyclerView themeList;
    private UIThemeAdapter themeAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_theme);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitleText("整体风格样式");
    }

    @Override
    protected void initView() {
        themeList = findViewById(R.id.activity_app_theme_list);
        // The saved name must not be null, because onBindViewHolder calls equals on it; a name
        // matching no constant leaves every switch unchecked.
        String skinName = SettingsManager.getInstance().getAppTheme();
        themeList.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
                .Builder(this)
                .color(getResColor(R.color.novel_theme_line_color))
                .build());
        themeAdapter = new UIThemeAdapter(this, skinName);
        themeList.setAdapter(themeAdapter);
    }

    @Override
    protected void loadData() {

    }

    class UIThemeAdapter extends RecyclerView.Adapter {

        private Context context;
        /**
         * Current skin, matched against each row's assetSkinName. It is updated on tap so that
         * later binds check the new row.
         */
        private String skinName;

        public UIThemeAdapter(Context context, String skinName) {
            super();
            this.context = context;
            this.skinName = skinName;
        }

        @Override
        public UIThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_app_theme, parent, false);
            return new UIThemeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final UIThemeViewHolder viewHolder = (UIThemeViewHolder) holder;
            // Rows follow AppTheme.values() declaration order, and getItemCount uses the same
            // array, so each position maps to exactly one constant.
            final AppTheme theme = AppTheme.values()[position];
            viewHolder.titleView.setText(theme.colorName);
            viewHolder.titleView.setTextColor(theme.colorInt);

            // Both branches set the switch because a recycled row may carry the checked state of
            // another theme.
            if (skinName.equals(theme.assetSkinName)) {
                viewHolder.switchView.setChecked(true);
            }else {
                viewHolder.switchView.setChecked(false);
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a row whose switch is off reacts, so tapping the current skin again
                    // neither saves nor reapplies it.
                    if (!viewHolder.switchView.isChecked()) {
                        viewHolder.switchView.setChecked(true);
                        skinName = theme.assetSkinName;
                        SettingsManager.getInstance().setNight(false);
                        SettingsManager.getInstance().setAppTheme(skinName);
                        SkinUtils.applySkin(skinName);
                        // The 100 ms delay lets the tapped switch show checked first. The full
                        // rebind then clears the previously selected row using the updated
                        // skinName.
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

        @Override
        public int getItemCount() {
            return AppTheme.values().length;
        }

        class UIThemeViewHolder extends RecyclerView.ViewHolder {

            private TextView titleView;
            private SwitchCompat switchView;

            public UIThemeViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.item_app_theme_title);
                switchView = itemView.findViewById(R.id.item_app_theme_switch);
            }
        }
    }
}

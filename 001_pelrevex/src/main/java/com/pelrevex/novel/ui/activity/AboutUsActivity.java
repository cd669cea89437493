/*
 * Shows an about screen with a version label and four tappable rows. Each row is registered with
 * this activity as its click listener. onViewClick routes the clicked view id to one of three
 * places: an app-market launch, an H5Activity page for one of two documents, or
 * TransferStatementActivity.
 */
package com.pelrevex.novel.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.ui.activity.base.TitleBarActivity;
import com.pelrevex.novel.ui.activity.h5.H5Activity;
import com.pelrevex.novel.utils.MarketUtils;

public class AboutUsActivity extends TitleBarActivity {

    /**
     * Label filled with a fixed version string in initView rather than a value read from the
     * installed package.
     */
    private TextView versionView;
    // 去评分
    private RelativeLayout rateLayout;
    // 免责声明
    private RelativeLayout freeDeclarationLayout;
    // 隐私保护
    private RelativeLayout privateLicenceLayout;
    // 转载声明
    private RelativeLayout transferLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
    }

    @Override
    public void initView() {
        versionView = findViewById(R.id.activity_about_us_version);
        rateLayout = findViewById(R.id.activity_about_us_rate);
        freeDeclarationLayout = findViewById(R.id.activity_about_free_declaration);
        privateLicenceLayout = findViewById(R.id.activity_about_private_licence);
        transferLayout = findViewById(R.id.activity_about_transfer_statement);
        versionView.setText("V1.5.4");

        // Passing this as the listener requires this activity, through TitleBarActivity, to be a
        // View.OnClickListener; the four registered ids are then told apart in onViewClick.
        rateLayout.setOnClickListener(this);
        freeDeclarationLayout.setOnClickListener(this);
        privateLicenceLayout.setOnClickListener(this);
        transferLayout.setOnClickListener(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitleText("关于我们");
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onViewClick(int viewId) {
        // The base handling runs first. Only the four row ids registered in initView are matched
        // below, and any other id falls through with no action.
        super.onViewClick(viewId);
        // 应用商店
        if (viewId == R.id.activity_about_us_rate) {
            // 打开应用市场
            if (!MarketUtils.openMarket(this, getPackageName())) {
                showToast(getResources().getString(R.string.detect_none_market_installed));
            }
        } else if (viewId == R.id.activity_about_free_declaration) {
            // 免责声明webView
            H5Activity.start(this, "免责声明", "https://novel-docs.example/declaration/novelDeclaration.md", false, true);
        } else if (viewId == R.id.activity_about_transfer_statement) {
            // 转载声明
            TransferStatementActivity.start(this);
        } else if (viewId == R.id.activity_about_private_licence) {
            // 隐私保护webView
            H5Activity.start(this, "隐私政策", "https://novel-docs.example/declaration/private_licence.md", false, true);
        }
    }
}

/*
 * Shows a donation screen with three tappable text entries, each with the activity as its click
 * listener; onViewClick dispatches by view id either to DonateManager (Alipay or QR code) or to
 * the app market page for this package.
 */
package com.pelrevex.novel.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.speech.DonateManager;
import com.pelrevex.novel.ui.activity.base.TitleBarActivity;
import com.pelrevex.novel.utils.MarketUtils;

/**
 * 打赏的界面
 */

public class DonateActivity extends TitleBarActivity {

    private TextView alipayView;
    private TextView weixinView;
    private TextView commentView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks views up, or findViewById returns null.
        setContentView(R.layout.activity_donate);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitleText("捐赠&鼓励");
    }

    @Override
    protected void initView() {
        alipayView = (TextView) findViewById(R.id.activity_donate_alipay);
        weixinView = (TextView) findViewById(R.id.activity_donate_weixin);
        commentView = (TextView) findViewById(R.id.activity_donate_comment);

        // Passing this works because the activity, through its base class, is a
        // View.OnClickListener.
        alipayView.setOnClickListener(this);
        weixinView.setOnClickListener(this);
        commentView.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onViewClick(int id) {
        super.onViewClick(id);
        // The Alipay entry opens the Alipay client; only the WeChat entry shows the donation QR code.
        if (id == R.id.activity_donate_alipay) {
            DonateManager.getInstance().donateViaAlipay(this);
        }else if (id == R.id.activity_donate_weixin) {
            DonateManager.getInstance().showDonateQr(this);
        }else if (id == R.id.activity_donate_comment) {
            // openMarket returning false means no market app could be opened, so the user only
            // gets a toast.
            if(!MarketUtils.openMarket(this, getPackageName())){
                showToast(getResources().getString(R.string.detect_none_market_installed));
            }
        }
    }

}

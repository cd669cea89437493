package com.pelrevex.novel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.utils.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = SettingsJobsTest.PostRecordingWebView.class)
public class SettingsJobsTest {

    /** Robolectric's WebView records loadUrl only; this one also records postUrl. */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        String postedUrl;
        byte[] postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedData = postData;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aboutShowsVersionAndOpensPagesAndMarket() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("V1.5.4", ((TextView) about.findViewById(R.id.activity_about_us_version)).getText().toString());
        Intent page = tap(about, R.id.activity_about_free_declaration);
        assertEquals("com.pelrevex.novel.ui.activity.h5.H5Activity", page.getComponent().getClassName());
        assertEquals("https://novel-docs.example/declaration/novelDeclaration.md", page.getStringExtra("link"));
        assertEquals("https://novel-docs.example/declaration/private_licence.md",
                tap(about, R.id.activity_about_private_licence).getStringExtra("link"));
        assertEquals(TransferStatementActivity.class.getName(),
                tap(about, R.id.activity_about_transfer_statement).getComponent().getClassName());
        assertEquals("market://details?id=com.pelrevex.novel", tap(about, R.id.activity_about_us_rate).getDataString());
    }

    @Test
    public void feedbackPostsTheDeviceData() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setDeviceId("866123456789012");
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        PostRecordingWebView web = (PostRecordingWebView) org.robolectric.shadow.api.Shadow.extract(feedback.findViewById(R.id.webview));
        assertEquals("https://support.qq.com/product/YOUR_PRODUCT_ID", web.postedUrl);
        String form = new String(web.postedData, "UTF-8");
        assertTrue(form, form.startsWith("clientInfo=" + Build.MODEL + " / " + Build.VERSION.SDK_INT
                + "&imei=866123456789012&os=Android&clientVersion=1.5.4&osVersion=" + Build.VERSION.SDK_INT + "&netType="));
    }
}

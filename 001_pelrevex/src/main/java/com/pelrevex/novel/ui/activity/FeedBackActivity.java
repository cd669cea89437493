/*
 * Hosts a feedback web page in a WebView and lets that page upload an image picked on the device.
 * loadData posts a form-encoded body with the device model, SDK level, device id, OS name and
 * network type to the page URL, or loads the page plainly if building the body failed. When the
 * page asks for a file, the WebView callback is stored and an image chooser is started with
 * request code 2. onActivityResult then hands the chosen Uri back and drops the callback. Back
 * navigates the page history before leaving the activity.
 */
package com.pelrevex.novel.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.ui.activity.base.TitleBarActivity;
import com.pelrevex.novel.utils.DeviceUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/**
 * 用来反馈问题或者解决bug
 */

public class FeedBackActivity extends TitleBarActivity {

    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitleText("来吐个槽");
    }

    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.webview);
        /*webview的一些设置更新*/
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are enabled for the page; wide viewport with overview mode
        // fits the page to the screen width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);

        /*设置*/
        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                FeedBackActivity.this.openFileChooser(filePathCallback);
                // Returning true tells the WebView that the app now owns filePathCallback, which
                // must later be answered through onReceiveValue.
                return true;
            }
        });
    }

    private void openFileChooser(ValueCallback<Uri[]> uploadMsg) {

        uploadMessageAboveL = uploadMsg;

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        // Request code 2 is the one onActivityResult matches to uploadMessageAboveL.
        startActivityForResult(chooserIntent, 2);
    }

    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * 图片拾取结果
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==1){
            if (null == uploadMessage)
                return;
            Uri result = data == null || resultCode != RESULT_OK ? null
                    : data.getData();
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }else if(requestCode == 2){
            if(null == uploadMessageAboveL)
                return;

            // A cancelled pick or missing data yields an empty array rather than null, so the page
            // still gets an answer.
            Uri uri = (data == null || resultCode != RESULT_OK) ? null : data.getData();
            if(uri != null) {
                uploadMessageAboveL.onReceiveValue(new Uri[]{uri});
            } else {
                uploadMessageAboveL.onReceiveValue(new Uri[]{});
            }
            // Clearing the field makes a later result for code 2 return early instead of answering
            // a callback that was already used.
            uploadMessageAboveL = null;
        }
    }


    @Override
    protected void loadData() {
        byte[] byteEntity = null;
        final String POST_URL = "https://support.qq.com/product/YOUR_PRODUCT_ID";
        try {
            String clientInfo =
                    DeviceUtils.getDeviceModel() + " / " + DeviceUtils.getSdkVersion();
            String imei = DeviceUtils.getDeviceId(this);
            int osVersion = DeviceUtils.getSdkVersion();
            String param = "clientInfo=" + clientInfo +
                    "&imei=" + imei +
                    "&os=" + DeviceUtils.getOsName() +
                    "&clientVersion=1.5.4" +
                    "&osVersion=" + osVersion +
                    "&netType=" + DeviceUtils.getNetType(this) +
                    "&customInfo=";
            // StringEntity encodes the parameter string as UTF-8, and toByteArray turns it into
            // the raw POST body.
            StringEntity requestEntity = new StringEntity(param, "UTF-8");
            requestEntity.setContentType("application/x-www-form-urlencoded");
            byteEntity = EntityUtils.toByteArray(requestEntity);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception above leaves byteEntity null, so the page is then fetched by GET without
        // the device parameters.
        if(byteEntity != null){ /*结合得到的数据返回*/
            webView.postUrl(POST_URL,byteEntity);
        }else{
            webView.loadUrl(POST_URL);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through pages visited inside the WebView; the default handling runs
        // only when there is no such history.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

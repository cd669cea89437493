/*
 * Offers two donation paths from an Activity. donateViaAlipay opens the Alipay client with a fixed
 * code when that client is installed. showDonateQr writes a bundled QR image to external storage,
 * hands that file to WeiXinDonate, and then shows an instruction toast.
 */
package com.pelrevex.novel.speech;

import android.app.Activity;
import android.didikee.donate.AlipayDonate;
import android.didikee.donate.WeiXinDonate;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.pelrevex.novel.R;
import com.pelrevex.novel.utils.ToastUtils;

import java.io.File;
import java.io.InputStream;

public class DonateManager {

    private static DonateManager instance;

    public static DonateManager getInstance() {
        if (instance == null) {
            synchronized (DonateManager.class) {
                if (instance == null) {
                    instance = new DonateManager();
                }
            }
        }
        return instance;
    }


    public void donateViaAlipay(Activity activity) {
        // When the client is not installed, the call returns without any message.
        if (AlipayDonate.hasInstalledAlipayClient(activity)) {
            AlipayDonate.startAlipayClient(activity, "YOUR_PAY_CODE");
        }
    }


    public void showDonateQr(Activity activity) {
        InputStream src = activity.getResources().openRawResource(R.raw.xiaoming_weixin);
        // The same fixed path is written by saveDonateQrImage2SDCard and then passed to
        // donateViaWeiXin, so the save must come before the call that uses the file.
        String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                "zhuishuba" + File.separator + "donate_weixin.png";
        Bitmap bitmap = BitmapFactory.decodeStream(src);
        WeiXinDonate.saveDonateQrImage2SDCard(fileName, bitmap);
        WeiXinDonate.donateViaWeiXin(activity, fileName);
        ToastUtils.show("点击微信扫一扫右上角->选择`从相册选取二维码`，" +
                "选中第一张图片就可以打赏了。谢谢您的捐赠");
    }
}

// Stand-in for AndroidDonate's WeiXinDonate (android.didikee.donate), a payment service that can't
// be reached here: saves the QR image as a PNG file and opens nothing.
package android.didikee.donate;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WeiXinDonate {
    public static void saveDonateQrImage2SDCard(String path, Bitmap qrBitmap) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            qrBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.w("WeiXinDonate", "QR image not saved", e);
        }
    }

    /** WeChat can't be opened here. */
    public static void donateViaWeiXin(Activity activity, String qrPath) {
    }
}

// Stand-in for AndroidDonate's AlipayDonate (android.didikee.donate), a payment service that can't
// be reached here: the Alipay client is never installed, so nothing is started.
package android.didikee.donate;

import android.app.Activity;
import android.content.Context;

public class AlipayDonate {
    /**
     * Always false here; AndroidDonate's version checks whether the Alipay package is installed.
     */
    public static boolean hasInstalledAlipayClient(Context context) {
        return false;
    }

    public static boolean startAlipayClient(Activity activity, String payCode) {
        return false;
    }
}

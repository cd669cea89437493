// Stand-in for yancy imageselector (com.yancy.imageselector), which is not served: opens the picker.
// The caller gets, in onActivityResult with IMAGE_REQUEST_CODE and RESULT_OK, the picked file paths
// as the String ArrayList extra ImageSelectorActivity.EXTRA_RESULT ("select_result").
package com.yancy.imageselector;

import android.app.Activity;
import android.content.Intent;

public class ImageSelector {
    public static final int IMAGE_REQUEST_CODE = 1002;

    public static void open(Activity activity, ImageConfig config) {
        ImageSelectorActivity.config = config;
        activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class), IMAGE_REQUEST_CODE);
    }
}

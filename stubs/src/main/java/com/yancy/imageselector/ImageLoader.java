// Stand-in for yancy imageselector (com.yancy.imageselector), which is not served: draws one image
// file of the picker's grid into an ImageView.
package com.yancy.imageselector;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}

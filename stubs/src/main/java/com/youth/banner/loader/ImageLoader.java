// Stand-in for youth banner 1.x (com.youth.banner), which is not served: puts one banner image,
// given as whatever the app listed (a URL, a file, a resource), into an ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}

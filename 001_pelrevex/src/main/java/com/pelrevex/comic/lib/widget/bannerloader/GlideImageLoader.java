/*
 * Plugs Glide into the banner library's image loading: each banner slot is center-cropped and
 * filled from the given path.
 */
package com.pelrevex.comic.lib.widget.bannerloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Loads the home banner images with Glide.
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The application context ties the request to the app instead of to a single activity.
        Glide.with(context.getApplicationContext()).load(path).into(imageView);
    }
}

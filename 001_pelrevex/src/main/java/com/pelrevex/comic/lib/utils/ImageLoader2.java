/*
 * Loads an image URL into an ImageView through Glide, with the request bound to the given context.
 */
package com.pelrevex.comic.lib.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader2 {

    public static void load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}

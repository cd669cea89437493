/*
 * Static helpers that hand an image URL to Glide and bind the result to an ImageView. Each helper
 * sets its own RequestOptions: the cover overloads share one placeholder, loadImage sets none, and
 * loadAvatar crops to a circle.
 */
package com.pelrevex.novel.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelrevex.novel.R;

/**
 * Glide front for covers and avatars. url may be a web address or a local file path.
 */
public class ImageLoader2 {

    /** Cover with the default book image while loading and on failure. */
    public static void load(Context context, String url, ImageView imageView) {
        load(context, url, R.drawable.novel_default_img, imageView);
    }

    /**
     * One drawable serves as both placeholder and error image, so a failed load leaves the
     * placeholder showing rather than an empty view.
     */
    public static void load(Context context, String url, int placeholder, ImageView imageView) {
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder))
                .into(imageView);
    }

    /** The image as it is, no placeholder. */
    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /** Round avatar. */
    public static void loadAvatar(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.avatar_default).error(R.drawable.avatar_default))
                .into(imageView);
    }
}

package com.pelrevex.novel.utils.bannerloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.c_2;
import com.bumptech.glide.e.d;
import com.bumptech.glide.load.engine.h;
import com.pelrevex.novel.R;
import com.youth.banner.loader.ImageLoader;

/**
 * <p>描述：Glide图片载入框架</p>
 */
public class GlideImageLoader extends ImageLoader {

    public static final int BANNER_DISPLAY_TIME = 3000;

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {

        // FIT_XY stretches every banner image to fill the view exactly, so images with a different
        // aspect ratio are distorted.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The load is started with the application context rather than the context passed in.
        c_2.b(context.getApplicationContext())
                .a(path)
                .a(d.a(h.d))
                .a(d.a(R.drawable.novel_banner_default_bg))
                .a(d.a())
                .a(d.a())
                .a(imageView);
    }
}

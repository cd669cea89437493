/*
 * Loads each banner image with Glide into the ImageView that the banner library passes in.
 */
package com.pelrevex.novel.utils.bannerloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pelrevex.novel.R;
import com.youth.banner.loader.ImageLoader;

/**
 * <p>描述：Glide图片载入框架</p>
 */
public class GlideImageLoader extends ImageLoader {

    public static final int BANNER_DISPLAY_TIME = 3000;

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {

        // FIT_XY stretches the image to the view bounds without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Uses the application context, so the load is not tied to an activity's lifecycle. It
        // caches every version on disk and shows a placeholder until the image arrives, with no
        // transformation or animation.
        Glide.with(context.getApplicationContext())
                .load(path)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                .apply(RequestOptions.placeholderOf(R.drawable.novel_banner_default_bg))
                .apply(RequestOptions.noTransformation())
                .apply(RequestOptions.noAnimation())
                .into(imageView);
    }
}

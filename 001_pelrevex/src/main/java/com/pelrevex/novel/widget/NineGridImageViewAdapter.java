/*
 * Callback pair used by NineGridImageView: createImageView makes each cell's view, then
 * displayImage fills that view with one data item.
 */
package com.pelrevex.novel.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * Supplies the image views of a NineGridImageView and loads one item into each.
 */
public abstract class NineGridImageViewAdapter<T> {

    protected abstract void displayImage(Context context, ImageView imageView, T t);

    /**
     * Overridable default: a plain view that crops its image to fill the square cell.
     */
    protected ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}

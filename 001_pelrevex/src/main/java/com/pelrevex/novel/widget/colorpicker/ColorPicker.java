/*
 * Adds nothing to the library wheel; its one constructor takes attributes, so it is meant for
 * layout inflation.
 */
package com.pelrevex.novel.widget.colorpicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The colour wheel of the reader's custom style: HoloColorPicker's wheel under the app's name.
 */
public class ColorPicker extends com.larswerkman.holocolorpicker.ColorPicker {

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Adds nothing to the library bar; its one constructor takes attributes, so it is created from
 * layouts.
 */
package com.pelrevex.novel.widget.colorpicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Saturation/value bar paired with ColorPicker: HoloColorPicker's bar under the app's name.
 */
public class SVBar extends com.larswerkman.holocolorpicker.SVBar {

    public SVBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Draws the left drawable and the text as one centred block. Gravity pins the content to the start
 * edge, then each draw shifts the canvas right by half of the free width.
 */
package com.pelrevex.novel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * Button whose left drawable and text are drawn together in the middle of the button.
 */
public class DrawableCenterButton extends AppCompatButton {

    public DrawableCenterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Start gravity makes the shift in onDraw the only horizontal centring; centre gravity
        // would add a second shift on top of it.
        setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        float contentWidth = getPaint().measureText(getText().toString())
                + (left == null ? 0 : left.getIntrinsicWidth() + getCompoundDrawablePadding());
        // Example: width 300, paddings 20 and 20, content 160 gives a shift of (300 - 40 - 160) /
        // 2 = 50 px.
        canvas.translate((getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth) / 2, 0);
        super.onDraw(canvas);
    }
}

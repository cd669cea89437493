/*
 * Animates itself: each draw paints two filled sine bands and schedules the next draw 40 ms later.
 * It advances the shared phase by 0.08 every time.
 */
package com.pelrevex.novel.widget.doublewave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two translucent sine waves drifting along the bottom of the shelf header.
 */
public class DoubleWaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Keeps growing for as long as the view keeps drawing.
     */
    private float phase;

    public DoubleWaveView(Context context) {
        super(context);
    }

    public DoubleWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawWave(canvas, phase, 0x66FFFFFF);
        // The second wave moves 1.5 times as fast and starts 1.5 radians ahead, so the two bands
        // drift against each other.
        drawWave(canvas, phase * 1.5f + 1.5f, 0x99FFFFFF);
        phase += 0.08f;
        postInvalidateDelayed(40);
    }

    private void drawWave(Canvas canvas, float shift, int color) {
        int w = getWidth();
        int h = getHeight();
        path.reset();
        path.moveTo(0, h);
        // Samples every 8 px; the last sample may stop short of w, and the final lineTo reaches
        // the right edge.
        for (int x = 0; x <= w; x += 8) {
            // One full sine period spans the width, centred at half height with an amplitude of a
            // quarter of the height; Math.max keeps a zero width from dividing by zero.
            path.lineTo(x, h / 2f + (float) Math.sin(x * 2 * Math.PI / Math.max(w, 1) + shift) * h / 4f);
        }
        path.lineTo(w, h);
        path.close();
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }
}

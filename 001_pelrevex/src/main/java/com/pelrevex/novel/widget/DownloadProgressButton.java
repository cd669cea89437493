/*
 * TextView drawn as a download progress button. Clicks move a four-state machine and report each
 * step to the listener. setProgress and reset come from outside, setting the label and how much of
 * the bar is filled. onDraw paints the background, then the filled part, then the text.
 */
package com.pelrevex.novel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * A button that shows a download: "下载", then the percent filled in as it runs, "完成" at 100.
 * A click starts, pauses, resumes or finishes, as the state is.
 */
public class DownloadProgressButton extends TextView {
    private static final int IDLE = 0, DOWNLOADING = 1, PAUSED = 2, FINISHED = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int state = IDLE;
    private int progress;
    private OnDownloadClickListener listener;

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setText("下载");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, clicks do nothing and the state stays unchanged.
                if (listener == null) return;
                if (state == IDLE) {
                    state = DOWNLOADING;
                    listener.clickDownload();
                } else if (state == DOWNLOADING) {
                    state = PAUSED;
                    listener.clickPause();
                } else if (state == PAUSED) {
                    state = DOWNLOADING;
                    listener.clickResume();
                } else {
                    // FINISHED stays FINISHED; each click only reports clickFinish again.
                    listener.clickFinish();
                }
            }
        });
    }

    public void setOnDownLoadClickListener(OnDownloadClickListener listener) {
        this.listener = listener;
    }

    public void setProgress(int percent) {
        // Clamped to 0..100, so 150 counts as 100 and shows "完成".
        progress = Math.max(0, Math.min(100, percent));
        // Any value under 100 sets DOWNLOADING, even after a pause, so the next click will pause.
        state = progress == 100 ? FINISHED : DOWNLOADING;
        setText(state == FINISHED ? "完成" : progress + "%");
    }

    public void reset() {
        // Returns to IDLE with an empty bar, so the next click starts a download again.
        state = IDLE;
        progress = 0;
        setText("下载");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(0xFF607D8B);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(0xFF43A047);
        // Fills the bar in proportion to progress: a 300 px width at 40 % fills 120 px.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
        // Called last so the label is painted on top of both bars.
        super.onDraw(canvas);
    }

    public interface OnDownloadClickListener {
        void clickDownload();

        void clickPause();

        void clickResume();

        void clickFinish();
    }
}

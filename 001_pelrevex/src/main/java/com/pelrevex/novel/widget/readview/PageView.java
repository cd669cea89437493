/*
 * Holds the ReadView it creates and routes size changes, drawing and touches to it. A touch begins
 * at ACTION_DOWN, and a move past the touch slop becomes a drag once the listener allows it. Each
 * drag frame draws the current page and its neighbour shifted by the finger offset. On release a
 * drag turns the page by the sign of the offset, and a touch that never dragged is handled as a
 * tap. Every turn asks the listener first, then checks ReadView for a page in that direction.
 */
package com.pelrevex.novel.widget.readview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelrevex.novel.speech.SettingsManager;

/**
 * Shows the pages of its ReadView and turns them by tap or drag. Page modes: 0 slide, 1 cover,
 * 2 scroll (vertical drag), 3 simulation (drawn as cover), 4 none (no drag drawing). A tap in the
 * middle is a centre tap (or a retry on the error page); other taps turn the page, to the next one
 * anywhere when full-screen click is on, else by side (touch-page mode 1: by top/bottom half).
 * The listener is asked before every turn.
 */
public class PageView extends View {

    public interface TouchListener {
        void onCenterTap();

        boolean onNextPage();

        boolean onPrevPage();

        boolean isDragEnabled();

        void onScrollEnd();
    }

    private ReadView readView;
    private TouchListener touchListener;
    /**
     * Distance in px a finger must move before a touch can count as a drag.
     */
    private final int touchSlop;
    /**
     * Finger offsets from the down point. onDraw reads dy in mode 2 and dx otherwise, and only
     * while dragging is true.
     */
    private float downX, downY, dx, dy;
    private boolean dragging;

    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Read once when the view is built, so a later change of that setting does not reach an
        // existing view.
        setKeepScreenOn(SettingsManager.getInstance().isKeepScreenLight());
    }

    public ReadView createReadView(boolean isLocalFile) {
        readView = new ReadView(this, isLocalFile);
        return readView;
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // ReadView starts with the screen size; this gives it the real view size, and it lays the
        // open chapter out again.
        if (readView != null) readView.setSize(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (readView == null) return;
        int mode = readView.getPageMode();
        boolean vertical = mode == 2;
        float offset = vertical ? dy : dx;
        // Without a drag, in mode 4, or at zero offset, only the current page is drawn, unshifted.
        if (!dragging || mode == 4 || offset == 0) {
            readView.drawPage(canvas, readView.getCurrentPage());
            return;
        }
        int size = vertical ? getHeight() : getWidth();
        // A negative offset (finger moving left or up) brings in the following page, a positive
        // one the previous page. At a chapter edge peekPage gives null, and drawPage then draws
        // the background and header with no body text.
        TxtPage neighbour = readView.peekPage(offset < 0 ? 1 : -1);
        // Slide and scroll move both pages; cover and simulation move the current page over the next.
        canvas.save();
        // Example in slide mode, width 1000, offset -300: the next page is shifted to 700, right
        // beside the current page at -300.
        if (mode == 0 || vertical) translate(canvas, vertical, offset < 0 ? offset + size : offset - size);
        readView.drawPage(canvas, neighbour);
        canvas.restore();
        canvas.save();
        translate(canvas, vertical, offset);
        readView.drawPage(canvas, readView.getCurrentPage());
        canvas.restore();
    }

    private static void translate(Canvas canvas, boolean vertical, float offset) {
        canvas.translate(vertical ? 0 : offset, vertical ? offset : 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dx = dy = 0;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                dx = event.getX() - downX;
                dy = event.getY() - downY;
                // Once set, dragging stays on until release or cancel, even if the finger comes
                // back inside the slop.
                if (!dragging && Math.hypot(dx, dy) > touchSlop && touchListener != null && touchListener.isDragEnabled()) {
                    dragging = true;
                }
                if (dragging) invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    // Only the sign of the final offset picks the direction; for example, dx = -40
                    // turns forward.
                    float offset = readView.getPageMode() == 2 ? dy : dx;
                    turn(offset < 0);
                    // Called after every drag release, whether or not a page turned.
                    if (touchListener != null) touchListener.onScrollEnd();
                } else {
                    onTap(event.getX(), event.getY());
                }
                // Redraws without offsets, which clears any drag frame.
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void onTap(float x, float y) {
        int w = getWidth(), h = getHeight();
        // The centre zone is the middle third in both directions, bounds excluded. Example: on a
        // 900 by 1500 view it is x 300..600 and y 500..1000.
        if (x > w / 3f && x < w * 2 / 3f && y > h / 3f && y < h * 2 / 3f) {
            if (readView.getChapterLoadState() == ReadView.STATE_ERROR) {
                readView.retry();
            } else if (touchListener != null) {
                touchListener.onCenterTap();
            }
        } else if (SettingsManager.getInstance().isReadFullScreenClick()) {
            turn(true);
        } else if (SettingsManager.getInstance().getTouchPage() == 1) {
            // Touch-page mode 1 turns forward on the lower half and back on the upper half;
            // otherwise the right half turns forward and the left half back.
            turn(y > h / 2f);
        } else {
            turn(x > w / 2f);
        }
    }

    private void turn(boolean next) {
        if (readView == null) return;
        if (next) {
            // The listener can refuse the turn by returning false; with no listener only
            // ReadView's bounds decide.
            if ((touchListener == null || touchListener.onNextPage()) && readView.hasNextPage()) readView.nextPage();
        } else {
            if ((touchListener == null || touchListener.onPrevPage()) && readView.hasPrevPage()) readView.prevPage();
        }
    }
}

/*
 * Opens and closes by animating an open fraction. animateTo runs a 300 ms animator from the
 * current fraction to the target, and each step goes through setExpansion. setExpansion stores the
 * fraction, hides the panel at 0, requests layout and notifies the listener. onMeasure then scales
 * the measured height by that fraction, so the height follows the animation.
 */
package com.pelrevex.novel.widget.expandablelayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Panel that opens and closes by animating its height; starts closed. The listener hears the
 * open fraction (0 closed, 1 open) on every step.
 */
public class ExpandableLayout extends FrameLayout {

    public interface OnExpansionUpdateListener {
        void onExpansionUpdate(float expansionFraction);
    }

    /**
     * Current open fraction, 0 to 1; starts at 0 to match the GONE state set in the constructor.
     */
    private float expansion;
    /** Where the panel is heading: 0 closed, 1 open. */
    private float target;
    private ValueAnimator animator;
    private OnExpansionUpdateListener listener;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }

    public void toggle() {
        // Flips by target rather than by the current fraction, so a toggle during an animation
        // reverses direction.
        animateTo(target == 1 ? 0 : 1);
    }

    public void collapse() {
        animateTo(0);
    }

    private void animateTo(float target) {
        // Cancelling first stops two animators from writing the fraction at once; the new one
        // starts from wherever the old one stopped.
        if (animator != null) animator.cancel();
        this.target = target;
        animator = ValueAnimator.ofFloat(expansion, target);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setExpansion((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setExpansion(float fraction) {
        expansion = fraction;
        setVisibility(fraction == 0 ? GONE : VISIBLE);
        requestLayout();
        if (listener != null) listener.onExpansionUpdate(fraction);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: content measuring 400 px at fraction 0.25 gets a height of 100 px.
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * expansion));
    }
}

/*
 * Lays out one TextView per tag text in left-to-right rows that wrap, and reports taps through an
 * optional listener. setTags replaces all children. onMeasure and onLayout then walk the children
 * with the same wrapping rule: the first finds the height and the second places the tags, so the
 * two must stay in step.
 */
package com.pelrevex.novel.widget.tagview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Tags laid out in rows that wrap; a tap on a tag hands its text to the listener.
 */
public class TagGroup extends ViewGroup {

    public interface OnTagClickListener {
        void onTagClick(String tag);
    }

    private OnTagClickListener listener;
    private final int spacing;

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp in pixels serves as the gap between tags, the gap between rows and the tag padding,
        // which is halved vertically.
        spacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    /** One tag per text, styled by the Tag at the same index; null texts are skipped. */
    public void setTags(List<Tag> tags, String[] texts) {
        removeAllViews();
        // Stops at the shorter of texts and tags; a null text is skipped but still uses up its
        // Tag, so colours stay tied to text positions.
        for (int i = 0; i < texts.length && i < tags.size(); i++) {
            final String text = texts[i];
            if (text == null) continue;
            TextView view = new TextView(getContext());
            view.setText(text);
            view.setPadding(spacing, spacing / 2, spacing, spacing / 2);
            view.setBackgroundColor(ContextCompat.getColor(getContext(), tags.get(i).colorRes));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so a listener set after setTags still gets
                    // the taps.
                    if (listener != null) listener.onTagClick(text);
                }
            });
            addView(view);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
            // A tag that does not fit moves to a new row unless it is the first in its row, so an
            // over-wide tag sits alone. With width 100 and tag widths 40, 40 and 30, x becomes 48
            // and then 96; since 96 + 30 > 100, the third tag starts a second row. The height is
            // the rows, the gaps between them and the vertical padding.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, y + rowHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0, y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Applies the same rule against r - l, starting at the top padding, so tags land where
            // onMeasure counted them.
            if (x > 0 && x + child.getMeasuredWidth() > r - l) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}

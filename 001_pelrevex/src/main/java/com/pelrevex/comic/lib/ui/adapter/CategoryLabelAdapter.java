/*
 * Shows category labels as text cells and keeps exactly one of them marked selected. A tap moves
 * the mark, redraws every cell, and then hands the tap on to the base class.
 */
package com.pelrevex.comic.lib.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelrevex.comic.lib.ComicResources;

/**
 * The category labels; the tapped one (at first the first, 全部) is shown selected.
 */
public class CategoryLabelAdapter extends BaseRecyclerAdapter<CategoryLabelAdapter.LabelInfo> {

    /**
     * Index of the selected label. It starts at 0, so the first label looks selected before any
     * tap.
     */
    private int selectedPosition;

    public CategoryLabelAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ComicResources.layout.comic_item_text;
    }

    @Override
    protected void bind(View itemView, LabelInfo item, int position) {
        ((TextView) itemView).setText(item.name);
        // The root view of comic_item_text is itself the TextView. Its selected state drives the
        // selected look.
        itemView.setSelected(position == selectedPosition);
    }

    @Override
    protected void onItemClick(LabelInfo item, int position) {
        selectedPosition = position;
        // Rebinds every cell, so the old selection clears and the new one shows.
        notifyDataSetChanged();
        // The base class's own click handling still runs, after the selection has moved.
        super.onItemClick(item, position);
    }

    public static class LabelInfo {
        public String name;
        public String url;
    }
}

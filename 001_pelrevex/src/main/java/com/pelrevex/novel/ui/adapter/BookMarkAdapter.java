/*
 * Feeds bookmark titles to a ListView-style widget through BaseAdapter. setData swaps the list and
 * asks the widget to redraw. getView reuses recycled rows and only inflates when none is given.
 */
package com.pelrevex.novel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.bean.support.BookMark;

import java.util.ArrayList;
import java.util.List;

/**
 * Bookmark rows of the reader's drawer: each shows its chapter title.
 */
public class BookMarkAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty, so getCount is 0 before setData is first called.
     */
    private List<BookMark> marks = new ArrayList<>();

    public BookMarkAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<BookMark> marks) {
        this.marks = marks;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return marks.size();
    }

    @Override
    public Object getItem(int position) {
        return marks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow the list order and change when setData
        // swaps the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is a recycled row of this same layout, so only its title needs
        // setting.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_read_mark, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_read_mark_title)).setText(marks.get(position).title);
        return convertView;
    }
}

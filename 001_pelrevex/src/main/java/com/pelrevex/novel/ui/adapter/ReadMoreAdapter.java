/*
 * Feeds a list widget from a fixed array of strings, with each entry in its own inflated
 * dialog_read_more_item row; a null array yields an empty list.
 */
package com.pelrevex.novel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrevex.novel.R;

/**
 *  description: 阅读界面的 更多适配器
 **/
public class ReadMoreAdapter extends BaseAdapter {

    private Context context;
    private String[] items;

    public ReadMoreAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // Null is treated as empty here, but getItem and getView index the array directly, so they
        // rely on being called only with positions below this count.
        return items == null? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids identify entries only while the array stays
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on each call; the passed convertView is not reused.
        convertView = LayoutInflater.from(context).inflate(R.layout.dialog_read_more_item, parent, false);
        TextView textView = convertView.findViewById(R.id.text);
        textView.setText(items[position]);
        return convertView;
    }
}

/*
 * Holds a list of items for a RecyclerView with one view type. Each row inflates getLayoutId's
 * layout, and subclasses fill it in bind. Each bind also sets the row's click listener, which
 * calls onItemClick. By default onItemClick passes the item to the registered OnItemClickListener;
 * subclasses may override it to use the position too.
 */
package com.pelrevex.comic.lib.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrevex.comic.lib.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items, each shown in getLayoutId's view by bind; a tap goes to onItemClick, by default
 * the item click listener.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    /**
     * Owned by the adapter; setData and addData copy elements into it, so later changes to the
     * caller's list do not show here.
     */
    private final List<T> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list leaves the adapter empty.
     */
    public void setData(List<T> data) {
        items.clear();
        addData(data);
    }

    public void addData(List<T> data) {
        if (data != null) {
            items.addAll(data);
        }
        // Notifies even when nothing was added, and always with a full refresh, which also rebinds
        // each row's click listener.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    protected abstract int getLayoutId();

    protected abstract void bind(View itemView, T item, int position);

    protected void onItemClick(T item, int position) {
        // Does nothing when no listener is set.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(getLayoutId(), parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final T item = items.get(position);
        bind(holder.itemView, item, position);
        // The listener keeps the position from bind time, which stays correct because every data
        // change rebinds all rows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(item, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(items);
    }

    public interface OnItemClickListener {
        /**
         * Takes Object, so the receiver casts to the item type.
         */
        void onItemClick(Object item);
    }
}

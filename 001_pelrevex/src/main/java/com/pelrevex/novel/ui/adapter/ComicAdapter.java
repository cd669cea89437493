/*
 * Shows comic cells in a RecyclerView. setItems swaps the list and redraws. A missing list counts
 * as zero cells. Each bind loads the cover, sets the title and wires a click that opens the
 * comic's detail by its title and link.
 */
package com.pelrevex.novel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrevex.comic.lib.ui.activity.ComicDetailActivity;
import com.pelrevex.comic.lib.usecase.bean.ComicItemBean;
import com.pelrevex.novel.R;
import com.pelrevex.novel.utils.ImageLoader2;

import java.util.List;

/**
 * The store's comics strip: cover and title cells; a tap opens that comic's detail.
 */
public class ComicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Null until setItems is called; getItemCount reads that as empty.
     */
    private List<ComicItemBean> items;

    public ComicAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<ComicItemBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.comic_item_comic, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ComicItemBean item = items.get(position);
        View itemView = holder.itemView;
        // imageUrl is passed to the loader as it is, with no host prefix added.
        ImageLoader2.load(context, item.imageUrl, (ImageView) itemView.findViewById(R.id.comic_item_image));
        ((TextView) itemView.findViewById(R.id.comic_item_title)).setText(item.title);
        // The detail screen is started from the title and link URL, not an id; the lambda captures
        // this bind's item.
        itemView.setOnClickListener(v -> ComicDetailActivity.start(context, item.title, item.linkUrl));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}

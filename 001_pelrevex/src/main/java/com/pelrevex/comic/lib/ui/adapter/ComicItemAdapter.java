/*
 * Binds a list of ComicItemBean into rows showing cover, title, type and update time, each of
 * which opens ComicDetailActivity when tapped. setItems swaps the backing list and appendItems
 * adds to it, and both redraw the whole list. The RecyclerView callbacks forward to
 * buildViewHolder and bindItem, and the row count comes from CollectionUtils.size.
 */
package com.pelrevex.comic.lib.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrevex.comic.lib.ComicResources;
import com.pelrevex.comic.lib.ui.activity.ComicDetailActivity;
import com.pelrevex.comic.lib.usecase.bean.ComicItemBean;
import com.pelrevex.comic.lib.utils.CollectionUtils;
import com.pelrevex.comic.lib.utils.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows comics one row per item, for the search results, the Mine lists and the rank and recent
 * lists; tapping a row opens that comic's detail screen.
 */
public class ComicItemAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ComicItemBean> items;

    public ComicItemAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list object itself, so a later appendItems adds into that same list.
     */
    public void setItems(List<ComicItemBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void appendItems(List<ComicItemBean> items) {
        // Creates the backing list on the first append when setItems has not run.
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Every view type gets the same row layout.
     */
    public ItemViewHolder buildViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(context).inflate(ComicResources.layout.comic_item_search_result_list, parent, false);
        return new ItemViewHolder(view);
    }

    public void bindItem(ItemViewHolder viewHolder, int position) {
        // Final so the click listener can capture it; the listener opens the detail screen with
        // this item's title and link.
        final  ComicItemBean item = items.get(position);

        ImageLoader2.load(context, item.imageUrl, viewHolder.coverImage);
        viewHolder.titleText.setText(item.title);
        viewHolder.typeText.setText(item.type);
        // The update time is shown after a fixed label prefix.
        viewHolder.updateText.setText("更新时间：" + item.updateTime);

        // Each bind replaces the previous listener, so a recycled row opens its current item.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComicDetailActivity.start(context, item.title, item.linkUrl);
            }
        });
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(items);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ItemViewHolder.
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverImage;
        private TextView titleText;
        private TextView typeText;
        private TextView updateText;

        /**
         * Looks the views up once per holder, so binding does not search the layout again.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(ComicResources.id.item_search_result_image);
            titleText = (TextView) itemView.findViewById(ComicResources.id.item_search_result_title);
            typeText = (TextView) itemView.findViewById(ComicResources.id.item_search_result_type);
            updateText = (TextView) itemView.findViewById(ComicResources.id.item_search_result_update);
        }
    }

}

/*
 * Shows one home section as a header cell followed by cover cells, so every item position is
 * offset by one for the header. setData supplies the title, the 更多 target and the items, then
 * redraws everything. The header's 更多 goes either to the recent updates or to a category screen. A
 * tap on a cover opens the detail by its title and link address.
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
import com.pelrevex.comic.lib.ui.activity.CategoryComicActivity;
import com.pelrevex.comic.lib.ui.activity.ComicDetailActivity;
import com.pelrevex.comic.lib.ui.activity.RecentComicActivity;
import com.pelrevex.comic.lib.usecase.bean.ComicItemBean;
import com.pelrevex.comic.lib.utils.CollectionUtils;
import com.pelrevex.comic.lib.utils.ImageLoader2;

import java.util.List;

/**
 * One home section: a header (title and 更多) at position 0, then the covers. 更多 opens the
 * recent updates when subTitle is "更新", else the category named subTitle.
 */
public class ComicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private String title;
    private String subTitle;
    /**
     * When items is null or empty, the section shows nothing at all, header included.
     */
    private List<ComicItemBean> items;

    public ComicAdapter(Context context) {
        this.context = context;
    }

    public void setData(String title, String subTitle, List<ComicItemBean> items) {
        this.title = title;
        this.subTitle = subTitle;
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header and 1 is a cover cell, the same split ChapterAdapter uses.
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? ComicResources.layout.comic_item_section_header : ComicResources.layout.comic_item_comic;
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View itemView = holder.itemView;
        // Both layouts contain comic_item_title, so the title view is looked up before the branch.
        TextView titleView = (TextView) itemView.findViewById(ComicResources.id.comic_item_title);
        if (position == 0) {
            titleView.setText(title);
            itemView.findViewById(ComicResources.id.comic_item_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An exact string match. Putting the constant first means a null subTitle
                    // takes the category branch instead of failing.
                    if ("更新".equals(subTitle)) {
                        RecentComicActivity.start(context);
                    } else {
                        // subTitle is passed as both arguments of the category screen.
                        CategoryComicActivity.start(context, subTitle, subTitle);
                    }
                }
            });
            return;
        }
        // Position 1 shows items[0]. The item is final so that the click listener keeps the comic
        // bound here.
        final ComicItemBean item = items.get(position - 1);
        titleView.setText(item.title);
        ImageLoader2.load(context, item.imageUrl, (ImageView) itemView.findViewById(ComicResources.id.comic_item_image));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComicDetailActivity.start(context, item.title, item.linkUrl);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The item count plus the header, e.g. 6 covers give 7 cells. When CollectionUtils.isEmpty
        // is true, the count is 0.
        return CollectionUtils.isEmpty(items) ? 0 : items.size() + 1;
    }
}

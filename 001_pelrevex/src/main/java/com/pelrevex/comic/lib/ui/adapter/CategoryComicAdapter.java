/*
 * Fills the three hooks of BaseRecyclerAdapter for ComicItemBean cells: the cell layout, how a
 * cell shows its comic, and what a tap does.
 */
package com.pelrevex.comic.lib.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrevex.comic.lib.ComicResources;
import com.pelrevex.comic.lib.ui.activity.ComicDetailActivity;
import com.pelrevex.comic.lib.usecase.bean.ComicItemBean;
import com.pelrevex.comic.lib.utils.ImageLoader2;

/**
 * Cover and title cells of a category grid; a tap opens the comic's detail.
 */
public class CategoryComicAdapter extends BaseRecyclerAdapter<ComicItemBean> {

    public CategoryComicAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ComicResources.layout.comic_item_comic;
    }

    @Override
    protected void bind(View itemView, ComicItemBean item, int position) {
        // Loads the cover from item.imageUrl into the cell's image view and sets the title. Both
        // views are looked up by id on every bind, so the layout must contain comic_item_image and
        // comic_item_title.
        ImageLoader2.load(context, item.imageUrl, (ImageView) itemView.findViewById(ComicResources.id.comic_item_image));
        ((TextView) itemView.findViewById(ComicResources.id.comic_item_title)).setText(item.title);
    }

    @Override
    protected void onItemClick(ComicItemBean item, int position) {
        // Only the title and linkUrl go to the detail screen, not the whole bean.
        ComicDetailActivity.start(context, item.title, item.linkUrl);
    }
}

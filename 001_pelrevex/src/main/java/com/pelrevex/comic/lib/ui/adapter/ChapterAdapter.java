/*
 * Lays out one chapter group as a header cell followed by one cell per chapter, so every chapter
 * index is shifted by one for the header. Nothing shows until setData has been called, because
 * getItemCount returns 0 while group is null. The read record decides which chapter cell looks
 * selected. A tap hands the comic, the group and the chapter's index within the group to the
 * reader.
 */
package com.pelrevex.comic.lib.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrevex.comic.lib.ComicResources;
import com.pelrevex.comic.lib.db.bean.ReadRecord;
import com.pelrevex.comic.lib.ui.activity.read.ReaderActivity;
import com.pelrevex.comic.lib.usecase.bean.ComicChaptersBean;
import com.pelrevex.comic.lib.usecase.bean.ComicItemBean;

/**
 * One chapter group of the detail: its title at position 0, then a cell per chapter. The chapter
 * of the read record is shown selected; a tap opens the reader at that chapter.
 */
public class ChapterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private ComicItemBean info;
    private ComicChaptersBean group;
    /**
     * Null when there is no record; then no chapter is selected.
     */
    private ReadRecord record;

    public ChapterAdapter(Context context) {
        this.context = context;
    }

    public void setData(ComicItemBean info, ComicChaptersBean group, ReadRecord record) {
        this.info = info;
        this.group = group;
        this.record = record;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 is the header and 1 is a chapter cell; onCreateViewHolder picks the layout
        // by this type.
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? ComicResources.layout.comic_item_section_header : ComicResources.layout.comic_item_detail_chapter_list;
        // An empty anonymous holder is enough, because binding looks up its views by id each time.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            ((TextView) holder.itemView.findViewById(ComicResources.id.comic_item_title)).setText(group.title);
            // The section header layout is shared with the home sections of ComicAdapter. Here its
            // 更多 view is hidden instead of given a click action.
            holder.itemView.findViewById(ComicResources.id.comic_item_more).setVisibility(View.GONE);
            return;
        }
        // Position 1 is chapter 0. For a group of 3 chapters, positions 1 to 3 map to indexes 0 to
        // 2.
        final int chapterIndex = position - 1;
        TextView text = (TextView) holder.itemView.findViewById(ComicResources.id.item_detail_chapter_list_text);
        text.setText(group.chapterList.get(chapterIndex).chapterName);
        // A chapter is selected only when the record names this group's title and this index, so
        // the same index in another group stays unselected. group.title must not be null here.
        text.setSelected(record != null && group.title.equals(record.chapterListTitle) && record.chapterId == chapterIndex);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener keeps this bind's chapterIndex. A recycled cell gets a new listener
                // on its next bind.
                ReaderActivity.start(context, info, group, chapterIndex, group.title);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Adds one cell for the header. No group or no chapter list gives 0 cells, header
        // included, while an empty chapter list gives 1, the header alone.
        return group == null || group.chapterList == null ? 0 : group.chapterList.size() + 1;
    }
}

/*
 * Backs the chapter table-of-contents list, holding Chapter objects that can be shown in natural
 * or reversed order. Reversal happens in place on the list itself, so whenever ascending is false,
 * display positions and actual chapter indexes differ. selectedIndex holds a display position, and
 * toActualIndex maps back to the actual index. setData installs a list and reverses it if needed,
 * and reverseChapters flips it later. getView colours each row according to whether it is
 * selected, locked, in download mode or cached.
 */
package com.pelrevex.novel.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.speech.ChapterCacheManager;
import com.pelrevex.novel.speech.SettingsManager;
import com.pelrevex.novel.widget.readview.Chapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// 目录Adapter
public class TocAdapter extends BaseAdapter {

    private Context context;
    private String bookId;
    private List<Chapter> chapters = new ArrayList<>();
    /**
     * Display position of the highlighted chapter, converted from the actual chapter index
     * whenever the list is reversed.
     */
    private volatile int selectedIndex;
    private boolean ascending = true; // 是否正序，默认是正序输出
    private boolean showDownload;

    public TocAdapter(Context context) {this.context = context;}

    /**
     * Takes an actual chapter index. With a reversed list of 10 chapters, actual index 2 becomes
     * display position 10 - 1 - 2 = 7.
     */
    public void setSelectedIndex(int selectedIndex){
        if (ascending) {// 如果当前是正序，那么记录 追书本身的id
            this.selectedIndex = selectedIndex;
        }else {// 逆序，那么计算出 追书 本身的 id
            this.selectedIndex = chapters.size() - 1 - selectedIndex;
        }
        notifyDataSetChanged();
    }

    /**
     * The list is stored by reference, so the in-place reversal below also reorders the caller's
     * list.
     */
    public void setData(String bookId, List<Chapter> chapters, int index, boolean ascending, boolean showDownload){
        this.bookId = bookId;
        this.chapters = chapters;
        this.showDownload = showDownload;
        this.ascending = ascending;

        // Here index is an actual chapter index. reverseChaptersAt flips the list and converts the
        // index to a display position, and both branches notify the view.
        if (!ascending) {// 逆序显示，翻转数据源并调整 index
            reverseChaptersAt(ascending, index);
        }else {// 是正序，依赖于原本的id，只需要刷新即可
            this.selectedIndex = index;
            notifyDataSetChanged();
        }
    }

    // 翻转源数据，并返回翻转结果
    public boolean reverseChapters(boolean ascending){
        // Passes the current display position, which reverseChaptersAt mirrors to the same
        // chapter's new spot; in 10 chapters, display 3 becomes 6. The list is flipped whatever
        // value is passed, and the argument only records the new order flag.
        return reverseChaptersAt(ascending, selectedIndex);
    }

    private boolean reverseChaptersAt(boolean ascending, int index){
        // With no chapters nothing is flipped and ascending keeps its old value; the false return
        // reports this.
        if (chapters == null || chapters.size() <= 0) {
            return false;
        }

        this.ascending = ascending;
        Collections.reverse(chapters);
        this.selectedIndex = chapters.size() - 1 - index;
        notifyDataSetChanged();
        return true;
    }

    public void clear(){
        // Empties the current list object in place, which is the same list that setData received.
        chapters.clear();
        selectedIndex = 0;
        notifyDataSetChanged();
    }

    public int getSelectedIndex(){
        return selectedIndex;
    }

    // 将显示的 index 转换为真正的 index（因为有可能列表是翻转的）
    public int toActualIndex(int index){
        if (!ascending) {// 逆序，那么计算出 追书 本身的 id
            return chapters.size() - 1 - index;
        }
        return index;
    }

    public boolean isAscending(){
        return ascending;
    }

    @Override
    public int getCount() {
        return chapters == null ? 0 : chapters.size();
    }

    public Chapter getChapter(int index) {
        return chapters == null ? null : chapters.get(index);
    }

    @Override
    public Object getItem(int position) {
        return getChapter(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TocViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_book_read_toc_list, parent, false);
            holder = new TocViewHolder();
            holder.titleView = convertView.findViewById(R.id.tvTocItem);
            convertView.setTag(holder);
        } else {
            holder = (TocViewHolder) convertView.getTag();
        }

        Chapter chapter = chapters.get(position);
        if (chapter != null){
            // The title must be non-null, since trim is called before the empty check.
            String title = chapter.title.trim();
            if (!TextUtils.isEmpty(title)){
                holder.titleView.setText(title);
            } else {
                holder.titleView.setText("");
            }

            Drawable icon = null;
            // 是选中的item
            if (selectedIndex == position) {
                holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.novel_common_text_color_red));
                icon = ContextCompat.getDrawable(context, R.drawable.ic_toc_item_activated);
            } else if (chapter.locked) {// 章节已加锁
                holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.novel_common_text_color_gray));
                icon = ContextCompat.getDrawable(context, R.drawable.ic_toc_item_lock);
            } else if (showDownload) {
                icon = ContextCompat.getDrawable(context, R.drawable.ic_toc_item_download);
                if (SettingsManager.getInstance().isNight()) {
                    holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.novel_common_text_color_gray));
                }else {
                    holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.novel_common_text_color_black));
                }
            } else if (ChapterCacheManager.getInstance().getChapterFile(bookId, toActualIndex(position)) != null) {
                icon = ContextCompat.getDrawable(context, R.drawable.ic_toc_item_download);
                if (SettingsManager.getInstance().isNight()) {
                    holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.novel_common_text_color_gray));
                }else {
                    holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.novel_common_text_color_black));
                }
            } else {
                icon = ContextCompat.getDrawable(context, R.drawable.ic_toc_item_normal);
                holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.novel_common_text_color_gray));
            }
            // setCompoundDrawables needs explicit bounds, so the icon is sized to its minimum
            // width and height before it is placed left of the title.
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            holder.titleView.setCompoundDrawables(icon, null, null, null);
        }
        return convertView;
    }

    static class TocViewHolder {
        TextView titleView;
    }
}

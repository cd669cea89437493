/*
 * Shows topic book lists in a RecyclerView, optionally capped to the first maxCount entries. Data
 * arrives through setBooks to replace the list, addBooks to append, or removeAt to drop one entry,
 * and each is followed by a full refresh. Each row shows a cover, title, author (or a placeholder
 * when empty), description and a formatted count line. A tap opens BookListDetailActivity for that
 * bean, and a long press is forwarded to an optional OnItemLongClickListener.
 */
package com.pelrevex.novel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.bean.TopicBookListBean;
import com.pelrevex.novel.ui.activity.BookListDetailActivity;
import com.pelrevex.novel.utils.ImageLoader2;
import com.pelrevex.novel.utils.NumberFormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *  description:  主题书单适配器
 **/
public class TopicBookListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<TopicBookListBean> books;
    /**
     * A negative value means no cap; for example, maxCount 3 with 10 books shows only the first 3
     * rows.
     */
    private int maxCount = -1;// 设置最大视图的长度，默认是 -1 不限制

    public TopicBookListAdapter(Context context) {
        this.context = context;
    }

    public TopicBookListAdapter(Context context, int maxCount) {
        this.context = context;
        this.maxCount = maxCount;
    }

    public void setBooks(List<TopicBookListBean> books){
        // Keeps the caller's list by reference, so later addBooks and removeAt change that same
        // list.
        this.books = books;
        notifyDataSetChanged();
    }

    public void addBooks(List<TopicBookListBean> books){
        // Creates a backing list on the first append, so addBooks works before any setBooks.
        if (this.books == null) {
            this.books = new ArrayList<>();
        }
        this.books.addAll(books);
        notifyDataSetChanged();
    }

    public void removeAt(int position){
        // A null or empty list is ignored; otherwise position must lie within the list or
        // List.remove throws IndexOutOfBoundsException.
        if (books != null &&books.size() != 0){
            books.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_topic_list, parent, false);
        return new TopicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TopicViewHolder) {
            TopicViewHolder viewHolder = (TopicViewHolder) holder;
            final TopicBookListBean bean = books.get(position);

            // The bean's cover is a path appended to a fixed host to build the image address.
            String cover = "http://statics.zhuishushenqi.com" + bean.cover;
            ImageLoader2.load(context, cover, viewHolder.coverView);

            viewHolder.titleView.setText(bean.title);

            // An empty or null author is shown as a fixed placeholder.
            String author = TextUtils.isEmpty(bean.author)? "未知" : bean.author;
            viewHolder.authorView.setText(author);

            viewHolder.descView.setText(bean.desc);
            // subject_book_msg is a format string filled with the raw book count and the collector
            // count as shortened by NumberFormatUtils.
            String count = String.format(context.getResources().getString(R.string.subject_book_msg),
                                            bean.bookCount, NumberFormatUtils.formatCount(bean.collectorCount));
            viewHolder.countView.setText(count);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookListDetailActivity.start(context, bean);
                }
            });

            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The long press is consumed only when a listener is set; otherwise false lets
                    // the view handle it normally.
                    if (longClickListener != null) {
                        longClickListener.onItemLongClick(bean, position);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (books == null) {
            return 0;
        }
        // The cap is the smaller of maxCount and the list size, so maxCount 0 shows no rows.
        if (maxCount >= 0){
            return books.size() > maxCount?maxCount:books.size();
        }
        return books.size();
    }

    class TopicViewHolder extends RecyclerView.ViewHolder {

        ImageView coverView;
        TextView titleView;
        TextView authorView;
        TextView descView;
        TextView countView;

        public TopicViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.ivSubCateCover);
            titleView = itemView.findViewById(R.id.tvSubCateTitle);
            authorView = itemView.findViewById(R.id.tvSubCateAuthor);
            descView = itemView.findViewById(R.id.tvSubCateShort);
            countView = itemView.findViewById(R.id.tvSubCateMsg);
        }
    }

    // region item的长按事件监听器

    private OnItemLongClickListener longClickListener;

    /**
     * 为RecyclerView设置item的长按事件监听器
     */
    public void setOnItemLongClickListener(OnItemLongClickListener clickListener) {
        this.longClickListener = clickListener;
    }

    /**
     * RecyclerView的item长按事件监听接口
     */
    public interface OnItemLongClickListener {
        /**
         * Receives the pressed bean and the position it was bound at.
         */
        void onItemLongClick(TopicBookListBean bean, int index);
    }

    // endregion

}

/*
 * Binds ranking books into a RecyclerView, one row each with cover, title, author and intro.
 * setBooks swaps the whole list and redraws every row. getItemCount reads a missing list as zero
 * rows, so the adapter can be attached before data arrives. Each bind looks its views up by id,
 * fills them and sets a click that opens the detail screen by the book's id.
 */
package com.pelrevex.novel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.bean.Ranking;
import com.pelrevex.novel.ui.activity.BookDetailActivity;
import com.pelrevex.novel.utils.ImageLoader2;

import java.util.List;

/**
 * Rows of a ranking: cover, title, author and intro; a tap opens the book's detail.
 */
public class BookListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Null until setBooks is called; getItemCount turns that into zero rows.
     */
    private List<Ranking.RankingBean.BooksBean> books;

    public BookListAdapter(Context context) {
        this.context = context;
    }

    public void setBooks(List<Ranking.RankingBean.BooksBean> books) {
        this.books = books;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass. It caches
        // nothing, so views are found again on every bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_category_recommend_list, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Ranking.RankingBean.BooksBean book = books.get(position);
        View itemView = holder.itemView;
        // book.cover is a path on the static host; the prefix is joined without any check.
        ImageLoader2.load(context, "http://statics.zhuishushenqi.com" + book.cover,
                (ImageView) itemView.findViewById(R.id.ivSubCateCover));
        ((TextView) itemView.findViewById(R.id.tvSubCateTitle)).setText(book.title);
        ((TextView) itemView.findViewById(R.id.tvSubCateAuthor)).setText(book.author);
        ((TextView) itemView.findViewById(R.id.tvSubCateShort)).setText(book.shortIntro);
        // The listener is set again on every bind, so a recycled row opens the book bound now and
        // not an earlier one.
        itemView.setOnClickListener(v -> BookDetailActivity.start(context, book._id));
    }

    @Override
    public int getItemCount() {
        return books == null ? 0 : books.size();
    }
}

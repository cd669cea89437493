/*
 * Binds a list of ranking books to rows built from item_detail_book and opens BookDetailActivity
 * with the book id on a tap. setData replaces the list and redraws everything; until it is called
 * the adapter shows no rows.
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
 * Rows of books (cover, title, author, short intro); a tap opens the book's detail.
 */
public class BookAdapter extends RecyclerView.Adapter<BookAdapter.BookViewHolder> {

    private final Context context;
    /**
     * Null until setData; getItemCount then reports zero rows.
     */
    private List<Ranking.RankingBean.BooksBean> books;

    public BookAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<Ranking.RankingBean.BooksBean> books) {
        // The list is held, not copied, so later changes to it show after the next redraw.
        this.books = books;
        notifyDataSetChanged();
    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookViewHolder(LayoutInflater.from(context).inflate(R.layout.item_detail_book, parent, false));
    }

    @Override
    public void onBindViewHolder(BookViewHolder holder, int position) {
        final Ranking.RankingBean.BooksBean book = books.get(position);
        // cover is a path on a fixed image host, so it is prefixed with that host before loading.
        ImageLoader2.load(context, "http://statics.zhuishushenqi.com" + book.cover, holder.cover);
        holder.title.setText(book.title);
        holder.author.setText(book.author);
        holder.intro.setText(book.shortIntro);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click listener is set on each bind, so the id is that of the book the row
                // shows now.
                BookDetailActivity.start(context, book._id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return books == null ? 0 : books.size();
    }

    static class BookViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView title, author, intro;

        /**
         * Looks up the row's views once, so binding only sets their content.
         */
        BookViewHolder(View view) {
            super(view);
            cover = (ImageView) view.findViewById(R.id.ivBookCover);
            title = (TextView) view.findViewById(R.id.tvBookTitle);
            author = (TextView) view.findViewById(R.id.tvBookAuthor);
            intro = (TextView) view.findViewById(R.id.tvShortIntro);
        }
    }
}

/*
 * Draws the shelf as a grid, built on BaseBookAdapter's books list and its listener fields. After
 * the books comes one extra "add" cell. Every cell uses the same layout, so each bind must reset
 * whatever a recycled cell was last given. A tap on a book either opens its group, flips its check
 * box in selection mode, or reports the position. Long presses are gated by longClickEnabled.
 */
package com.pelrevex.novel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.bean.RecommendBook;
import com.pelrevex.novel.ui.activity.GroupBookActivity;
import com.pelrevex.novel.utils.ImageLoader2;

/**
 * Shelf as a grid: a cover and title per book or group, then an "add" cell.
 */
public class ListBookAdapter extends BaseBookAdapter {

    public ListBookAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 marks only the trailing add cell. onCreateViewHolder ignores the type, so both
        // kinds inflate the same grid layout.
        return position < books.size() ? 0 : 2;
    }

    @Override
    public int getItemCount() {
        // One more than the books, so an empty shelf still shows the add cell.
        return books.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bookshelf_grid, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        View itemView = holder.itemView;
        ImageView cover = itemView.findViewById(R.id.item_bookshelf_grid_image);
        TextView title = itemView.findViewById(R.id.item_bookshelf_grid_title);
        final CheckBox selectBox = itemView.findViewById(R.id.item_bookshelf_grid_checkbox);
        // The add cell hides the check box and drops the long-press listener, because a recycled
        // book cell may have set both.
        if (position == books.size()) {
            cover.setImageResource(R.drawable.novel_bookshelf_add);
            title.setText("添加书籍");
            selectBox.setVisibility(View.GONE);
            itemView.setOnClickListener(v -> {
                if (addClickListener != null) {
                    addClickListener.onAddClick();
                }
            });
            itemView.setOnLongClickListener(null);
            return;
        }
        final RecommendBook book = books.get(position);
        // A group takes precedence over the SD and cover checks. A file from SD shows a fixed text
        // icon instead of a loaded cover.
        if (book.isGroup) {
            cover.setImageResource(R.drawable.novel_book_group_icon);
            title.setText(book.groupName);
        } else if (book.isFromSD) {
            cover.setImageResource(R.drawable.novel_icon_file_txt);
            title.setText(book.title);
        } else {
            // A cover starting with "/" is a path and gets the static host prefixed, so "/a.jpg"
            // becomes the host plus "/a.jpg". Full URLs and null are passed on unchanged.
            String url = book.cover != null && book.cover.startsWith("/") ? "http://statics.zhuishushenqi.com" + book.cover : book.cover;
            ImageLoader2.loadImage(context, url, cover);
            title.setText(book.title);
        }
        // Groups never show a check box, even in selection mode.
        selectBox.setVisibility(book.isShowCheckBox && !book.isGroup ? View.VISIBLE : View.GONE);
        selectBox.setChecked(book.isCheckBoxSelected);
        // Order matters: a group opens even in selection mode. A book in selection mode only
        // toggles. Only otherwise is the click listener told.
        itemView.setOnClickListener(v -> {
            if (book.isGroup) {
                GroupBookActivity.start(context, book.groupId, book.groupName);
            } else if (book.isShowCheckBox) {
                // The flag lives on the bean, so it survives rebinding. The box is set directly,
                // with no adapter notify.
                book.isCheckBoxSelected = !book.isCheckBoxSelected;
                selectBox.setChecked(book.isCheckBoxSelected);
            } else if (bookClickListener != null) {
                // position is the final parameter captured at this bind, so it is the index the
                // cell had when last bound.
                bookClickListener.onItemClick(position);
            }
        });
        itemView.setOnLongClickListener(v -> {
            // Returning false leaves the long press unhandled.
            if (!longClickEnabled) {
                return false;
            }
            if (book.isGroup) {
                // A group whose id is "group_fatten" never handles a long press. For other groups,
                // the listener's answer decides.
                return !"group_fatten".equals(book.groupId) && groupLongClickListener != null
                        && groupLongClickListener.onGroupLongClick(book);
            }
            return bookLongClickListener != null && bookLongClickListener.onItemLongClick(position);
        });
    }
}

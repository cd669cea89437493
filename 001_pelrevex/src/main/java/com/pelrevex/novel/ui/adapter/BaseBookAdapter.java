/*
 * Holds the state shared by the list and grid shelf adapters: the books, the mode flags and four
 * listener slots, each with a setter. Subclasses decide the rows and view types. This class
 * supplies the data helpers and tells the divider decoration to skip every row whose view type is
 * not 0.
 */
package com.pelrevex.novel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.pelrevex.novel.bean.RecommendBook;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Shelf adapters (list and grid) share the books, the group id of a group screen and the
 * listeners. Only book rows get a divider.
 */
public abstract class BaseBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements FlexibleDividerDecoration.VisibilityProvider {

    protected Context context;
    /**
     * Starts empty and is never null, since setData swaps a null argument for a new list.
     */
    protected List<RecommendBook> books = new ArrayList<>();
    /** Non-empty on a group's screen. */
    protected String groupId;
    protected boolean showMoreButton = true;
    protected boolean isSearchMode;
    protected boolean removeShelf;
    protected boolean editMode;
    protected boolean longClickEnabled = true;
    protected boolean fragmentVisible;

    protected OnItemClickListener bookClickListener;
    protected OnItemLongClickListener bookLongClickListener;
    protected OnGroupLongClickListener groupLongClickListener;
    protected OnAddClickListener addClickListener;

    public BaseBookAdapter(Context context) {
        this.context = context;
    }

    public BaseBookAdapter(Context context, boolean isSearchMode, boolean removeShelf) {
        this(context);
        this.isSearchMode = isSearchMode;
        this.removeShelf = removeShelf;
    }

    public void setGroupId(String groupId) {
        // Neither this nor setEditMode redraws, so the caller must refresh the rows after changing
        // them.
        this.groupId = groupId;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setData(List<RecommendBook> books) {
        // The caller's list is kept, not copied, so later changes to it, and appends through
        // refreshData, act on that same list.
        this.books = books == null ? new ArrayList<RecommendBook>() : books;
        notifyDataSetChanged();
    }

    /** append adds the books after those shown, else they replace them. */
    public void refreshData(boolean append, List<RecommendBook> books) {
        if (append && books != null) {
            // Adds to the list the adapter shows, then redraws every row rather than just the new
            // range.
            this.books.addAll(books);
            notifyDataSetChanged();
        } else {
            setData(books);
        }
    }

    public List<RecommendBook> getData() {
        return books;
    }

    public RecommendBook getItem(int position) {
        // Out-of-range positions, including -1, give null instead of throwing.
        return position >= 0 && position < books.size() ? books.get(position) : null;
    }

    public void removeItems(List<RecommendBook> removed) {
        // Removal goes by equals, so every element equal to one in removed is taken out,
        // duplicates included.
        books.removeAll(removed);
        notifyDataSetChanged();
    }

    public void setLongClickEnabled(boolean enabled) {
        longClickEnabled = enabled;
        // Redraws so that the rows take up the new long-click setting when they are bound again.
        notifyDataSetChanged();
    }

    public void setFragmentVisible(boolean visible) {
        // Only stored; nothing is redrawn.
        fragmentVisible = visible;
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        // Type 0 is the book row, so any other type, for example 1, hides the divider.
        return getItemViewType(position) != 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        bookClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        bookLongClickListener = listener;
    }

    public void setOnGroupLongClickListener(OnGroupLongClickListener listener) {
        groupLongClickListener = listener;
    }

    public void setOnAddClickListener(OnAddClickListener listener) {
        addClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onBookClick(RecommendBook book);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(int position);
    }

    public interface OnGroupLongClickListener {
        boolean onGroupLongClick(RecommendBook group);
    }

    public interface OnAddClickListener {
        void onAddClick();
    }
}

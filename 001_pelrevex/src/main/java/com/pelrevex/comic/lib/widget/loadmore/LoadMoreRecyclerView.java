/*
 * Wraps any adapter passed to setAdapter in a second adapter that adds one footer row, and watches
 * scrolling to ask a listener for the next page. The loading flag keeps the request from repeating
 * while the footer stays on screen. setHasMore, or notifyDataSetChanged on the wrapped adapter,
 * clears that flag. The footer's text follows hasMore, so setHasMore belongs after each page
 * arrives.
 */
package com.pelrevex.comic.lib.widget.loadmore;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrevex.comic.lib.ComicResources;

/**
 * A RecyclerView whose adapter gets one footer row after its items (position == items count).
 * When the footer comes into view while there is more, onLoadMore is called once; setHasMore or a
 * change of the data allows the next call.
 */
public class LoadMoreRecyclerView extends RecyclerView {

    private OnLoadMoreListener loadMoreListener;
    private boolean hasMore;
    /**
     * True from the moment onLoadMore is called until setHasMore runs or the wrapped data changes
     * as a whole.
     */
    private boolean loading;
    /**
     * The wrapper that RecyclerView actually holds; its positions equal the wrapped adapter's,
     * with the footer added at the end.
     */
    private Adapter footerAdapter;

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Vertical list by default; another layout manager may be set afterwards.
        setLayoutManager(new LinearLayoutManager(context));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The last laid-out child is the footer only when the footer is on screen: with 20
                // items the wrapper has 21 rows, and the check passes once position 20 is visible.
                View last = getChildAt(getChildCount() - 1);
                if (hasMore && !loading && loadMoreListener != null && last != null
                        && getChildAdapterPosition(last) == footerAdapter.getItemCount() - 1) {
                    loading = true;
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        // Clearing loading lets the next scroll ask again, and the refresh redraws the footer text
        // for the new hasMore.
        loading = false;
        if (footerAdapter != null) {
            footerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(final Adapter adapter) {
        footerAdapter = new Adapter<ViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                // Integer.MAX_VALUE marks the footer, so the wrapped adapter must not use that
                // view type.
                return position == adapter.getItemCount() ? Integer.MAX_VALUE : adapter.getItemViewType(position);
            }

            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                if (viewType == Integer.MAX_VALUE) {
                    return new ViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(ComicResources.layout.comic_item_load_more, parent, false)) {
                    };
                }
                return adapter.onCreateViewHolder(parent, viewType);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onBindViewHolder(ViewHolder holder, int position) {
                // The footer layout's root must be a TextView for this cast; once hasMore is
                // false, an empty list shows a blank footer.
                if (position == adapter.getItemCount()) {
                    ((TextView) holder.itemView).setText(hasMore ? "加载中..." : adapter.getItemCount() == 0 ? "" : "没有更多了");
                } else {
                    adapter.onBindViewHolder(holder, position);
                }
            }

            @Override
            public int getItemCount() {
                // The footer row is always counted, even when the wrapped adapter is empty.
                return adapter.getItemCount() + 1;
            }
        };
        // Only onChanged is handled. Item-range notifications from the wrapped adapter neither
        // reach the wrapper nor clear loading, so the wrapped adapter must report its changes with
        // notifyDataSetChanged.
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                loading = false;
                footerAdapter.notifyDataSetChanged();
            }
        });
        super.setAdapter(footerAdapter);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}

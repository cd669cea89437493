/*
 * Shows a paged list of reviews for one book, whose id arrives through the fragment arguments.
 * initData reads the id, initViews registers for selection events and wires the list, and loadData
 * requests ten reviews from offset. When offset is 0 the adapter's list is replaced, and otherwise
 * the page is appended. A SelectionEvent received while visible changes the sort and reloads from
 * the start. The inner adapter binds author, title, content and helpful count, and opens the
 * review's detail screen when the row is tapped.
 */
package com.pelrevex.novel.ui.fragment.community;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.bean.HotReview;
import com.pelrevex.novel.bean.event.SelectionEvent;
import com.pelrevex.novel.ui.activity.BookDiscussDetailActivity;
import com.pelrevex.novel.ui.fragment.base.BaseFragment;
import com.pelrevex.novel.usecase.impl.GetHotReviewList;
import com.pelrevex.novel.usecase.subscriber.ResultSubscriber;
import com.pelrevex.novel.utils.ImageLoader2;
import com.pelrevex.novel.utils.ToastUtils;
import com.pelrevex.novel.widget.XLHRatingBar;
import com.pelrevex.novel.widget.loadmore.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookDetailReviewFragment extends BaseFragment {

    /**
     * Argument key shared by newInstance and initData to carry the book id.
     */
    private static final String BOOK_ID = "bookId";
    private CustomRecyclerView recyclerView;
    private String sort = "updated";
    /**
     * Start index of the next page; refresh sets it to 0, and only a full page delivered with
     * source 2 advances it by step.
     */
    private int offset = 0;
    private String bookId;
    private ReviewAdapter adapter;

    public static BookDetailReviewFragment newInstance(String bookId) {
        BookDetailReviewFragment instance = new BookDetailReviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BOOK_ID, bookId);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle bundle = getArguments();
        bookId = bundle.getString(BOOK_ID);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_detail_review;
    }

    @Override
    protected void initViews(View view) {

        // Paired with unregister in onDestroy, so selection events reach this fragment for its
        // whole life.
        EventBus.getDefault().register(this);
        recyclerView = (CustomRecyclerView) view.findViewById(R.id.fragment_book_detail_review_recycle);
        recyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(getActivity())
                .color(getColor(R.color.novel_theme_line_color)).build());
        adapter = new ReviewAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // Scrolling to the end loads the next range from the current offset.
        recyclerView.setLoadMoreListener(new CustomRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectionEvent(SelectionEvent event) {
        // All registered fragments get the event; only the visible one changes sort and reloads.
        if (getUserVisibleHint()) {
            sort = event.sort;
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void refresh() {
        // Resetting offset makes loadData show the loading view and replace the list rather than
        // append.
        offset = 0;
        loadData();
    }

    @Override
    protected void loadData() {

        if (offset == 0) {

            showLoading();
        }

        // Page size; e.g. offset 10 requests reviews 10 to 20.
        int step = 10;
        execute(new GetHotReviewList(bookId, sort, offset, offset + step), new ResultSubscriber<HotReview>() {
            @Override
            protected void onSuccess(HotReview result, int source) {
                List<HotReview.Review> list = result.reviews;

                // offset is read when the result arrives, so a refresh in between makes this page
                // replace the list.
                if (offset == 0) {
                    adapter.setReviews(list);
                } else {
                    adapter.addReviews(list);
                }

                // Fewer than 10 reviews ends paging; the toast is skipped for a short first page,
                // including an empty one.
                if (list.size() < step) {
                    // 当前页面小于step 说明都加载完毕
                    if (offset != 0) {
                        showToast("已经到底了");
                    }
                    recyclerView.setLoadMoreEnabled(false);
                } else if (source == 2) {
                    // A cached first page is followed by the network copy of the same page.
                    offset += step;
                    // Only a full page with source 2 moves offset forward and re-enables
                    // load-more.
                    recyclerView.setLoadMoreEnabled(true);
                }
            }

            @Override
            public void onError(int code, String message) {

                // The list and offset are kept, so the next load-more retries the same range.
                ToastUtils.show(message);
            }

            @Override
            public void onCompleted() {

                // Hides the loading view shown for a first-page load.
                hideLoading();

            }
        });
    }


    /**
     * setReviews swaps in the result's list, while addReviews appends into whichever list is
     * current.
     */
    class ReviewAdapter extends RecyclerView.Adapter {

        private Context context;
        private List<HotReview.Review> reviews = new ArrayList<>();

        public ReviewAdapter(Context context) {
            this.context = context;
        }

        public void setReviews(List<HotReview.Review> reviews) {
            // Keeps the caller's list itself; later pages are appended into it.
            this.reviews = reviews;
            notifyDataSetChanged();
        }

        public void addReviews(List<HotReview.Review> list) {

            reviews.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * 创建ViewHolder.
         *
         * @param parent
         * @param viewType
         */
        public ReviewViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false so RecyclerView attaches the row while the parent's layout
            // params still apply.
            View view = LayoutInflater.from(context).inflate(R.layout.item_book_detail_hot_review_list, parent, false);
            return new ReviewViewHolder(view);
        }

        /**
         * 绑定数据.
         *
         * @param holder
         * @param position 每个Item.
         */
        public void bindItem(ReviewViewHolder holder, int position) {
            final HotReview.Review info = reviews.get(position);
            // The avatar path is appended to a fixed host prefix, with the default avatar passed
            // to the loader.
            ImageLoader2.load(context, "http://statics.zhuishushenqi.com" + info.author.avatar, R.drawable.avatar_default, holder.avatar);
            holder.nickname.setText(info.author.nickname);
            // The level resource is a format string filled with the author's level.
            holder.level.setText(String.format(context.getString(R.string.book_detail_user_lv),info.author.lv));
            holder.title.setText(info.title);

            // String.valueOf turns a null content into the text "null" instead of throwing.
            holder.content.setText(String.valueOf(info.content));
            holder.helpfulYesCount.setText(String.valueOf(info.helpful.yes));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // info is final, so the listener opens the review bound to this row when the
                    // listener was set.
                    BookDiscussDetailActivity.start(context,info._id);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ReviewViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // Returns 0 when setReviews was handed a null list.
            return reviews == null ? 0 : reviews.size();
        }

        class ReviewViewHolder extends RecyclerView.ViewHolder {

            ImageView avatar;
            TextView nickname;
            TextView level;
            TextView title;
            XLHRatingBar ratingBar;
            TextView content;
            TextView helpfulYesCount;
            TextView time;

            ReviewViewHolder(View itemView) {
                super(itemView);
                avatar = (ImageView) itemView.findViewById(R.id.ivBookCover);
                nickname = (TextView) itemView.findViewById(R.id.tvBookTitle);
                level = (TextView) itemView.findViewById(R.id.tvBookType);
                title = (TextView) itemView.findViewById(R.id.tvTitle);
                ratingBar = (XLHRatingBar) itemView.findViewById(R.id.rating);
                content = (TextView) itemView.findViewById(R.id.tvContent);
                helpfulYesCount = (TextView) itemView.findViewById(R.id.tvHelpfulYes);
                time = (TextView) itemView.findViewById(R.id.tvTime);
            }
        }
    }
}

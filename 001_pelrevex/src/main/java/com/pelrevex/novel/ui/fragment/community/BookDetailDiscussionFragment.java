/*
 * Shows a paged list of discussion posts for one book, whose id arrives through the fragment
 * arguments. initData reads the id, initViews registers for selection events and wires the list,
 * and loadData requests ten posts starting at offset. When offset is 0 the adapter's list is
 * replaced, and otherwise the page is appended. A SelectionEvent received while the fragment is
 * visible changes the sort key and restarts from offset 0. The inner adapter binds each post's
 * author, title, counts and state tag, and opens the post's detail screen when the row is tapped.
 */
package com.pelrevex.novel.ui.fragment.community;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.bean.DiscussionList;
import com.pelrevex.novel.bean.event.SelectionEvent;
import com.pelrevex.novel.ui.activity.BookDiscussDetailActivity;
import com.pelrevex.novel.ui.fragment.base.BaseFragment;
import com.pelrevex.novel.usecase.impl.GetDiscussionList;
import com.pelrevex.novel.usecase.subscriber.ResultSubscriber;
import com.pelrevex.novel.utils.DateUtils2;
import com.pelrevex.novel.utils.ImageLoader2;
import com.pelrevex.novel.utils.ScreenUtils;
import com.pelrevex.novel.utils.ToastUtils;
import com.pelrevex.novel.widget.loadmore.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookDetailDiscussionFragment extends BaseFragment {

    /**
     * Argument key shared by newInstance and initData; both must use the same key for the id to
     * come back out of the Bundle.
     */
    private static final String BOOK_ID = "bookId";
    private CustomRecyclerView recyclerView;

    private DiscussionAdapter adapter;

    /**
     * Sort key sent with each request; starts as "updated" and is replaced by the sort of each
     * SelectionEvent received while visible.
     */
    private String sort = "updated";
    private String bookId;

    // 加载的时候起始位置
    private int offset = 0;

    /**
     * Stores the book id in the arguments Bundle instead of a field, so initData can read it back
     * through getArguments().
     */
    public static BookDetailDiscussionFragment newInstance(String bookId) {
        BookDetailDiscussionFragment instance = new BookDetailDiscussionFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BOOK_ID, bookId);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        Bundle bundle = getArguments();
        // Depends on the fragment having been built through newInstance; every request in loadData
        // uses this id.
        bookId = bundle.getString(BOOK_ID);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_detail_discuss;
    }

    @Override
    protected void initViews(View view) {
        // Paired with the unregister call in onDestroy, so events keep arriving for the whole life
        // of the fragment, not only while its views exist.
        EventBus.getDefault().register(this);
        recyclerView = (CustomRecyclerView) findView(R.id.fragment_book_detail_discuss_recycler);
        recyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(getActivity())
                .color(getColor(R.color.novel_theme_line_color)).build());
        adapter = new DiscussionAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // Reaching the end of the list calls loadData with the current offset, so the next page
        // starts where the last accepted page ended.
        recyclerView.setLoadMoreListener(new CustomRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData();
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectionEvent(SelectionEvent event) {
        // Every registered fragment receives the event, but only the visible one changes its sort
        // and reloads; hidden ones keep their current list.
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
        // Resetting offset first makes loadData show the loading view and replace, rather than
        // append to, the adapter's list.
        offset = 0;
        loadData();
    }

    /**
     * 加载数据
     */
    @Override
    protected void loadData() {
        // Only a first-page load shows the loading view; later pages load without it.
        if (offset == 0) {

            showLoading();
        }

        // Page size; the request covers offset to offset + step, e.g. offset 20 asks for 20 to 30.
        int step = 10;
        execute(new GetDiscussionList(bookId, sort, "normal,vote", offset, offset + step), new ResultSubscriber<DiscussionList>() {
            @Override
            protected void onSuccess(DiscussionList result, int source) {
                List<DiscussionList.PostsBean> list = result.posts;

                // offset is read when the callback runs, so a refresh that reset it to 0 makes
                // this result replace the list.
                if (offset == 0) {
                    adapter.setPosts(list);
                } else {
                    adapter.addPosts(list);
                }
                // A short page, e.g. 7 posts with step 10, ends paging: load-more is switched off
                // and, unless this was the first page, a toast says the end was reached. An empty
                // first page also lands here, without a toast.
                if (list.size() < step) {
                    // 当前页面小于step 说明都加载完毕
                    if (offset != 0) {
                        showToast("已经到底了");
                    }
                    recyclerView.setLoadMoreEnabled(false);
                } else if (source == 2) {
                    // A cached first page is followed by the network copy of the same page.
                    offset += step;
                    // Only a full page delivered with source 2 advances offset; a full page with
                    // any other source is shown but leaves offset and load-more as they were.
                    recyclerView.setLoadMoreEnabled(true);
                }
            }

            @Override
            public void onError(int code, String message) {

                // Only the message is shown; offset and the list stay as they were, so the next
                // load-more asks for the same range again.
                ToastUtils.show(message);
            }

            @Override
            public void onCompleted() {

                // Hides the loading view that showLoading displayed for a first-page load.
                hideLoading();
            }
        });
    }

    /**
     * setPosts replaces the list reference, while addPosts appends to whichever list is current.
     */
    class DiscussionAdapter extends RecyclerView.Adapter {

        private List<DiscussionList.PostsBean> posts = new ArrayList<>();
        private Context context;

        public DiscussionAdapter(Context context) {
            this.context = context;
        }

        public void setPosts(List<DiscussionList.PostsBean> posts) {
            // Keeps the caller's list itself, so later addPosts calls append into the list that
            // came with the first page's result.
            this.posts = posts;
            notifyDataSetChanged();
        }

        public void addPosts(List<DiscussionList.PostsBean> list) {
            posts.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * 创建ViewHolder.
         *
         * @param parent
         * @param viewType
         */
        public DiscussionViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // With attachToRoot false, the row gets the parent's layout params, and RecyclerView
            // stays the one that attaches it.
            View view = LayoutInflater.from(context).inflate(R.layout.item_comminity_book_discussion_list, parent, false);
            return new DiscussionViewHolder(view);
        }

        /**
         * 绑定数据.
         *
         * @param holder
         * @param position 每个Item.
         */
        public void bindItem(DiscussionViewHolder holder, int position) {
            final DiscussionList.PostsBean info = posts.get(position);
            // The author's avatar path is appended to a fixed host prefix; the default avatar is
            // passed to the loader along with the URL.
            ImageLoader2.load(context, "http://statics.zhuishushenqi.com" + info.author.avatar, R.drawable.avatar_default, holder.avatar);
            holder.nickname.setText(info.author.nickname);
            // The level string resource is a format string filled with the author's level.
            holder.level.setText(String.format(context.getString(R.string.book_detail_user_lv), info.author.lv));
            holder.title.setText(info.title);
            holder.commentCount.setText(String.valueOf(info.commentCount));
            holder.likeCount.setText(String.valueOf(info.likeCount));

            // Any exception raised while setting the type icon or the state tag is caught and
            // ignored, e.g. a null type. That part of the row then keeps whatever the reused
            // holder last showed.
            try {

                if (info.type.equals("vote")) {
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_notif_vote);
                    // setCompoundDrawables draws with the drawable's current bounds, so a 15dp
                    // square is set first; without bounds the icon would not appear at a size.
                    drawable.setBounds(0, 0, ScreenUtils.dpToPx(15.0F), ScreenUtils.dpToPx(15.0F));
                    holder.commentCount.setCompoundDrawables(drawable, null, null, null);
                } else {
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_notif_post);
                    drawable.setBounds(0, 0, ScreenUtils.dpToPx(15.0F), ScreenUtils.dpToPx(15.0F));
                    holder.commentCount.setCompoundDrawables(drawable, null, null, null);
                }

                // Each branch sets all three views, because holders are reused and a row must not
                // keep a tag from an earlier post.
                if (TextUtils.equals(info.state, "hot")) {
                    holder.hotTag.setVisibility(View.VISIBLE);
                    holder.time.setVisibility(View.GONE);
                    holder.distillateTag.setVisibility(View.GONE);
                } else if (TextUtils.equals(info.state, "distillate")) {
                    holder.hotTag.setVisibility(View.GONE);
                    holder.time.setVisibility(View.GONE);
                    holder.distillateTag.setVisibility(View.VISIBLE);
                } else {
                    holder.hotTag.setVisibility(View.GONE);
                    holder.time.setVisibility(View.VISIBLE);
                    holder.distillateTag.setVisibility(View.GONE);
                    // Only posts that are neither hot nor distillate show their creation time, as
                    // relative text.
                    holder.time.setText(DateUtils2.toRelativeTime(info.created));
                }
            } catch (Exception e) {
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // info is final, so each row's listener opens the post that was bound when the
                    // listener was set.
                    BookDiscussDetailActivity.start(context, info._id);
                }
            });
        }

        // CustomRecyclerView创建ViewHolder
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        // CustomRecyclerView绑定数据
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((DiscussionViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // Guards against a null list, which setPosts would store if handed one.
            return posts == null ? 0 : posts.size();
        }

        class DiscussionViewHolder extends RecyclerView.ViewHolder {

            ImageView avatar;
            TextView nickname;
            TextView level;
            TextView title;
            TextView commentCount;
            TextView time;
            TextView likeCount;
            TextView hotTag;
            TextView distillateTag;

            DiscussionViewHolder(View view) {
                super(view);
                avatar = (ImageView) view.findViewById(R.id.ivBookCover);
                nickname = (TextView) view.findViewById(R.id.tvBookTitle);
                level = (TextView) view.findViewById(R.id.tvBookType);
                title = (TextView) view.findViewById(R.id.tvTitle);
                commentCount = (TextView) view.findViewById(R.id.tvHelpfulYes);
                time = (TextView) view.findViewById(R.id.tvTime);
                likeCount = (TextView) view.findViewById(R.id.tvLikeCount);
                hotTag = (TextView) view.findViewById(R.id.tvHot);
                distillateTag = (TextView) view.findViewById(R.id.tvDistillate);
            }
        }
    }
}

/*
 * Shows one discussion post, its hot comments and a paged list of all comments in a single
 * RecyclerView. loadData resets the page offset and issues three requests: one for the post, one
 * for the hot comments and one for the first comment page. Each subscriber hands its result to the
 * inner adapter, which redraws the list with notifyDataSetChanged. The adapter works out every
 * row's type and data index from the hot count, the comment count and a reachedEnd flag, so those
 * three values fix the whole layout. Later pages are fetched from the trailing load-more row and
 * appended, and the activity's start field tracks the offset of the next page.
 */
package com.pelrevex.novel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.pelrevex.novel.R;
import com.pelrevex.novel.bean.CommentList;
import com.pelrevex.novel.bean.Discussion;
import com.pelrevex.novel.ui.activity.base.TitleBarActivity;
import com.pelrevex.novel.usecase.request.GetDiscussionUseCase;
import com.pelrevex.novel.usecase.request.GetHotCommentsUseCase;
import com.pelrevex.novel.usecase.request.GetCommentsPageUseCase;
import com.pelrevex.novel.usecase.subscriber.ResultSubscriber;
import com.pelrevex.novel.utils.DateUtils2;
import com.pelrevex.novel.utils.ImageLoader2;
import com.pelrevex.novel.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BookDiscussDetailActivity extends TitleBarActivity {
    /**
     * Read from the extra written by start(Context, String); it stays null when the intent is
     * null, and it is passed unchanged to all three requests.
     */
    private String discussionId;
    private DiscussionAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Offset of the next comment page to request; loadData resets it to 0, and otherwise it only
     * grows by 10 after a full page.
     */
    private int start = 0;


    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        if (intent != null) {
            discussionId = intent.getStringExtra("discussionId");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_discussion_detail);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitleText("热门书评");
    }

    @Override
    protected void initView() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.activity_book_discussion_detail_swipe);
        recyclerView = (RecyclerView) findViewById(R.id.activity_book_discussion_detail_recycler);
        // Pull-to-refresh goes through loadData, which clears the offset, so the comment list is
        // replaced rather than appended.
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                loadData();
            }
        });
        recyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this)
                .color(getResColor(R.color.novel_theme_line_color)).build());
        // The adapter starts with empty lists and shows only the header row until results arrive.
        adapter = new DiscussionAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        // Reset before loadMore so that loadComments treats the request as a first page: cache use
        // is allowed, and the result replaces the list instead of being appended.
        start = 0;
        loadDiscussion();
        loadHotComments();
        loadMore();
    }

    private void loadDiscussion() {
        // Paired with hideLoading in onCompleted, which also ends a pull-to-refresh the user
        // started.
        showLoading();
        execute(new GetDiscussionUseCase(discussionId), new ResultSubscriber<Discussion>() {
            @Override
            protected void onSuccess(Discussion data, int source) {
                // A null post keeps what the adapter already shows; the header and the total-count
                // label fill in only when a post is present.
                if (data != null) {
                    adapter.setDiscussion(data);
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onCompleted() {
                hideLoading();
                refreshLayout.finishRefresh();
            }
        });

    }

    private void loadHotComments() {
        execute(new GetHotCommentsUseCase(discussionId), new ResultSubscriber<CommentList>() {

            @Override
            protected void onSuccess(CommentList data, int source) {
                if (data != null) {
                    adapter.setHotComments(data.comments);
                }
            }

            // Failures of the hot-comment request are dropped without a message; the adapter keeps
            // its previous hot list, and when that list is empty the hot label and section are
            // left out.
            @Override
            public void onError(int code, String msg) {

            }

            @Override
            public void onCompleted() {

            }
        });
    }

    private void loadComments() {
        // Passes start and start + 10 as the page bounds, e.g. 10 and 20 for the second page.
        GetCommentsPageUseCase request = new GetCommentsPageUseCase(discussionId, start, start + 10);
        // Cache use is enabled only for the first page (start == 0).
        request.setUseCache(start == 0);
        execute(request, new ResultSubscriber<CommentList>() {

            @Override
            protected void onSuccess(CommentList data, int source) {
                List<CommentList.CommentsBean> comments = data.comments;
                // A page shorter than 10 marks the end, which removes the load-more row. When the
                // total is an exact multiple of 10, one more click is needed to fetch an empty
                // page before the end is reached.
                boolean reachedEnd = comments.size() < 10;
                // At offset 0 the list is replaced, so a first page delivered twice does not
                // duplicate rows; later pages are appended.
                if (start == 0) {
                    adapter.setComments(comments, reachedEnd);
                } else {
                    adapter.appendComments(comments, reachedEnd);
                }
                // Example: a first page of 10 with source 2 moves start to 10; a following page of
                // 4 sets reachedEnd and shows the end toast because start is 10. A short first
                // page shows no toast.
                if (comments.size() < 10) {
                    if (start != 0) {
                        showToast("已经到底了");
                    }
                } else if (source == 2) {
                    // A cached first page is followed by the network copy of the same page.
                    start += 10;
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.show(msg);
                // Rebinds the load-more item, so it shows its text again in place of the progress bar.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCompleted() {
                // Also ends the pull-to-refresh, since loadData starts this request alongside the
                // post request.
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Called from loadData and from the load-more row's click listener; it uses whatever offset
     * start holds at that moment.
     */
    private void loadMore() {
        loadComments();
    }

    /**
     * Entry point for opening a discussion. It writes the id under the key that parseIntent
     * reads.
     */
    public static void start(Context context, String discussionId) {
        Intent intent = new Intent(context, BookDiscussDetailActivity.class);
        intent.putExtra("discussionId", discussionId);
        context.startActivity(intent);
    }

    /**
     * Rows in order: position 0 is the post header. When hot comments exist, a hot label (type 1),
     * the hot comments (type 2) and the all-comments label (type 3) follow; otherwise only the all
     * label sits at position 1. Then come the comments (type 4) and, while reachedEnd is false, a
     * load-more row (type 5).
     */
    class DiscussionAdapter extends RecyclerView.Adapter {
        private Context context;
        private Discussion discussion;
        private List<CommentList.CommentsBean> hotComments = new ArrayList<>();
        private List<CommentList.CommentsBean> comments = new ArrayList<>();
        /**
         * Set from the latest page's size; while it is false and comments exist, getItemCount adds
         * the trailing load-more row.
         */
        private boolean reachedEnd = false;

        public DiscussionAdapter(Context context) {
            this.context = context;
        }


        public void setDiscussion(Discussion discussion) {
            this.discussion = discussion;
            notifyDataSetChanged();
        }

        /**
         * A null list is ignored, so the previous hot comments stay.
         */
        public void setHotComments(List<CommentList.CommentsBean> hotComments) {
            if (hotComments != null) {
                this.hotComments = hotComments;
                notifyDataSetChanged();
            }
        }

        /**
         * Keeps the given list by reference, so later appendComments calls add into the list
         * object handed in here.
         */
        public void setComments(List<CommentList.CommentsBean> comments, boolean reachedEnd) {
            if (comments != null) {
                this.comments = comments;
                this.reachedEnd = reachedEnd;
                notifyDataSetChanged();
            }

        }

        public void appendComments(List<CommentList.CommentsBean> comments, boolean reachedEnd) {
            if (comments != null) {
                if (this.comments == null) this.comments = new ArrayList<>();
                this.comments.addAll(comments);
                this.reachedEnd = reachedEnd;
                notifyDataSetChanged();
            }
        }

        private int getHotCount() {
            return hotComments == null || hotComments.size() == 0 ? 0 : hotComments.size();
        }

        private int getCommentCount() {
            return comments == null || comments.size() == 0 ? 0 : comments.size();
        }

        /**
         * Example with 3 hot comments and 10 comments not at the end: 0 header, 1 hot label, 2 to
         * 4 hot, 5 all label, 6 to 15 comments, 16 load-more. Any position not matched here falls
         * through to type 4.
         */
        @Override
        public int getItemViewType(int position) {
            //Discussion
            if (position == 0) {
                return 0;
            }

            //如果当前评论已经达到最底部，不显示加载项，否则显示
            if (hotComments == null || hotComments.size() == 0) {
                if (position == 1) {
                    //全部标签
                    return 3;
                }
                if (!reachedEnd && position == getCommentCount() + 2) {
                    return 5;
                }
            } else {
                if (position == 1) {
                    //热门标签
                    return 1;
                } else if (position > 1 && position < hotComments.size() + 2) {
                    //热门评论
                    return 2;
                } else if (position == hotComments.size() + 2) {
                    //全部标签
                    return 3;
                }
                if (!reachedEnd && position == getHotCount() + getCommentCount() + 3) {
                    return 5;
                }
            }

            //显示普通评论
            return 4;
        }

        /**
         * Must agree with getItemViewType. With 3 hot and 10 comments not at the end it returns
         * 1+1+3+1+10+1 = 17, so the last position, 16, equals 3 + 10 + 3 and is typed as
         * load-more. With no comments the load-more row is not counted, and with neither list only
         * the header remains.
         */
        @Override
        public int getItemCount() {
            if (getHotCount() == 0 && getCommentCount() == 0) {
                //如果普通和热评都为0
                return 1;
            } else if (getHotCount() == 0) {
                //如果热评为0
                if(!reachedEnd && getCommentCount() > 0) {
                    //末尾显示加载项
                    return 1 + 1 + getCommentCount() + 1;
                }else{

                    return 1 + 1 + getCommentCount();
                }
            } else {
                //热评+普通
                if(!reachedEnd && getCommentCount() > 0){
                    return 1 + 1 + getHotCount() + 1 + getCommentCount() + 1;
                }
                return 1 + 1 + getHotCount() + 1 + getCommentCount();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Types 1 and 3 share the tip holder, and types 2 and 4 fall through to the comment
            // holder, so hot and ordinary comments use the same layout.
            if (viewType == 0) {
                return createHeadHolder(parent);
            } else if (viewType == 1 || viewType == 3) {
                return createTipHolder(parent);
            } else if (viewType == 5) {
                return createMoreHolder(parent);
            } else {
                return createCommentHolder(parent);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Dispatches on the holder class rather than the view type, which is why bindTip works
            // out again whether it is the hot label or the all label.
            if (holder instanceof HeadViewHolder) {
                bindHead((HeadViewHolder) holder);
            } else if (holder instanceof TipViewHolder) {
                bindTip((TipViewHolder) holder, position);
            } else if (holder instanceof MoreViewHolder) {
                bindMore((MoreViewHolder) holder);
            } else {
                bindCommentAt((CommentViewHolder) holder, position);
            }
        }

        private HeadViewHolder createHeadHolder(ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_book_discussion_detail_head, parent, false);
            return new HeadViewHolder(view);
        }

        private void bindHead(HeadViewHolder holder) {
            // Until the post arrives the header keeps its inflated defaults; it is rebound when
            // setDiscussion notifies.
            if(discussion!=null) {
                Discussion.PostBean data = discussion.post;
                if(data!=null) {
                    // The avatar address is built by prefixing a fixed host to the author's avatar
                    // path; the same is done in bindComment.
                    String cover = "http://statics.zhuishushenqi.com" + data.author.avatar;
                    ImageLoader2.loadAvatar(context, cover, holder.cover);
                    holder.author.setText(data.author.nickname);
                    holder.time.setText(DateUtils2.formatTime(data.created));
                    holder.title.setText(data.title);
                    holder.content.setText(data.content);
                }
            }
        }

        private TipViewHolder createTipHolder(ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_book_discussion_detail_tip, parent, false);
            return new TipViewHolder(view);
        }

        private void bindTip(TipViewHolder holder, int position) {
            // Type 1 is the hot label. The all label shows the post's total comment count, which
            // can exceed the loaded comments, and shows 0 before the post loads.
            if (getItemViewType(position) == 1) {
                holder.tipText.setText("神评论");
            } else {
                if (discussion == null || discussion.post == null) {
                    holder.tipText.setText("共0条评论");
                } else {
                    holder.tipText.setText(String.format("共%d条评论", discussion.post.commentCount));
                }
            }
        }

        private CommentViewHolder createCommentHolder(ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_book_discussion_detail_item, parent, false);
            return new CommentViewHolder(view);
        }

        private void bindCommentAt(CommentViewHolder holder, int position) {

            // Without hot comments, comments start at position 2, e.g. position 2 maps to index 0.
            if (hotComments == null || hotComments.size() == 0) {
                int realPos = position - 2;
                CommentList.CommentsBean data = comments.get(realPos);
                bindComment(holder, data);

            } else {
                int realPos ;
                if (position < hotComments.size() + 2) {
                    realPos = position - 2;
                    CommentList.CommentsBean data = hotComments.get(realPos);

                    bindComment(holder, data);

                } else {
                    // Subtracts the header, both labels and the hot rows: with 3 hot comments,
                    // position 6 maps to comments index 0.
                    realPos = position - hotComments.size() - 3;
                    CommentList.CommentsBean data = comments.get(realPos);
                    bindComment(holder, data);

                }
            }



        }

        private void bindComment(CommentViewHolder holder, CommentList.CommentsBean data) {
            if (data != null) {
                String cover = "http://statics.zhuishushenqi.com" + data.author.avatar;
                ImageLoader2.loadAvatar(context, cover, holder.cover);
                holder.floor.setText(String.format("%s楼", data.floor));
                holder.author.setText(data.author.nickname);
                holder.time.setText(DateUtils2.formatTime(data.created));
                holder.level.setText(String.format(
                        BookDiscussDetailActivity.this.getResources().getString(R.string.book_detail_user_lv),
                        data.author.lv));
                holder.content.setText(data.content);
                // Holders are recycled, so the reply line must be hidden explicitly when a comment
                // has no reply target; otherwise a previous comment's reply would stay visible.
                if (data.replyTo == null) {
                    holder.reply.setVisibility(View.GONE);
                } else {
                    holder.reply.setVisibility(View.VISIBLE);
                    holder.reply.setText(String.format("回复 %1$s (%2$d楼)", data.replyTo.author.nickname, data.replyTo.floor));
                }
            }
        }


        private MoreViewHolder createMoreHolder(ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_book_discussion_detail_more, parent, false);
            return new MoreViewHolder(view);
        }

        /**
         * Each bind resets the row to its text state, undoing the progress bar shown on click. Any
         * notifyDataSetChanged after a load therefore restores it, and on error the activity
         * triggers this rebind itself.
         */
        private void bindMore(MoreViewHolder holder) {
            holder.moreText.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        }

        class HeadViewHolder extends RecyclerView.ViewHolder {
            private ImageView cover;
            private TextView author, time, title, content;

            public HeadViewHolder(View itemView) {
                super(itemView);
                cover = (ImageView) itemView.findViewById(R.id.ivBookCover);
                author = (TextView) itemView.findViewById(R.id.tvAuthor);
                time = (TextView) itemView.findViewById(R.id.tvTime);
                title = (TextView) itemView.findViewById(R.id.tvTitle);
                content = (TextView) itemView.findViewById(R.id.tvContent);

            }
        }

        class TipViewHolder extends RecyclerView.ViewHolder {
            private TextView tipText;

            public TipViewHolder(View itemView) {
                super(itemView);
                tipText = (TextView) itemView.findViewById(R.id.tvTip);

            }
        }

        class CommentViewHolder extends RecyclerView.ViewHolder {
            private ImageView cover;
            private TextView floor, author, level, time, content, reply;

            public CommentViewHolder(View itemView) {
                super(itemView);
                cover = (ImageView) itemView.findViewById(R.id.ivBookCover);
                floor = (TextView) itemView.findViewById(R.id.tvFloor);
                author = (TextView) itemView.findViewById(R.id.tvAuthor);
                // bindComment writes the level and the comment text into the views found under the
                // tvBookType and tvTitle ids.
                level = (TextView) itemView.findViewById(R.id.tvBookType);
                time = (TextView) itemView.findViewById(R.id.tvTime);
                content = (TextView) itemView.findViewById(R.id.tvTitle);
                reply = (TextView) itemView.findViewById(R.id.tvReply);

            }
        }

        class MoreViewHolder extends RecyclerView.ViewHolder {

            private TextView moreText;
            private ProgressBar progressBar;

            public MoreViewHolder(View itemView) {
                super(itemView);
                moreText = (TextView) itemView.findViewById(R.id.tvMore);
                progressBar = (ProgressBar) itemView.findViewById(R.id.tvProgress);
                // The listener is attached once per holder in the constructor; a click swaps the
                // text for the progress bar and fetches the next page at the current offset.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        moreText.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        loadMore();
                    }
                });
            }
        }

    }


}

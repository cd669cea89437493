/*
 * Lists every bookshelf book not imported from local storage, with how much of it is cached and a
 * button to start or pause caching. loadData filters the sorted bookshelf list and hands it to the
 * adapter. Each bind recomputes a row's progress by counting the files in the book's folder on
 * disk. Download events arrive through EventBus on the main thread, are mapped from book id to row
 * position, and only trigger a rebind of that row, which is how progress moves. The activity
 * receives events from onCreate until onDestroy.
 */
package com.pelrevex.novel.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.bean.RecommendBook;
import com.pelrevex.novel.download.DownloadItem;
import com.pelrevex.novel.download.DownloadTaskInfo;
import com.pelrevex.novel.speech.BookDownloader;
import com.pelrevex.novel.speech.BookshelfRepository;
import com.pelrevex.novel.speech.SettingsManager;
import com.pelrevex.novel.ui.activity.base.TitleBarActivity;
import com.pelrevex.novel.utils.FileUtils;
import com.pelrevex.novel.utils.MathUtils;
import com.pelrevex.novel.utils.ToastUtils;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
* 书籍列表，显示本地存储中是否有书籍的缓存+ 书籍缓存的进度
 */
public class DownloadListActivity extends TitleBarActivity{
    private RecyclerView recyclerView;
    private DownloadAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_list);

        /*书籍下载进度的监控*/
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitleText("缓存管理");
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.activity_download_list_view);
        adapter = new DownloadAdapter(this);
        recyclerView.setAdapter(adapter);

        /*添加一个分割线*/
        recyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this).
                color(getResColor(R.color.novel_theme_line_color)).build());
    }

    @Override
    protected void loadData() {
        // Only books whose isFromSD flag is false are listed, and the repository's sorted order is
        // kept.
        List<RecommendBook> books = BookshelfRepository.getInstance().getSortedRecommendBooks();
        List<RecommendBook> nonSdBooks = new ArrayList<RecommendBook>();
        /*将所有的book中不是本地书籍的列出来，通过adapter显示出来*/
        for(RecommendBook book: books){
            if(!book.isFromSD){
                nonSdBooks.add(book);
            }
        }
        // The null check covers loadData running before initView has created the adapter; in that
        // case the filtered list is not kept.
        if(adapter != null){
            adapter.setBooks(nonSdBooks);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)/*内容更新的时候调用*/
    public void downloadMessage(DownloadTaskInfo info){
        // The event carries no progress itself: notifying the row makes onBindViewHolder count the
        // cached chapter files again.
        int position = adapter.getPosition(info.bookId);
        adapter.notifyItemChanged(position);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)/*内容更新的时候调用*/
    public void showDownProgress(DownloadItem item) {
        /*指示调用者，通过传入的url查找在书架中的书籍位置*/
        int position = adapter.getPosition(item.bookId);
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering is required so EventBus stops holding and calling a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    class DownloadAdapter extends RecyclerView.Adapter{
        private Context context;
        private List<RecommendBook> books;
        /*存储书籍id的位置*/
        private HashMap<String, Integer> positionMap = new HashMap<>();

        public DownloadAdapter(Context context) {
            this.context = context;
        }

        /**
         * Replaces the whole list and redraws every row; the list is used as given, not copied.
         */
        public void setBooks(List<RecommendBook> books){
            this.books = books;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent,viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((DownloadViewHolder)holder,position);
        }

        /**
         * 加载view的信息
         * @param parent
         * @param viewType
         * @return
         */
        public DownloadViewHolder createHolder(ViewGroup parent, int viewType){
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_download_list,parent,false);
            return new DownloadViewHolder(view);
        }

        /*在原来的View上添加数据*/
        public void bindHolder(final DownloadViewHolder holder, int position){
            final RecommendBook book = books.get(position); /*获取书籍的相关信息*/

            holder.titleView.setText(book.title);/*设置书名*/
            /*获取书籍来源*/
            String bookSource = SettingsManager.getInstance().getBookSource(book._id);
            final int chaptersCount = book.chaptersCount;/*获取所有的章节*/
            int finishedCount = 0;/*设置所有完成的章节*/
            // The folder is resolved from the book source stored in settings for this book id, not
            // from the book object; a null folder or a failed listing leaves the count at 0.
            File bookFolder = FileUtils.getBookDir(bookSource);
            if(bookFolder != null) {
                File[] chapters = bookFolder.listFiles();
                if(chapters != null) {
                    // Every entry in the folder counts as one finished chapter, so the count is
                    // only as accurate as the folder contents.
                    finishedCount = chapters.length;
                }
            }

            /*如果章节不为0，那么显示目前完成章节的状态*/
            if(chaptersCount != 0) {
                // MathUtils.divide works on BigDecimal values of the finished and total counts;
                // this branch runs only when chaptersCount is non-zero, so the divisor is never 0.
                double downloadProgress =
                        MathUtils.divide(BigDecimal.valueOf(finishedCount),
                                BigDecimal.valueOf(chaptersCount)).doubleValue();
                // The cast drops the fraction of the computed value, so the bar moves in whole
                // steps while the tip text shows the unrounded double.
                holder.progressBar.setProgress((int) downloadProgress);
                /*获取书籍目前的下载状态*/
                final int state = BookDownloader.getInstance().getDownloadState(book);
                // A full chapter count wins over the downloader state, so a book with all chapter
                // files present shows as complete even while its state is -1. Any state other than
                // -1 to 2 leaves the icon and texts as the recycled holder had them.
                if(finishedCount >= chaptersCount) { /*下载完成*/
                    holder.downloadButton.setImageResource(R.drawable.icon_download_complete);
                    holder.leftTipView.setText("缓存完成");
                    holder.rightTipView.setText("");
                } else if(state == -1) {    /*初始化状态*/
                    holder.downloadButton.setImageResource(R.drawable.icon_download_btn);
                    holder.leftTipView.setText(
                            downloadProgress == 0 ? "无缓存" : ("已缓存" + downloadProgress + "%"));
                    holder.rightTipView.setText(
                            finishedCount + "/" + chaptersCount + "章");
                } else if(state == 0) { /*准备下兹*/
                    holder.downloadButton.setImageResource(R.drawable.icon_download_btn);
                    holder.leftTipView.setText("等待缓存，已缓存" + downloadProgress + "%");
                    holder.rightTipView.setText(finishedCount + "/" + chaptersCount + "章");
                } else if(state == 1) { /*正在下载*/
                    holder.downloadButton.setImageResource(R.drawable.icon_download_pause);
                    holder.leftTipView.setText("正在缓存，已缓存" + downloadProgress + "%...");
                    holder.rightTipView.setText(finishedCount + "/" + chaptersCount + "章");
                } else if(state == 2) { /*下载完成*/
                    holder.downloadButton.setImageResource(R.drawable.icon_download_complete);
                    holder.leftTipView.setText("缓存完成");
                    holder.rightTipView.setText("");
                }

                // A copy is needed because the anonymous listener can only capture effectively
                // final locals.
                final int finalFinishedCount = finishedCount;
                // The listener captures finishedCount and state as they were at bind time; the row
                // only reacts to a newer state after an event rebinds it.
                holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { /*在线小说，显示下载情况*/
                        if(finalFinishedCount >= chaptersCount) {
                            ToastUtils.show("已完成缓存");
                        } else if(state == -1) {
                            // The pause icon is set at once, before any download event arrives, so
                            // the tap has visible feedback; the next rebind then shows the real
                            // state.
                            holder.downloadButton.setImageResource(R.drawable.icon_download_pause);
                            BookDownloader.getInstance().cacheBook(book);
                        } else if(state == 0) {
                            ToastUtils.show("当前缓存任务已存在");
                        } else if(state == 1) { /*暂停*/
                            // In state 1, toggleDownload is used to pause the running download,
                            // and the icon switches back to the download arrow immediately.
                            holder.downloadButton.setImageResource(R.drawable.icon_download_btn);
                            BookDownloader.getInstance().toggleDownload(book);
                        } else if(state == 2) {

                        }
                    }
                });
            } else { /*没有章节信息*/
                holder.leftTipView.setText("无缓存");
                holder.rightTipView.setText("N/A");
                // Holders are recycled, so the bar, icon and listener left by a previously bound
                // book must be cleared here.
                holder.progressBar.setProgress(0);
                holder.downloadButton.setImageResource(R.drawable.icon_download_btn);
                holder.downloadButton.setOnClickListener(null);
            }
        }

        /**
         * 返回书籍在当前列表的位置
         * @param bookId
         * @return
         */
        public int getPosition(String bookId) {
            if(!TextUtils.isEmpty(bookId)) {
                // Each id's position is cached in positionMap after the first linear search over
                // books, and later calls return the cached value directly.
                if(positionMap.get(bookId) != null) {
                    return positionMap.get(bookId);
                } else if(books != null && books.size() > 0) {
                    for(int i = 0; i < books.size(); ++i) {
                        if(bookId.equals((books.get(i))._id)) {
                            positionMap.put(bookId, i);
                            return i;
                        }
                    }
                }
            }
            // Row 0 is returned for an empty id, an empty list or an id not in the list, so such
            // events refresh the first row.
            return 0;
        }

        @Override
        public int getItemCount() {
            // Zero items until setBooks has been called with a list.
            return books == null ? 0 : books.size();
        }

        class DownloadViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView;    /*标题*/
            private ProgressBar progressBar;/*进度条*/
            private TextView leftTipView; /*已经缓存了多少*/
            private TextView rightTipView;/*缓存的章节*/
            private ImageView downloadButton;/*下载这本书*/

            public DownloadViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.item_download_list_title);
                progressBar = (ProgressBar) itemView.findViewById(R.id.item_download_list_progress);
                leftTipView = (TextView) itemView.findViewById(R.id.item_download_list_left_tip);
                rightTipView = (TextView) itemView.findViewById(R.id.item_download_list_right_tip);
                downloadButton = (ImageView) itemView.findViewById(R.id.item_download_list_download_btn);
            }
        }
    }
}

/*
 * Reads and writes the bookshelf, saved topic book lists, saved web items and reading history,
 * leaving storage to the database managers and file helpers. Every shelf update routed through
 * saveRecommendBook also writes a history entry built from the book. Setting a book on top,
 * stamping its reading time or changing its chapter count therefore touch history too, while
 * setBookGroup saves directly and does not. Shelf lists are sorted in place by one of two
 * comparators, chosen by SettingsManager's update sort setting. Topic and web item operations
 * report their outcome with toasts. One shared instance comes from getInstance, created under
 * double-checked locking on a volatile field.
 */
package com.pelrevex.novel.speech;

import android.text.TextUtils;

import com.pelrevex.novel.bean.RecommendBook;
import com.pelrevex.novel.bean.RecommendHistoryBook;
import com.pelrevex.novel.bean.TopicBookListBean;
import com.pelrevex.novel.bean.h5.H5Item;
import com.pelrevex.novel.config.AppConfig;
import com.pelrevex.novel.db.biz.H5ItemDBManager;
import com.pelrevex.novel.db.biz.HistoryBookDBManager;
import com.pelrevex.novel.db.biz.RecommendBookDBManager;
import com.pelrevex.novel.db.biz.TopicBookDBManager;
import com.pelrevex.novel.utils.AppContext;
import com.pelrevex.novel.utils.DateUtils2;
import com.pelrevex.novel.utils.FileUtils;
import com.pelrevex.novel.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BookshelfRepository {
    private static volatile BookshelfRepository instance;

    private BookshelfRepository() {
    }

    public static BookshelfRepository getInstance() {
        if (instance == null) {
            synchronized (BookshelfRepository.class) {
                if (instance == null) {
                    instance = new BookshelfRepository();
                }
            }
        }
        return instance;
    }

    // 查询所有收藏
    public List<RecommendBook> getRecommendBooks(){
        return RecommendBookDBManager.getInstance().getRecommendBookList();
    }

    public void saveRecommendBook(RecommendBook bookBean){
        RecommendBookDBManager.getInstance().saveRecommendBook(bookBean);
        // Each shelf save also writes a history entry built from the book, so every caller of this
        // method adds to reading history.
        saveHistoryBook(new RecommendHistoryBook(bookBean));
    }

    // 获取排序后的收藏列表
    public List<RecommendBook> getSortedRecommendBooks() {
        List<RecommendBook> collBookBeanList = getRecommendBooks();
        if (collBookBeanList != null) {
            // A value of 0 orders by update time, and any other value by recent reading time. The
            // list from the database manager is sorted in place and returned. A null list is
            // returned as is.
            if (SettingsManager.getInstance().getUpdateSort() == 0) {
                Collections.sort(collBookBeanList, new UpdatedTimeComparator());
            } else {
                Collections.sort(collBookBeanList, new RecentReadingComparator());
            }
        }
        return collBookBeanList;
    }


    // 按分组查询收藏
    public List<RecommendBook> getRecommendBooksByGroup(String groupid){
        // Uses the same sort choice as getSortedRecommendBooks, applied to the list the manager
        // returns for groupid.
        List<RecommendBook> collBookBeanList = RecommendBookDBManager
                .getInstance().getRecommendBookList(groupid);
        if (collBookBeanList != null) {
            if (SettingsManager.getInstance().getUpdateSort() == 0) {
                Collections.sort(collBookBeanList, new UpdatedTimeComparator());
            } else {
                Collections.sort(collBookBeanList, new RecentReadingComparator());
            }
        }
        return collBookBeanList;
    }


    // 通过id查询收藏
    public RecommendBook getRecommendBook(String bookid) {
        return RecommendBookDBManager.getInstance().getRecommendBook(bookid);
    }

    public boolean isRecommendExist(String bookid) {
        return RecommendBookDBManager.getInstance().isExistRecommend(bookid);
    }

    // 判断是否被置顶
    public boolean isTopBook(String bookid){
        RecommendBook collBean = getRecommendBook(bookid);
        // A book that is not on the shelf counts as not on top.
        return collBean != null ? collBean.isTop : false;
    }


    /**********Remove*Update***********/
    public void removeRecommendBook(String bookid) {
        RecommendBookDBManager.getInstance().deleteRecommendBook(bookid);
    }

    public void removeRecommendBooks(List<RecommendBook> collBooks, boolean isDeleteFile) {
        RecommendBookDBManager.getInstance().deleteRecommendBookList(collBooks);
        if(isDeleteFile){
            // For each book, the directory, cached toc and settings record are removed in that
            // order. An IOException stops the remaining steps for that book only, and the loop
            // moves on to the next book.
            for (RecommendBook book:collBooks ){
                try {
                    FileUtils.deleteFileOrDirectory(FileUtils.getBookDir(book._id));
                    ChapterCacheManager.getInstance().removeBookToc(AppContext.getContext(), book._id);
                    SettingsManager.getInstance().deleteBookRecord(book._id);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /** 设置分组*/
    public boolean setBookGroup(RecommendBook collBean, String groupid){
        // A null book or an empty groupid changes nothing and returns false. On success the book
        // is written straight to the manager, so no history entry is added.
        if (collBean != null && !TextUtils.isEmpty(groupid)){
            collBean.groupId = groupid;
            RecommendBookDBManager.getInstance()
                    .saveRecommendBook(collBean);
            return true;
        }
        return false;
    }

    /*****************RecommendBook*****************/

    public boolean addRecommendBookIfAbsent(RecommendBook bookBean, boolean isSyncAddHistory) {
        // A book already on the shelf is left untouched, including its reading time, and false is
        // returned.
        if(!RecommendBookDBManager.getInstance().isExistRecommend(bookBean._id)) {
            // Stamping the current time places a new book first within its section under
            // RecentReadingComparator.
            bookBean.recentReadingTime = DateUtils2.getCurrentTime();
            saveRecommendBook(bookBean);
            return true;
        }
        return false;
    }

    public boolean addRecommendBook(RecommendBook collBean) {
        return addRecommendBookIfAbsent(collBean,true);
    }

    /**
     * Returns false when the book is not on the shelf. Otherwise it saves the new count, and
     * through saveRecommendBook a history entry as well.
     */
    public boolean updateChaptersCount(String bookid,int chaptersCount) {
        RecommendBook recommendBook = getRecommendBook(bookid);

        if (recommendBook == null) {
            return false;
        }else {
            recommendBook.chaptersCount = chaptersCount;
            saveRecommendBook(recommendBook);
            return true;
        }
    }


    public void setTop(String bookid, boolean isTop) {
        RecommendBook collBean = getRecommendBook(bookid);
        if (collBean != null){
            collBean.isTop = isTop;
            saveRecommendBook(collBean);
        }
    }

    public void updateRecentReadingTime(String bookid) {
        RecommendBook collBean = getRecommendBook(bookid);
        if (collBean != null){
            collBean.recentReadingTime = DateUtils2.getCurrentTime();
            saveRecommendBook(collBean);
        }
    }

    public void clearRecommendBooks() {
        try {
            // Database rows are deleted before the book files. An exception from either is only
            // printed, and a failed row delete also skips the file delete.
            RecommendBookDBManager.getInstance().deleteAll();
            FileUtils.deleteFileOrDirectory(new File(AppConfig.BOOK_PATH));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**************书单收藏***************/
    public List<TopicBookListBean> getTopicBooks() {
         return TopicBookDBManager.getInstance().getAllTopicBookList();
    }

    public void removeTopicBook(String bookid) {
        TopicBookDBManager.getInstance().deleteTopicBook(bookid);
        // The success toast shows whether or not a matching entry existed.
        ToastUtils.showToast("取消收藏成功");
    }

    public void addTopicBook(TopicBookListBean bean) {
        // A null bean returns without a toast.
        if(bean ==null){
            return;
        }

        // An entry whose _id is already stored is not saved again, and the user sees a different
        // toast instead.
        if(TopicBookDBManager.getInstance().isExistTopicBook(bean._id)){
            ToastUtils.showToast("已经收藏过啦");
        }else{
            TopicBookDBManager.getInstance().saveTopicBook(bean);
            ToastUtils.showToast("收藏成功");
        }
    }

    /**********H5相关***********/
    public void removeH5Item(H5Item h5Item) {
        H5ItemDBManager.getInstance().deleteH5Item(h5Item);
        ToastUtils.showToast("删除成功");
    }

    public List<H5Item> getH5Items() {
        return H5ItemDBManager.getInstance().getAllH5ItemList();
    }


    /*****************浏览历史*****************/

    public List<RecommendHistoryBook> getHistoryBooks() {
        return HistoryBookDBManager.getInstance().getAllHistoryBookList();
    }

    public void saveHistoryBook(RecommendHistoryBook recommendHistoryBook) {
        HistoryBookDBManager.getInstance().saveHistoryBook(recommendHistoryBook);
    }

    public void removeHistoryBook(String bookId) {
        HistoryBookDBManager.getInstance().deleteHistoryBook(bookId);
    }


    /*****************排序规则*****************/

    /**
     * 本地书籍在后; 置顶在前; 更新时间晚的在前, 无更新时间的在后;
     */
    static class UpdatedTimeComparator implements Comparator<RecommendBook> {
        @Override
        public int compare(RecommendBook o1, RecommendBook o2) {

            if (o1.isFromSD || o2.isFromSD) {
                if (o1.isFromSD && !o2.isFromSD) {
                    return 1;
                } else if (!o1.isFromSD && o2.isFromSD) {
                    return -1;
                } else {
                    if ((o1.isTop && o2.isTop) || (!o1.isTop && !o2.isTop)) {
                        // Null updated values go last. A null o1 against a dated o2 returns 1, a
                        // dated o1 against a null o2 returns -1, and two nulls compare equal.
                        return (o2.updated != null ? (o1.updated == null ? 1 : o2.updated.compareTo(o1.updated)) : (o1.updated == null ? 0 : -1));
                    } else {
                        return o1.isTop ? -1 : 1;
                    }
                }
            } else {
                if ((o1.isTop && o2.isTop) || (!o1.isTop && !o2.isTop)) {
                    return (o2.updated != null ? (o1.updated == null ? 1 : o2.updated.compareTo(o1.updated)) : (o1.updated == null ? 0 : -1));
                } else {
                    return o1.isTop ? -1 : 1;
                }
            }
        }
    }

    /**
     * A group row has no reading time; it sorts after the books.
     */
    private static String readingTime(RecommendBook book) {
        return book.recentReadingTime == null ? "" : book.recentReadingTime;
    }

    /**
     * 本地书籍在后; 置顶在前; 阅读时间晚的在前;
     */
    static class RecentReadingComparator implements Comparator<RecommendBook> {
        @Override
        public int compare(RecommendBook o1, RecommendBook o2) {
            if (o1.isFromSD || o2.isFromSD) {
                if (o1.isFromSD && !o2.isFromSD) {
                    return 1;
                } else if (!o1.isFromSD && o2.isFromSD) {
                    return -1;
                } else {
                    if ((o1.isTop && o2.isTop) || (!o1.isTop && !o2.isTop)) {
                        // Times are compared as strings, newest first. This matches time order
                        // only when every stored value uses the same fixed-width layout with the
                        // largest unit first.
                        return readingTime(o2).compareTo(readingTime(o1));
                    } else {
                        return o1.isTop ? -1 : 1;
                    }
                }
            } else {
                if ((o1.isTop && o2.isTop) || (!o1.isTop && !o2.isTop)) {
                    return readingTime(o2).compareTo(readingTime(o1));
                } else {
                    return o1.isTop ? -1 : 1;
                }
            }
        }
    }

}

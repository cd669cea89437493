/*
 * Keeps the reading-history book list in the RecommendHistoryBook table through the shared
 * DaoHelper session. Single-book reads and deletes find a book by its _id column. Each list save
 * and list delete runs in one transaction.
 */
package com.pelrevex.novel.db.biz;

import com.pelrevex.novel.bean.RecommendHistoryBook;
import com.pelrevex.novel.db.DaoHelper;
import com.pelrevex.novel.greendao.DaoSession;
import com.pelrevex.novel.greendao.RecommendHistoryBookDao;

import java.util.List;

public class HistoryBookDBManager {

    private DaoSession mDaoSession;
    private RecommendHistoryBookDao mHistoryBookDao;
    private static HistoryBookDBManager mInstance;

    private HistoryBookDBManager() {
        mDaoSession = DaoHelper.getInstance().getSession();
        mHistoryBookDao = mDaoSession.getRecommendHistoryBookDao();
    }

    public static HistoryBookDBManager getInstance() {
        if (mInstance == null) {
            synchronized (HistoryBookDBManager.class) {
                if (mInstance == null)
                    mInstance = new HistoryBookDBManager();
            }
        }
        return mInstance;
    }

    /**
     * Inserts new rows and overwrites rows whose key already exists, all in one transaction.
     */
    public void saveHistoryBookList(List<RecommendHistoryBook> books) {
        mHistoryBookDao.insertOrReplaceInTx(books);
    }

    public void saveHistoryBook(RecommendHistoryBook book) {
        mHistoryBookDao.insertOrReplace(book);
    }

    public List<RecommendHistoryBook> getAllHistoryBookList() {
        return mHistoryBookDao.loadAll();
    }

    /**
     * Matches _id against bookId and returns the first row, or null when none exists.
     */
    public RecommendHistoryBook getHistoryBook(String bookId) {
        RecommendHistoryBook result = null;

        List<RecommendHistoryBook> list = mHistoryBookDao.queryBuilder()
                .where(RecommendHistoryBookDao.Properties._id.eq(bookId)).list();

        if (list != null && list.size() != 0) {
            result = list.get(0);
        }
        return result;
    }


    public boolean isExistHistoryBook(String bookId) {
        return getHistoryBook(bookId) != null;
    }

    /**
     * Looks the book up first so the delete uses the stored entity. An id with no row does
     * nothing.
     */
    public void deleteHistoryBook(String bookId) {
        RecommendHistoryBook book = getHistoryBook(bookId);
        if (book != null) {
            mHistoryBookDao.delete(book);
        }
    }

    /**
     * Null or empty lists are skipped. Otherwise all given rows are deleted in a single
     * transaction.
     */
    public void deleteHistoryBookList(List<RecommendHistoryBook> books) {
        if (books != null && books.size() != 0)
            mHistoryBookDao.deleteInTx(books);
    }

    public void deleteAll() {
        mHistoryBookDao.deleteAll();
    }

}

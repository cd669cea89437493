/*
 * Stores reading bookmarks per book through the greenDAO session taken from DaoHelper. Lookups,
 * the existence check and the raw-SQL delete all filter on bookId, and most also filter on
 * chapter. Saving replaces by the entity's key. clearBookMark removes all of a book's marks on an
 * async session and reports back through Callback.
 */
package com.pelrevex.novel.db.biz;

import com.pelrevex.novel.bean.support.BookMark;
import com.pelrevex.novel.db.DaoHelper;
import com.pelrevex.novel.greendao.BookMarkDao;
import com.pelrevex.novel.greendao.DaoSession;

import java.util.List;

public class BookMarkDBManager {

    private DaoSession mDaoSession;
    private BookMarkDao mBookMarkDao;
    private static BookMarkDBManager mInstance;

    private BookMarkDBManager() {
        mDaoSession = DaoHelper.getInstance().getSession();
        mBookMarkDao = mDaoSession.getBookMarkDao();
    }

    /**
     * Creates the single instance lazily with double-checked locking. The constructor reads the
     * session and DAO once, so every caller shares them.
     */
    public static BookMarkDBManager getInstance() {
        if (mInstance == null) {
            synchronized (BookMarkDBManager.class) {
                if (mInstance == null)
                    mInstance = new BookMarkDBManager();
            }
        }
        return mInstance;
    }

    public void saveBookMark(BookMark bookMarkBean) {
        mBookMarkDao.insertOrReplace(bookMarkBean);
    }

    public List<BookMark> getBookMarkList(String bookId) {
        return mBookMarkDao.queryBuilder().where(BookMarkDao.Properties.BookId.eq(bookId)).list();
    }

    /**
     * Returns at once. The query and delete run later on greenDAO's async worker inside one
     * transaction. callback.onNext fires on that worker after the delete, not on the caller's
     * thread. A null callback is allowed.
     */
    public void clearBookMark(String bookId, final Callback callback) {

        mDaoSession.startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {

                List<BookMark> list = getBookMarkList(bookId);
                mBookMarkDao.deleteInTx(list);
                if (callback != null)
                    callback.onNext();
            }
        });
    }

    /**
     * Deletes by bookId and chapter rather than by key, so every mark in that chapter is removed.
     * Single quotes in bookId are doubled: for bookId "a'b" and chapter 3 the statement ends with
     * = 'a''b' AND <chapter column> = 3. A null bookId becomes the text 'null'.
     */
    public void delBookMark(BookMark bookMark) {
        String identifier = mBookMarkDao.getTablename();
        StringBuilder builder = new StringBuilder("DELETE FROM ").
                append(identifier).
                append(" WHERE ").
                append(BookMarkDao.Properties.BookId.columnName)
                .append(" =").
                append(" '").
                append(String.valueOf(bookMark.bookId).replace("'", "''")).
                append("'").
                append(" AND ").
                append(BookMarkDao.Properties.Chapter.columnName).
                append(" =").
                append(" ").
                append(bookMark.chapter);
        String sql = builder.toString();
        // 按 bookId 和 chapter 删除数据库中对应的书签
        mDaoSession.getDatabase().execSQL(sql);
    }

    /**
     * 检查该章是否有书签数据
     */

    public boolean isBookMarkExist(String bookId, BookMark bookMark) {
        // Uses the bookId argument, not bookMark.bookId, together with bookMark.chapter. It is
        // true when at least one row matches.
        List<BookMark> list = mBookMarkDao.queryBuilder()
                .where(BookMarkDao.Properties.BookId.eq(bookId),
                BookMarkDao.Properties.Chapter.eq(bookMark.chapter)).list();
        if (list != null && list.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public void deleteAll(){
        mBookMarkDao.deleteAll();
    }

    public interface Callback {
        void onNext();
    }
}

/*
 * Keeps reading-progress records per book in the BookRecordBean table, reached through the session
 * shared from DaoHelper. Saving replaces by entity key. Reading takes the first row whose bookId
 * matches. Deleting issues a raw DELETE on the bookId column.
 */
package com.pelrevex.novel.db.biz;

import com.pelrevex.novel.db.DaoHelper;
import com.pelrevex.novel.greendao.BookRecordBeanDao;
import com.pelrevex.novel.greendao.DaoSession;
import com.pelrevex.novel.widget.readview.BookRecordBean;

import java.util.List;

public class BookRecordDBManager {
    private DaoSession mDaoSession;
    private BookRecordBeanDao mBookRecordDao;
    private static BookRecordDBManager mInstance;

    private BookRecordDBManager() {
        mDaoSession = DaoHelper.getInstance().getSession();
        mBookRecordDao = mDaoSession.getBookRecordBeanDao();
    }

    public static BookRecordDBManager getInstance() {
        if (mInstance == null) {
            synchronized (BookRecordDBManager.class) {
                if (mInstance == null)
                    mInstance = new BookRecordDBManager();
            }
        }
        return mInstance;
    }

    public void saveBookRecord(BookRecordBean bookRecord) {
        mBookRecordDao.insertOrReplace(bookRecord);
    }

    /**
     * Returns null both when no row matches and when the query throws, because the exception is
     * only printed. Callers cannot tell the two cases apart.
     */
    public BookRecordBean getBookRecord(String bookId) {
        BookRecordBean bookRecord = null;
        try {
            List<BookRecordBean> list = mBookRecordDao.queryBuilder()
                    .where(BookRecordBeanDao.Properties.BookId.eq(bookId)).list();
            if (list != null && list.size() != 0) {
                bookRecord = list.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookRecord;
    }

    /**
     * Removes every row with this bookId. Single quotes are doubled so the value stays inside the
     * literal, e.g. "x'y" becomes 'x''y'. A null bookId turns into the text 'null' through
     * String.valueOf.
     */
    public void delBookRecord(String bookId) {
        String identifier = mBookRecordDao.getTablename();
        StringBuilder builder = new StringBuilder("DELETE FROM ").
                append(identifier).
                append(" WHERE ").
                append(BookRecordBeanDao.Properties.BookId.columnName)
                .append(" = '").append(String.valueOf(bookId).replace("'", "''")).append("'");
        mDaoSession.getDatabase().execSQL(builder.toString());
    }
}

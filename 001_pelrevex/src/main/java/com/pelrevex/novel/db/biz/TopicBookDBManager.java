/*
 * Caches topic book lists as TopicBookListBean rows through the shared DaoHelper session.
 * Single-topic reads and deletes find a row by its _id column. Bulk saves and bulk deletes each
 * run in one transaction.
 */
package com.pelrevex.novel.db.biz;

import com.pelrevex.novel.bean.TopicBookListBean;
import com.pelrevex.novel.db.DaoHelper;
import com.pelrevex.novel.greendao.DaoSession;
import com.pelrevex.novel.greendao.TopicBookListBeanDao;

import java.util.List;

public class TopicBookDBManager {

    private DaoSession mDaoSession;
    private TopicBookListBeanDao mTopicBookDao;
    private static TopicBookDBManager mInstance;

    private TopicBookDBManager() {
        mDaoSession = DaoHelper.getInstance().getSession();
        mTopicBookDao = mDaoSession.getTopicBookListBeanDao();
    }

    public static TopicBookDBManager getInstance() {
        if (mInstance == null) {
            synchronized (TopicBookDBManager.class) {
                if (mInstance == null)
                    mInstance = new TopicBookDBManager();
            }
        }
        return mInstance;
    }

    /**
     * Inserts new rows and overwrites rows whose key already exists, all in one transaction.
     */
    public void saveTopicBookList(List<TopicBookListBean> books) {
        mTopicBookDao.insertOrReplaceInTx(books);
    }

    public void saveTopicBook(TopicBookListBean book) {
        mTopicBookDao.insertOrReplace(book);
    }

    public List<TopicBookListBean> getAllTopicBookList() {
        return mTopicBookDao.loadAll();
    }

    /**
     * Matches _id against topicId and returns the first row, or null when none exists.
     */
    public TopicBookListBean getTopicBook(String topicId) {
        TopicBookListBean result = null;

        List<TopicBookListBean> list = mTopicBookDao.queryBuilder()
                .where(TopicBookListBeanDao.Properties._id.eq(topicId)).list();

        if (list != null && list.size() != 0) {
            result = list.get(0);
        }
        return result;
    }

    public boolean isExistTopicBook(String topicId) {
        return getTopicBook(topicId) != null;
    }

    /**
     * Looks the row up first so the delete uses the stored entity. An unknown topicId does
     * nothing.
     */
    public void deleteTopicBook(String topicId) {
        TopicBookListBean book = getTopicBook(topicId);
        if (book != null) {
            mTopicBookDao.delete(book);
        }
    }

    /**
     * Null or empty lists are skipped. Otherwise all given rows are deleted in a single
     * transaction.
     */
    public void deleteTopicBookList(List<TopicBookListBean> books) {
        if (books != null && books.size() != 0)
            mTopicBookDao.deleteInTx(books);
    }

    public void deleteAll() {
        mTopicBookDao.deleteAll();
    }

}

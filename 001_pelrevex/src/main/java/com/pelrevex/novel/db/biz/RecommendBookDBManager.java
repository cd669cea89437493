/*
 * Stores the bookshelf in the RecommendBook table, which holds both books and groups. A group row
 * has isGroup true and groupId equal to its _id. A book row has isGroup false and a groupId naming
 * its group, or an empty or null groupId at the top level. The list queries split rows along these
 * two fields. Group pinning reads a group row, changes isTop and writes it back. The constructor
 * also sets greenDAO's static query and value logging flags, which affect every QueryBuilder in
 * the process.
 */
package com.pelrevex.novel.db.biz;

import android.text.TextUtils;

import com.pelrevex.novel.bean.RecommendBook;
import com.pelrevex.novel.db.DaoHelper;
import com.pelrevex.novel.greendao.DaoSession;
import com.pelrevex.novel.greendao.RecommendBookDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class RecommendBookDBManager {

    private DaoSession mDaoSession;
    private RecommendBookDao mRecommendBookDao;
    private static RecommendBookDBManager mInstance;

    private RecommendBookDBManager() {
        mDaoSession = DaoHelper.getInstance().getSession();
        mRecommendBookDao = mDaoSession.getRecommendBookDao();
        setDebug();
    }

    private void setDebug(){
        // 打开 greenDAO 查询日志
        QueryBuilder.LOG_SQL = true;
        QueryBuilder.LOG_VALUES = true;
    }

    public static RecommendBookDBManager getInstance() {
        if (mInstance == null) {
            synchronized (RecommendBookDBManager.class) {
                if (mInstance == null)
                    mInstance = new RecommendBookDBManager();
            }
        }
        return mInstance;
    }

    public void saveRecommendBookList(List<RecommendBook> books) {
        mRecommendBookDao.insertOrReplaceInTx(books);
    }

    // 用给定的分组id 保存分组，只有分组名称和分组id
    public void saveRecommendGroup(String groupId,String name) {
        // An empty groupId or name saves nothing. _id is set to groupId so
        // getRecommendBook(groupId) also returns the group row.
        if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(name)) {
            RecommendBook book = new RecommendBook();
            book.groupName=name;
            book.isGroup=true;
            book.groupId=groupId;
            book._id=groupId;

            mRecommendBookDao.insertOrReplace(book);
        }
    }

    // 本地新建分组，只有分组名称，分组id 由 "group_"+时间戳 生成
    public void saveRecommendGroup(String name) {
        // An empty name saves nothing. The id comes from the current time in milliseconds, so a
        // reading of 123 gives "group_123". Two groups created in the same millisecond share an
        // id, and the later insertOrReplace overwrites the earlier one.
        if (!TextUtils.isEmpty(name)) {
            RecommendBook book = new RecommendBook();
            book.groupName=name;
            book.isGroup=true;
            book.groupId="group_" + System.currentTimeMillis();
            book._id=book.groupId;

            mRecommendBookDao.insertOrReplace(book);
        }
    }

    /**
     * Only the group row is removed. Book rows with this groupId are left as they are.
     */
    public void deleteRecommendGroup(String groupId) {
        RecommendBook group = getRecommendGroup(groupId);
        if (group != null) {
            mRecommendBookDao.delete(group);
        }
    }

    public void saveRecommendBook(RecommendBook book) {
        mRecommendBookDao.insertOrReplace(book);
    }

    // 满足任一条件即返回：groupId 为 ""、groupId 的第二个条件、是分组
    public List<RecommendBook> getRecommendBookList() {
        // A row qualifies when any one of three conditions holds: groupId is "", groupId is null,
        // or the row is a group. The result is ungrouped books plus every group. For example, a
        // book with groupId "group_123" is left out, while the group row "group_123" itself is
        // included.
        return mRecommendBookDao.queryBuilder()
                .whereOr(RecommendBookDao.Properties.GroupId.eq(""), RecommendBookDao.Properties.GroupId.isNull(),
                RecommendBookDao.Properties.IsGroup.eq(true)).list();
    }

    // 某个分组下面的书籍
    public List<RecommendBook> getRecommendBookList(String groupId) {
        // An empty groupId returns null, not an empty list. Otherwise only book rows (isGroup
        // false) in that group are returned, so the group's own row is excluded.
        if (TextUtils.isEmpty(groupId))
            return null;
        return mRecommendBookDao.queryBuilder()
                .where(RecommendBookDao.Properties.GroupId.eq(groupId),
                RecommendBookDao.Properties.IsGroup.eq(false)).list();
    }

    /**
     * Same filter, capped at limit rows. No ordering is set, so which rows come back is up to the
     * database.
     */
    public List<RecommendBook> getRecommendBookList(String groupId,int limit) {
        if (TextUtils.isEmpty(groupId))
            return null;
        return mRecommendBookDao.queryBuilder()
                .where(RecommendBookDao.Properties.GroupId.eq(groupId),
                RecommendBookDao.Properties.IsGroup.eq(false)).limit(limit).list();
    }

    /**
     * Counts the book rows in the group without loading them. It returns 0 for an empty groupId,
     * the same as for an empty group.
     */
    public long getRecommendGroupSize(String groupId) {
        if (TextUtils.isEmpty(groupId))
            return 0;
        return mRecommendBookDao.queryBuilder()
                .where(RecommendBookDao.Properties.GroupId.eq(groupId),
                RecommendBookDao.Properties.IsGroup.eq(false)).count();
    }

    /**
     * Looks up by _id, which matches books and groups alike. It returns null when there is no row
     * or when the query throws.
     */
    public RecommendBook getRecommendBook(String bookId) {
        RecommendBook book=null;
        try {
            List<RecommendBook> list = mRecommendBookDao.queryBuilder()
                    .where(RecommendBookDao.Properties._id.eq(bookId)).list();
            if (list != null && list.size() != 0) {
                book = list.get(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return book;
    }


    /**
     * Returns false both when the group does not exist and when it is not pinned.
     */
    public boolean isGroupTop(String groupId) {
        RecommendBook group =getRecommendGroup(groupId);
        if(group !=null){
            return  group.isTop;
        }
        return false;
    }

    /**
     * Reads the group row, sets isTop and saves the row back. An unknown groupId changes nothing.
     */
    public void topGroup(String groupId ,boolean flag) {
        RecommendBook group =getRecommendGroup(groupId);
        if(group !=null){
            group.isTop =flag;
            mRecommendBookDao.insertOrReplace(group);
        }
    }


    /**
     * Requires isGroup true, so a book row with the same groupId is never returned. It returns
     * null for an empty id, for no match, or when the query throws.
     */
    public RecommendBook getRecommendGroup(String groupId) {
        RecommendBook book=null;
        try {
            if (TextUtils.isEmpty(groupId))
                return null;
            List<RecommendBook> list = mRecommendBookDao.queryBuilder()
                    .where(RecommendBookDao.Properties.GroupId.eq(groupId),
                    RecommendBookDao.Properties.IsGroup.eq(true)).list();
            if (list != null && list.size() != 0) {
                book = list.get(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return book;
    }

    /**
     * Returns null only if the query throws. When there are no groups the result is an empty list.
     */
    public List<RecommendBook> getAllRecommendGroupList() {
        List<RecommendBook> groupList =null;
        try {
            //false 才是书籍，只查询所有的分组
            groupList = mRecommendBookDao.queryBuilder()
                    .where(RecommendBookDao.Properties.IsGroup.eq(true)).list();//可能查询结果为0
        }catch (Exception e){
            e.printStackTrace();
        }
        return groupList;
    }

    public boolean isExistRecommend(String bookId) {
        return getRecommendBook(bookId) != null;
    }

    /**
     * Goes through getRecommendBook, so an _id belonging to a group deletes that group row as
     * well.
     */
    public void deleteRecommendBook(String bookId) {
        RecommendBook book = getRecommendBook(bookId);
        if (book != null) {
            mRecommendBookDao.delete(book);
        }
    }

    /**
     * Null or empty lists are skipped. Otherwise all given rows are deleted in one transaction.
     */
    public void deleteRecommendBookList(List<RecommendBook> books) {
        if (books != null && books.size() != 0)
            mRecommendBookDao.deleteInTx(books);
    }

    public void deleteAll() {
        mRecommendBookDao.deleteAll();
    }

}

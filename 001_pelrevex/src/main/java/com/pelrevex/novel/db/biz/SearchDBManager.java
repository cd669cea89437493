/*
 * Records search terms as SearchBean rows and reads them back newest first by Id. The synchronous
 * save skips empty terms and any term equal to the most recent one, using isLastSame. The
 * asynchronous save writes on greenDAO's async session without that check. The history list
 * returns at most 20 rows.
 */
package com.pelrevex.novel.db.biz;

import android.text.TextUtils;

import com.pelrevex.novel.bean.SearchBean;
import com.pelrevex.novel.db.DaoHelper;
import com.pelrevex.novel.greendao.DaoSession;
import com.pelrevex.novel.greendao.SearchBeanDao;

import java.util.List;

public class SearchDBManager {

    private DaoSession mDaoSession;
    private SearchBeanDao mSearchDao;
    private static SearchDBManager mInstance;

    private SearchDBManager() {
        mDaoSession = DaoHelper.getInstance().getSession();
        mSearchDao = mDaoSession.getSearchBeanDao();
    }

    public static SearchDBManager getInstance() {
        if (mInstance == null) {
            synchronized (SearchDBManager.class) {
                if (mInstance == null)
                    mInstance = new SearchDBManager();
            }
        }
        return mInstance;
    }


    /**
     * 异步存储search历史记录
     * */
    public void saveAsyncSearchHistory(final String searchResult) {

        // The caller returns before the write happens. The insert runs later on the async worker
        // inside a transaction, and neither empty nor repeated terms are filtered out.
        mDaoSession.startAsyncSession().runInTx(new Runnable() {
            public void run() {
                SearchBean searchBean = new SearchBean();
                searchBean.setResult(searchResult);
                mSearchDao.insertOrReplace(searchBean);
            }
        });
    }

    /**
     * 同步存储search历史记录
     * */
    public void saveSynSearchHistory(String searchResult) {
        // Stops when isLastSame is true, which also covers null and empty strings. So "abc"
        // searched twice in a row is not written the second time. In "abc", "x", "abc" the third
        // search is not blocked, because only the newest row is compared.
        if (isLastSame(searchResult))
            return;
        SearchBean searchBean = new SearchBean();
        searchBean.setResult(searchResult);
        mSearchDao.insertOrReplace(searchBean);
    }


    /**
     * 判断这次存储 和上一次搜索结果是否相同；
     */
    public boolean isLastSame(String result) {
        // Returns true for empty input, so callers treat it as nothing to save. With no rows yet
        // it returns false. Otherwise it compares with the result of the row with the highest Id.
        if (TextUtils.isEmpty(result))
            return true;

        //查询上一次的记录

        List<SearchBean> list = mSearchDao.queryBuilder()
                .orderDesc(SearchBeanDao.Properties.Id).limit(1).list();
        if (list == null || list.size() == 0) {
            return false;
        }
        return result.equals(list.get(0).result);
    }



    /**
     * 判断是否已经存在该条搜索记录
     * */
    public boolean isInSearchHistory(String searchResult) {

        // Uses exact equality on the result column against every stored row, not only the newest
        // one.
        List<SearchBean> list = mSearchDao.queryBuilder()
                .where(SearchBeanDao.Properties.Result.eq(searchResult)).list();
        if (list == null || list.size() == 0) {//还没有搜索记录
            return false;
        } else {
            //搜索记录已经存在数据库中
            return true;
        }
    }

    /**
     * 获取最多 20 条搜索记录
     * */
    public List<SearchBean> getSearchHistoryList() {
        // Rows are ordered by highest Id first. Older rows beyond the 20 stay in the table and are
        // only left out of this list.
        return mSearchDao.queryBuilder()
                .orderDesc(SearchBeanDao.Properties.Id).limit(20).list();
    }

    /**
     * 清除搜索历史记录
     * */
    public void clearSearchHistoryList() {
        mSearchDao.deleteAll();
    }


}

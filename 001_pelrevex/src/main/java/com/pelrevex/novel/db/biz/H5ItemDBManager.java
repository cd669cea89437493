/*
 * Persists H5Item entries through the shared DaoHelper session. Fetching and the existence check
 * identify an item by its title and link pair. Saves and deletes go by the entity's key through
 * insertOrReplace and delete.
 */
package com.pelrevex.novel.db.biz;

import com.pelrevex.novel.bean.h5.H5Item;
import com.pelrevex.novel.db.DaoHelper;
import com.pelrevex.novel.greendao.DaoSession;
import com.pelrevex.novel.greendao.H5ItemDao;

import java.util.List;

public class H5ItemDBManager {

    private DaoSession mDaoSession;
    private H5ItemDao mH5ItemDao;
    private static H5ItemDBManager mInstance;

    private H5ItemDBManager() {
        mDaoSession = DaoHelper.getInstance().getSession();
        mH5ItemDao = mDaoSession.getH5ItemDao();
    }

    public static H5ItemDBManager getInstance() {
        if (mInstance == null) {
            synchronized (H5ItemDBManager.class) {
                if (mInstance == null)
                    mInstance = new H5ItemDBManager();
            }
        }
        return mInstance;
    }

    /**
     * Inserts new items and overwrites those whose key already exists, all in one transaction.
     */
    public void saveH5ItemList(List<H5Item> list) {
        mH5ItemDao.insertOrReplaceInTx(list);
    }

    public void saveH5Item(H5Item h5Item) {
        mH5ItemDao.insertOrReplace(h5Item);
    }

    public List<H5Item> getAllH5ItemList() {
        return mH5ItemDao.loadAll();
    }

    /**
     * A null argument returns null without querying. Otherwise both title and link must be equal,
     * and the first match is returned if several exist.
     */
    public H5Item getH5Item(H5Item h5Item) {
        H5Item result = null;
        if (h5Item == null)
            return null;

        List<H5Item> list = mH5ItemDao.queryBuilder()
                .where(H5ItemDao.Properties.Title.eq(h5Item.title),
                H5ItemDao.Properties.Link.eq(h5Item.link)).list();

        if (list != null && list.size() != 0) {
            result = list.get(0);
        }
        return result;
    }

    public boolean isExistH5Item(H5Item item) {
        return getH5Item(item) != null;
    }

    /**
     * A null item is ignored. Otherwise greenDAO deletes the row matching the item's key.
     */
    public void deleteH5Item(H5Item h5Item) {
        if (h5Item != null)
            mH5ItemDao.delete(h5Item);
    }

}

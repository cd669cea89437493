/*
 * The database is opened inside the private constructor, so whichever thread makes the first
 * getInstance call pays for opening it. Later calls return the same helper and the same session.
 */
package com.pelrevex.novel.db;

import com.pelrevex.novel.greendao.DaoMaster;
import com.pelrevex.novel.greendao.DaoSession;
import com.pelrevex.novel.utils.AppContext;

/**
 * Opens the app database once, on first use, with the context given to AppContext.init, and
 * hands out its one session.
 */
public class DaoHelper {

    private static final String DB_NAME = "novel.db";
    private static DaoHelper mInstance;
    private final DaoSession mSession;

    private DaoHelper() {
        MyDbOpenHelper helper = new MyDbOpenHelper(AppContext.getContext(), DB_NAME);
        mSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    /**
     * Synchronized, so concurrent first calls still build only one helper and one session.
     */
    public static synchronized DaoHelper getInstance() {
        if (mInstance == null) {
            mInstance = new DaoHelper();
        }
        return mInstance;
    }

    public DaoSession getSession() {
        return mSession;
    }
}

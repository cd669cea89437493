/*
 * Keeps database tests apart from the process-wide singletons. Each test's application is set in
 * AppContext before it runs. After it runs, the open connection is closed first, and then every
 * cached instance is cleared through reflection on its static mInstance field. Every class in the
 * list must declare that field, or restart fails with NoSuchFieldException.
 */
package com.pelrevex.novel.db;

import com.pelrevex.novel.db.biz.BookMarkDBManager;
import com.pelrevex.novel.db.biz.BookRecordDBManager;
import com.pelrevex.novel.db.biz.HistoryBookDBManager;
import com.pelrevex.novel.db.biz.RecommendBookDBManager;
import com.pelrevex.novel.db.biz.SearchDBManager;
import com.pelrevex.novel.db.biz.TopicBookDBManager;
import com.pelrevex.novel.utils.AppContext;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Gives each test its own database; restart() closes it and drops the singletons, so the next
 * getInstance() reopens the file as a new process would.
 */
public abstract class DbTestBase {

    @Before
    public void initContext() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void restart() throws Exception {
        Field helper = DaoHelper.class.getDeclaredField("mInstance");
        helper.setAccessible(true);
        // The raw field is checked so that a test which never opened the database does not build a
        // helper only to close it.
        if (helper.get(null) != null) {
            DaoHelper.getInstance().getSession().getDatabase().close();
        }
        // Every class here is cleared, so each next getInstance() builds a new object over the
        // reopened file.
        for (Class<?> c : new Class<?>[]{DaoHelper.class, RecommendBookDBManager.class,
                HistoryBookDBManager.class, SearchDBManager.class, BookMarkDBManager.class,
                TopicBookDBManager.class, BookRecordDBManager.class}) {
            Field f = c.getDeclaredField("mInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }
}

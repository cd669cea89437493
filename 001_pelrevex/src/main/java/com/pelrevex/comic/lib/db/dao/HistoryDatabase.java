/*
 * A process-wide singleton that runs search-history reads and writes through DbTask, so each
 * operation runs on the shared database thread. Every call looks the DAO up again through
 * AppDatabase and AppContext, so AppContext must be set up first, as AdManager.init does.
 */
package com.pelrevex.comic.lib.db.dao;

import com.pelrevex.comic.lib.db.AppDatabase;
import com.pelrevex.comic.lib.db.DbTask;
import com.pelrevex.comic.lib.db.bean.HistorySearch;
import com.pelrevex.comic.lib.utils.AppContext;

import java.util.List;

import rx.Subscriber;

/**
 * Search history (tb_history_search).
 */
public class HistoryDatabase {

    private static HistoryDatabase instance;

    /**
     * Synchronized, so two threads calling at once still create only one instance.
     */
    public static synchronized HistoryDatabase getInstance() {
        if (instance == null) {
            instance = new HistoryDatabase();
        }
        return instance;
    }

    private HistorySearchDao dao() {
        return AppDatabase.getInstance(AppContext.getContext()).historySearchDao();
    }

    /**
     * Emits the newest terms first, at most limit of them.
     */
    public void loadSearchHistory(final int limit, Subscriber<? super List<HistorySearch>> subscriber) {
        // The subscriber gets the list on the main thread, newest terms first, with at most limit
        // entries.
        DbTask.of(() -> dao().queryLatest(limit)).subscribe(subscriber);
    }

    public void saveSearchHistory(final HistorySearch[] searches) {
        // This write is not reported back: subscribe() gets no callbacks, so callers learn neither
        // when it finishes nor whether it failed.
        DbTask.of(() -> {
            dao().insert(searches);
            return true;
        }).subscribe();
    }

    public void clearSearchHistory() {
        DbTask.of(() -> {
            dao().clear();
            return true;
        }).subscribe();
    }
}

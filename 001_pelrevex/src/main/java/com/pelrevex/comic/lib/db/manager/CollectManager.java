/*
 * Runs the collection's database operations as DbTask jobs and hands each result to the caller's
 * Subscriber. One lazily created instance is shared. Every job looks up the DAO anew through
 * AppDatabase with the application context, so the manager keeps no database state of its own.
 */
package com.pelrevex.comic.lib.db.manager;

import com.pelrevex.comic.lib.db.AppDatabase;
import com.pelrevex.comic.lib.db.DbTask;
import com.pelrevex.comic.lib.db.bean.CollectComic;
import com.pelrevex.comic.lib.db.dao.CollectDao;
import com.pelrevex.comic.lib.usecase.bean.ComicItemBean;
import com.pelrevex.comic.lib.utils.AppContext;

import java.util.List;

import rx.Subscriber;

/**
 * The collection (tb_collect), keyed by the comic's link. Each call emits its result once.
 */
public class CollectManager {

    private static CollectManager instance;

    /**
     * synchronized so two first callers cannot create two instances.
     */
    public static synchronized CollectManager getInstance() {
        if (instance == null) {
            instance = new CollectManager();
        }
        return instance;
    }

    private CollectDao dao() {
        return AppDatabase.getInstance(AppContext.getContext()).collectDao();
    }

    public void addCollect(final ComicItemBean item, final String lastReadChapter, final String lastReadLinkUrl,
                           final long lastReadTime, Subscriber<? super Boolean> subscriber) {
        // The row is built by CollectComic.fill from the item and the last-read chapter, link and
        // time; true is emitted once the insert returns.
        DbTask.of(() -> {
            CollectComic comic = new CollectComic();
            comic.fill(item, lastReadChapter, lastReadLinkUrl, lastReadTime);
            dao().insert(comic);
            return true;
        }).subscribe(subscriber);
    }

    public void removeCollect(final String linkUrl, Subscriber<? super Boolean> subscriber) {
        DbTask.of(() -> {
            // Emits true whenever delete returns, whether or not a row had that link.
            dao().delete(linkUrl);
            return true;
        }).subscribe(subscriber);
    }

    public void isCollected(final String linkUrl, Subscriber<? super Boolean> subscriber) {
        // Emits true only when a row with this link exists.
        DbTask.of(() -> dao().query(linkUrl) != null).subscribe(subscriber);
    }

    /**
     * Emits every collected comic, the most recently read first.
     */
    public void queryCollects(Subscriber<? super List<CollectComic>> subscriber) {
        // Emits the list exactly as the DAO returns it, in the DAO's order.
        DbTask.of(() -> dao().queryAll()).subscribe(subscriber);
    }
}

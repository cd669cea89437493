/*
 * Stores reading progress and reading history as DbTask jobs whose result goes to the caller's
 * Subscriber. One shared instance looks up AppDatabase on each call. saveRecord writes the
 * progress row first and then a history row built from the same chapter. That history row is
 * stamped with the current time, so the history order follows the most recent save.
 */
package com.pelrevex.comic.lib.db.manager;

import com.pelrevex.comic.lib.db.AppDatabase;
import com.pelrevex.comic.lib.db.DbTask;
import com.pelrevex.comic.lib.db.bean.HistoryComic;
import com.pelrevex.comic.lib.db.bean.ReadRecord;
import com.pelrevex.comic.lib.usecase.bean.ComicItemBean;
import com.pelrevex.comic.lib.utils.AppContext;

import java.util.List;

import rx.Subscriber;

/**
 * Reading progress (tb_read_record, one row per comic) and the history of read comics (tb_history).
 */
public class ReadRecordManager {

    private static ReadRecordManager instance;

    public static synchronized ReadRecordManager getInstance() {
        if (instance == null) {
            instance = new ReadRecordManager();
        }
        return instance;
    }

    private AppDatabase db() {
        return AppDatabase.getInstance(AppContext.getContext());
    }

    /**
     * Emits the comic's record, or null when it has none.
     */
    public void queryRecord(final String comicUrl, Subscriber<? super ReadRecord> subscriber) {
        // Emits whatever the DAO's query gives, so a comic never read emits null rather than an
        // error.
        DbTask.of(() -> db().readRecordDao().query(comicUrl)).subscribe(subscriber);
    }

    /**
     * Saves the progress in a comic (record.comicUrl is set from it) and puts the comic at the top of
     * the history.
     */
    public void saveRecord(final ComicItemBean comic, final ReadRecord record, Subscriber<? super Boolean> subscriber) {
        DbTask.of(() -> {
            // Mutates the caller's record, so afterwards the same object carries the comic's link;
            // this must happen before the insert because the DAO binds comicUrl with no null
            // branch.
            record.comicUrl = comic.linkUrl;
            db().readRecordDao().insert(record);
            HistoryComic history = new HistoryComic();
            // The history row takes its chapter name and link from the record, and the current
            // time in milliseconds as its last-read time.
            history.fill(comic, record.chapterName, record.chapterUrl, System.currentTimeMillis());
            db().historyDao().insert(history);
            return true;
        }).subscribe(subscriber);
    }

    /**
     * Emits the read comics, the most recently read first.
     */
    public void queryHistory(Subscriber<? super List<HistoryComic>> subscriber) {
        DbTask.of(() -> db().historyDao().queryAll()).subscribe(subscriber);
    }
}

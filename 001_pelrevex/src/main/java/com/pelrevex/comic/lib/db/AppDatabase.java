/*
 * Room database holding collected comics, reading history, per-comic read positions and search
 * history, reached through one shared instance and four DAO accessors.
 */
package com.pelrevex.comic.lib.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.pelrevex.comic.lib.db.bean.CollectComic;
import com.pelrevex.comic.lib.db.bean.HistoryComic;
import com.pelrevex.comic.lib.db.bean.HistorySearch;
import com.pelrevex.comic.lib.db.bean.ReadRecord;
import com.pelrevex.comic.lib.db.dao.CollectDao;
import com.pelrevex.comic.lib.db.dao.HistoryDao;
import com.pelrevex.comic.lib.db.dao.HistorySearchDao;
import com.pelrevex.comic.lib.db.dao.ReadRecordDao;

@Database(entities = {CollectComic.class, HistoryComic.class, ReadRecord.class, HistorySearch.class}, version = 1)
public abstract class AppDatabase extends RoomDatabase {

    // Volatile so a thread that skips the lock in getInstance sees a fully built instance.
    private static volatile AppDatabase instance;

    // Double-checked locking: the outer check avoids locking once the instance exists, and the
    // inner one stops two racing threads from each building a database. The application context is
    // used so the singleton holds no activity.
    public static AppDatabase getInstance(Context context) {
        if(instance == null) {
            synchronized (AppDatabase.class) {
                if(instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "comic_db").build();
                }
            }
        }
        return instance;
    }

    public abstract CollectDao collectDao();
    public abstract HistoryDao historyDao();
    public abstract ReadRecordDao readRecordDao();
    public abstract HistorySearchDao historySearchDao();
}

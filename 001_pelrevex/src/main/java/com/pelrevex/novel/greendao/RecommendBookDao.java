/*
 * Maps RecommendBook objects to the 21-column RECOMMEND_BOOK table, keyed by the text _id. The
 * Properties ordinals 0 to 20 fix the column order in three places: the order createTable
 * declares, the order readEntity reads relative to offset, and the statement slots 1 to 21 that
 * bindValues fills. All three must stay in step. Strings pass through as TEXT or NULL, booleans
 * are stored as INTEGER 1 or 0, and int and double fields become INTEGER and REAL. The key is
 * always the entity's own _id, never the database row id.
 */
package com.pelrevex.novel.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelrevex.novel.bean.RecommendBook;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "RECOMMEND_BOOK".
*/
public class RecommendBookDao extends AbstractDao<RecommendBook, String> {

    public static final String TABLENAME = "RECOMMEND_BOOK";

    /**
     * Properties of entity RecommendBook.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag make _id the primary key; every property's ordinal is its
         * cursor column relative to offset and its statement slot minus one.
         */
        public final static Property _id = new Property(0, String.class, "_id", true, "_ID");
        public final static Property Author = new Property(1, String.class, "author", false, "AUTHOR");
        public final static Property Cover = new Property(2, String.class, "cover", false, "COVER");
        public final static Property ShortIntro = new Property(3, String.class, "shortIntro", false, "SHORT_INTRO");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        /**
         * Boolean properties sit on INTEGER NOT NULL columns holding 1 or 0.
         */
        public final static Property HasCp = new Property(5, boolean.class, "hasCp", false, "HAS_CP");
        public final static Property IsTop = new Property(6, boolean.class, "isTop", false, "IS_TOP");
        /**
         * The column name must match the text in createTable exactly; renaming one side alone
         * breaks queries on tables already created.
         */
        public final static Property IsSeleted = new Property(7, boolean.class, "isSeleted", false, "IS_SELETED");
        public final static Property ShowCheckBox = new Property(8, boolean.class, "showCheckBox", false, "SHOW_CHECK_BOX");
        public final static Property IsFromSD = new Property(9, boolean.class, "isFromSD", false, "IS_FROM_SD");
        public final static Property Path = new Property(10, String.class, "path", false, "PATH");
        /**
         * latelyFollower and chaptersCount are Java ints stored in INTEGER columns and bound as
         * longs.
         */
        public final static Property LatelyFollower = new Property(11, int.class, "latelyFollower", false, "LATELY_FOLLOWER");
        /**
         * retentionRatio is the only double, kept in a REAL column.
         */
        public final static Property RetentionRatio = new Property(12, double.class, "retentionRatio", false, "RETENTION_RATIO");
        public final static Property Updated = new Property(13, String.class, "updated", false, "UPDATED");
        public final static Property ChaptersCount = new Property(14, int.class, "chaptersCount", false, "CHAPTERS_COUNT");
        public final static Property LastChapter = new Property(15, String.class, "lastChapter", false, "LAST_CHAPTER");
        public final static Property RecentChapter = new Property(16, String.class, "recentChapter", false, "RECENT_CHAPTER");
        public final static Property RecentReadingTime = new Property(17, String.class, "recentReadingTime", false, "RECENT_READING_TIME");
        public final static Property IsGroup = new Property(18, boolean.class, "isGroup", false, "IS_GROUP");
        public final static Property GroupId = new Property(19, String.class, "groupId", false, "GROUP_ID");
        /**
         * groupName has the last ordinal, 20, so the table has 21 columns and bindValues uses
         * slots 1 to 21.
         */
        public final static Property GroupName = new Property(20, String.class, "groupName", false, "GROUP_NAME");
    }


    public RecommendBookDao(DaoConfig config) {
        super(config);
    }
    
    public RecommendBookDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL sits on _ID and on every primitive column; bindValues always binds the
        // primitives, while TEXT columns other than _ID accept NULL from unbound slots.
        db.execSQL("CREATE TABLE " + constraint + "\"RECOMMEND_BOOK\" (" +
                "\"_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: _id
                "\"AUTHOR\" TEXT," + // 1: author
                "\"COVER\" TEXT," + // 2: cover
                "\"SHORT_INTRO\" TEXT," + // 3: shortIntro
                "\"TITLE\" TEXT," + // 4: title
                "\"HAS_CP\" INTEGER NOT NULL ," + // 5: hasCp
                "\"IS_TOP\" INTEGER NOT NULL ," + // 6: isTop
                "\"IS_SELETED\" INTEGER NOT NULL ," + // 7: isSeleted
                "\"SHOW_CHECK_BOX\" INTEGER NOT NULL ," + // 8: showCheckBox
                "\"IS_FROM_SD\" INTEGER NOT NULL ," + // 9: isFromSD
                "\"PATH\" TEXT," + // 10: path
                "\"LATELY_FOLLOWER\" INTEGER NOT NULL ," + // 11: latelyFollower
                "\"RETENTION_RATIO\" REAL NOT NULL ," + // 12: retentionRatio
                "\"UPDATED\" TEXT," + // 13: updated
                "\"CHAPTERS_COUNT\" INTEGER NOT NULL ," + // 14: chaptersCount
                "\"LAST_CHAPTER\" TEXT," + // 15: lastChapter
                "\"RECENT_CHAPTER\" TEXT," + // 16: recentChapter
                "\"RECENT_READING_TIME\" TEXT," + // 17: recentReadingTime
                "\"IS_GROUP\" INTEGER NOT NULL ," + // 18: isGroup
                "\"GROUP_ID\" TEXT," + // 19: groupId
                "\"GROUP_NAME\" TEXT);"); // 20: groupName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECOMMEND_BOOK\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RecommendBook entity) {
        // clearBindings() clears the bindings
        stmt.clearBindings();
 
        // The bindings were cleared just before, so each null string is left unbound and stored as
        // NULL; a null _id therefore fails the NOT NULL primary key on insert.
        String _id = entity.get_id();
        if (_id != null) {
            stmt.bindString(1, _id);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(2, author);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(3, cover);
        }
 
        String shortIntro = entity.getShortIntro();
        if (shortIntro != null) {
            stmt.bindString(4, shortIntro);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
        // Booleans are written as 1L or 0L; for example a book with hasCp true and isTop false
        // binds 1 to slot 6 and 0 to slot 7.
        stmt.bindLong(6, entity.getHasCp() ? 1L: 0L);
        stmt.bindLong(7, entity.getIsTop() ? 1L: 0L);
        stmt.bindLong(8, entity.getIsSeleted() ? 1L: 0L);
        stmt.bindLong(9, entity.getShowCheckBox() ? 1L: 0L);
        stmt.bindLong(10, entity.getIsFromSD() ? 1L: 0L);
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(11, path);
        }
        // The int is widened to long for bindLong, so every int value fits.
        stmt.bindLong(12, entity.getLatelyFollower());
        // retentionRatio is bound as a double straight into the REAL column.
        stmt.bindDouble(13, entity.getRetentionRatio());
 
        String updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindString(14, updated);
        }
        // chaptersCount goes to slot 15 because its ordinal is 14.
        stmt.bindLong(15, entity.getChaptersCount());
 
        String lastChapter = entity.getLastChapter();
        if (lastChapter != null) {
            stmt.bindString(16, lastChapter);
        }
 
        String recentChapter = entity.getRecentChapter();
        if (recentChapter != null) {
            stmt.bindString(17, recentChapter);
        }
 
        String recentReadingTime = entity.getRecentReadingTime();
        if (recentReadingTime != null) {
            stmt.bindString(18, recentReadingTime);
        }
        // isGroup has ordinal 18, hence slot 19.
        stmt.bindLong(19, entity.getIsGroup() ? 1L: 0L);
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(20, groupId);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            // groupName fills the last slot, 21.
            stmt.bindString(21, groupName);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RecommendBook entity) {
        // This overload binds the same 21 slots in the same order as the DatabaseStatement one; a
        // column change must be made in both.
        stmt.clearBindings();
 
        String _id = entity.get_id();
        if (_id != null) {
            stmt.bindString(1, _id);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(2, author);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(3, cover);
        }
 
        String shortIntro = entity.getShortIntro();
        if (shortIntro != null) {
            stmt.bindString(4, shortIntro);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
        stmt.bindLong(6, entity.getHasCp() ? 1L: 0L);
        stmt.bindLong(7, entity.getIsTop() ? 1L: 0L);
        stmt.bindLong(8, entity.getIsSeleted() ? 1L: 0L);
        stmt.bindLong(9, entity.getShowCheckBox() ? 1L: 0L);
        stmt.bindLong(10, entity.getIsFromSD() ? 1L: 0L);
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(11, path);
        }
        stmt.bindLong(12, entity.getLatelyFollower());
        stmt.bindDouble(13, entity.getRetentionRatio());
 
        String updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindString(14, updated);
        }
        stmt.bindLong(15, entity.getChaptersCount());
 
        String lastChapter = entity.getLastChapter();
        if (lastChapter != null) {
            stmt.bindString(16, lastChapter);
        }
 
        String recentChapter = entity.getRecentChapter();
        if (recentChapter != null) {
            stmt.bindString(17, recentChapter);
        }
 
        String recentReadingTime = entity.getRecentReadingTime();
        if (recentReadingTime != null) {
            stmt.bindString(18, recentReadingTime);
        }
        stmt.bindLong(19, entity.getIsGroup() ? 1L: 0L);
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(20, groupId);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(21, groupName);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column 0 of this entity's block, read at offset so the same code works when
        // the entity's columns start later in a joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RecommendBook readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0 to 20 and must line up with RecommendBook's constructor
        // parameters; NULL TEXT columns give null, and a boolean column gives true for any
        // non-zero value, so a stored 1 reads back as true.
        RecommendBook entity = new RecommendBook(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // author
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cover
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // shortIntro
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.getShort(offset + 5) != 0, // hasCp
            cursor.getShort(offset + 6) != 0, // isTop
            cursor.getShort(offset + 7) != 0, // isSeleted
            cursor.getShort(offset + 8) != 0, // showCheckBox
            cursor.getShort(offset + 9) != 0, // isFromSD
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // path
            cursor.getInt(offset + 11), // latelyFollower
            cursor.getDouble(offset + 12), // retentionRatio
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // updated
            cursor.getInt(offset + 14), // chaptersCount
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // lastChapter
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // recentChapter
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // recentReadingTime
            cursor.getShort(offset + 18) != 0, // isGroup
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // groupId
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20) // groupName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RecommendBook entity, int offset) {
        // Refreshes an existing object in place, overwriting all 21 fields with the row's values
        // rather than creating a new entity.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAuthor(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCover(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setShortIntro(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // getShort(...) != 0 turns the stored 1 or 0 back into true or false.
        entity.setHasCp(cursor.getShort(offset + 5) != 0);
        entity.setIsTop(cursor.getShort(offset + 6) != 0);
        entity.setIsSeleted(cursor.getShort(offset + 7) != 0);
        entity.setShowCheckBox(cursor.getShort(offset + 8) != 0);
        entity.setIsFromSD(cursor.getShort(offset + 9) != 0);
        entity.setPath(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLatelyFollower(cursor.getInt(offset + 11));
        // The REAL column is read with getDouble and the INTEGER counts with getInt, so the values
        // written by bindValues come back as the same numbers.
        entity.setRetentionRatio(cursor.getDouble(offset + 12));
        entity.setUpdated(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setChaptersCount(cursor.getInt(offset + 14));
        entity.setLastChapter(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setRecentChapter(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setRecentReadingTime(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        // isGroup is read from column offset + 18, the position bindValues filled as slot 19.
        entity.setIsGroup(cursor.getShort(offset + 18) != 0);
        entity.setGroupId(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setGroupName(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(RecommendBook entity, long rowId) {
        // The SQLite row id is not used; the key stays the entity's own _id, so an insert does not
        // rewrite it.
        return entity.get_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(RecommendBook entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(RecommendBook entity) {
        // A book counts as keyed only when _id is set; a null entity here throws
        // NullPointerException.
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

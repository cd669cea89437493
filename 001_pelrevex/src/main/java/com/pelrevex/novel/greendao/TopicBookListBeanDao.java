/*
 * Maps TopicBookListBean objects to the TOPIC_BOOK_LIST_BEAN table through greenDAO's AbstractDao,
 * keyed by a text _id that the caller must supply. The 8 Properties ordinals match, in order, the
 * columns in createTable, the 1-based bind indexes in bindValues and the cursor offsets in
 * readEntity, so any column change must be made in all of these places. Text fields may be NULL,
 * and the two int counts are stored in NOT NULL integer columns.
 */
package com.pelrevex.novel.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelrevex.novel.bean.TopicBookListBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TOPIC_BOOK_LIST_BEAN".
 */
public class TopicBookListBeanDao extends AbstractDao<TopicBookListBean, String> {

    public static final String TABLENAME = "TOPIC_BOOK_LIST_BEAN";

    /**
     * Properties of entity TopicBookListBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, a text value stored in column _ID.
         */
        public final static Property _id = new Property(0, String.class, "_id", true, "_ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Author = new Property(2, String.class, "author", false, "AUTHOR");
        public final static Property Desc = new Property(3, String.class, "desc", false, "DESC");
        public final static Property Gender = new Property(4, String.class, "gender", false, "GENDER");
        /**
         * collectorCount and bookCount are primitive ints, so they never read back as null and
         * always have a value to bind.
         */
        public final static Property CollectorCount = new Property(5, int.class, "collectorCount", false, "COLLECTOR_COUNT");
        public final static Property Cover = new Property(6, String.class, "cover", false, "COVER");
        public final static Property BookCount = new Property(7, int.class, "bookCount", false, "BOOK_COUNT");
    }


    public TopicBookListBeanDao(DaoConfig config) {
        super(config);
    }
    
    public TopicBookListBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space in "IF NOT EXISTS " is needed because the quoted table name is
        // appended straight after it.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The last column closes the statement with ");", so a new column must go before it with a
        // trailing comma, in the same position as its Property ordinal.
        db.execSQL("CREATE TABLE " + constraint + "\"TOPIC_BOOK_LIST_BEAN\" (" +
                "\"_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: _id
                "\"TITLE\" TEXT," + // 1: title
                "\"AUTHOR\" TEXT," + // 2: author
                "\"DESC\" TEXT," + // 3: desc
                "\"GENDER\" TEXT," + // 4: gender
                "\"COLLECTOR_COUNT\" INTEGER NOT NULL ," + // 5: collectorCount
                "\"COVER\" TEXT," + // 6: cover
                "\"BOOK_COUNT\" INTEGER NOT NULL );"); // 7: bookCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TOPIC_BOOK_LIST_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TopicBookListBean entity) {
        // Clears bindings left from any earlier entity; each null text field is then skipped and
        // stored as NULL.
        stmt.clearBindings();
 
        String _id = entity.get_id();
        if (_id != null) {
            // A null _id stays unbound, and the NOT NULL primary key then rejects the insert.
            stmt.bindString(1, _id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(3, author);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(4, desc);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(5, gender);
        }
        // Primitive ints are always bound; collectorCount, ordinal 5, goes to index 6.
        stmt.bindLong(6, entity.getCollectorCount());
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(7, cover);
        }
        // bookCount, ordinal 7, is the last column and so binds at index 8.
        stmt.bindLong(8, entity.getBookCount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TopicBookListBean entity) {
        // Must keep the same indexes as the DatabaseStatement overload above, because the base
        // class may use either statement type.
        stmt.clearBindings();
 
        String _id = entity.get_id();
        if (_id != null) {
            stmt.bindString(1, _id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(3, author);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(4, desc);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(5, gender);
        }
        stmt.bindLong(6, entity.getCollectorCount());
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(7, cover);
        }
        stmt.bindLong(8, entity.getBookCount());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the text key at the start of this entity's columns, which begin at offset in the
        // cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TopicBookListBean readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the ordinals; for example, cover is ordinal 6 and is read
        // at offset + 6, while the ints are read with getInt and get no null check.
        TopicBookListBean entity = new TopicBookListBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // author
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // desc
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // gender
            cursor.getInt(offset + 5), // collectorCount
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // cover
            cursor.getInt(offset + 7) // bookCount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TopicBookListBean entity, int offset) {
        // Overwrites every field of an existing instance, key included, using the same offsets as
        // the constructor-based readEntity.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAuthor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDesc(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGender(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCollectorCount(cursor.getInt(offset + 5));
        entity.setCover(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBookCount(cursor.getInt(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(TopicBookListBean entity, long rowId) {
        // The text _id is the key, so the SQLite rowId is not used and the entity is left as it
        // is.
        return entity.get_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(TopicBookListBean entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TopicBookListBean entity) {
        // Reports whether an _id is set; a null entity is not checked here.
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that entities of this type may be changed after they
        // are loaded.
        return true;
    }
    
}

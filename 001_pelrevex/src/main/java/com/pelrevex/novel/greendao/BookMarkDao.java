/*
 * Maps BookMark to a four-column table for greenDAO. Properties gives each column's ordinal and
 * name, and createTable lays the columns out in that order. bindValues writes fields to statement
 * slot ordinal plus one, and readEntity reads cursor column offset plus ordinal. These parts must
 * change together, or values shift or drop. The id is the SQLite rowid, assigned on insert when
 * null and written back to the entity.
 */
package com.pelrevex.novel.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelrevex.novel.bean.support.BookMark;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BOOK_MARK".
 */
public class BookMarkDao extends AbstractDao<BookMark, Long> {

    public static final String TABLENAME = "BOOK_MARK";

    /**
     * Properties of entity BookMark.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 maps the id field to the column named _id; the other column names are the
         * field names in upper snake case.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BookId = new Property(1, String.class, "bookId", false, "BOOK_ID");
        public final static Property Chapter = new Property(2, int.class, "chapter", false, "CHAPTER");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
    }


    public BookMarkDao(DaoConfig config) {
        super(config);
    }

    public BookMarkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_MARK\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOK_ID\" TEXT," + // 1: bookId
                "\"CHAPTER\" INTEGER NOT NULL ," + // 2: chapter
                "\"TITLE\" TEXT);"); // 3: title
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists likewise keeps a missing table from raising an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_MARK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookMark entity) {
        // Clearing first leaves every skipped parameter NULL. A null id then lets AUTOINCREMENT
        // pick one, and a null bookId or title is stored as NULL. chapter is always bound, because
        // its column is NOT NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }
        stmt.bindLong(3, entity.getChapter());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BookMark entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }
        stmt.bindLong(3, entity.getChapter());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BookMark readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so a query may place other
        // columns before them.
        BookMark entity = new BookMark( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookId
            cursor.getInt(offset + 2), // chapter
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // title
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BookMark entity, int offset) {
        // Refills an existing entity in place, in the same column order as the constructor form
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChapter(cursor.getInt(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(BookMark entity, long rowId) {
        // For an INTEGER PRIMARY KEY the rowid is the id, so the new value is stored on the entity
        // and returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BookMark entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BookMark entity) {
        // A null id marks an entity that is not yet inserted; unlike getKey, this dereferences
        // entity without a null check.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

/*
 * Maps H5Item objects to the two-column H5_ITEM table, keyed by the link text. createTable and
 * dropTable manage the schema. bindValues writes title and link into statement slots 1 and 2, and
 * readEntity and readKey read them back from a cursor row starting at offset. The key methods all
 * take the key from getLink, so an insert never replaces it with the database row id.
 */
package com.pelrevex.novel.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelrevex.novel.bean.h5.H5Item;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "H5_ITEM".
*/
public class H5ItemDao extends AbstractDao<H5Item, String> {

    public static final String TABLENAME = "H5_ITEM";

    /**
     * Properties of entity H5Item.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the cursor column that readEntity reads at offset + 0, and it is statement
         * slot 1 in bindValues; slots are one-based.
         */
        public final static Property Title = new Property(0, String.class, "title", false, "TITLE");
        /**
         * The true flag marks link as the primary key, matching the String key type of this DAO.
         */
        public final static Property Link = new Property(1, String.class, "link", true, "LINK");
    }


    public H5ItemDao(DaoConfig config) {
        super(config);
    }
    
    public H5ItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // LINK is declared PRIMARY KEY NOT NULL, so an entity whose link is null leaves slot 2
        // unbound and its insert fails on the constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"H5_ITEM\" (" +
                "\"TITLE\" TEXT," + // 0: title
                "\"LINK\" TEXT PRIMARY KEY NOT NULL );"); // 1: link
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"H5_ITEM\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, H5Item entity) {
        // clearBindings() clears the bindings
        stmt.clearBindings();
 
        // Since the bindings were just cleared, a null field stays unbound and is written as NULL
        // instead of reusing the previous entity's value on this reused statement.
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(1, title);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(2, link);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, H5Item entity) {
        // Same binding as the DatabaseStatement overload; a column change must be made in both.
        stmt.clearBindings();
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(1, title);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(2, link);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key lives in the second column, so it is read at offset + 1.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public H5Item readEntity(Cursor cursor, int offset) {
        H5Item entity = new H5Item(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // title
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // link
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, H5Item entity, int offset) {
        entity.setTitle(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setLink(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(H5Item entity, long rowId) {
        // The SQLite row id is ignored; the key stays the link the entity already carries.
        return entity.getLink();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(H5Item entity) {
        if(entity != null) {
            return entity.getLink();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(H5Item entity) {
        // Unlike getKey, a null entity here throws NullPointerException.
        return entity.getLink() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

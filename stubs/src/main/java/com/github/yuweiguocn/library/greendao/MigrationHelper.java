// Stand-in for GreenDaoUpgradeHelper's MigrationHelper (not served): upgrades the given DAO
// tables to their current schema and keeps their rows.
package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

public final class MigrationHelper {

    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    /**
     * Copies each existing table aside, lets the listener drop and recreate all tables, then copies
     * back the columns the old and new tables share. A new NOT NULL column gets 0 or ''.
     */
    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener,
            Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> saved = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            if (columns(db, table).isEmpty()) {
                continue;
            }
            db.execSQL("DROP TABLE IF EXISTS \"" + table + "_TEMP\"");
            db.execSQL("CREATE TABLE \"" + table + "_TEMP\" AS SELECT * FROM \"" + table + "\"");
            saved.add(table);
        }
        // The listener is called with no null check, so a null listener throws here;
        // GreenDaoUpgradeHelper instead drops and recreates the given DAO tables itself when no
        // listener is set.
        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, false);
        for (String table : saved) {
            List<String[]> oldColumns = columns(db, table + "_TEMP");
            StringBuilder into = new StringBuilder();
            StringBuilder select = new StringBuilder();
            for (String[] column : columns(db, table)) {
                String value = null;
                for (String[] old : oldColumns) {
                    if (old[0].equals(column[0])) {
                        value = "\"" + column[0] + "\"";
                    }
                }
                if (value == null && "1".equals(column[2])) {
                    value = column[1].toUpperCase().contains("TEXT") ? "''" : "0";
                }
                if (value != null) {
                    into.append(into.length() == 0 ? "" : ",").append('"').append(column[0]).append('"');
                    select.append(select.length() == 0 ? "" : ",").append(value);
                }
            }
            db.execSQL("INSERT INTO \"" + table + "\" (" + into + ") SELECT " + select
                    + " FROM \"" + table + "_TEMP\"");
            db.execSQL("DROP TABLE \"" + table + "_TEMP\"");
        }
    }

    /** Name, type and not-null flag of each column; empty when the table does not exist. */
    private static List<String[]> columns(Database db, String table) {
        List<String[]> result = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            while (cursor.moveToNext()) {
                result.add(new String[]{cursor.getString(1), cursor.getString(2), cursor.getString(3)});
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}

/*
 * Writes a Backup object as JSON and reads it back. The object holds the book rows plus each
 * setting as a key, type name and text triple. restore saves the books through
 * RecommendBookDBManager and rebuilds each setting with its recorded type. The path is fixed, so
 * each new backup replaces the previous file, and results are reported by toast.
 */
package com.pelrevex.novel.utils.backup;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.pelrevex.novel.bean.RecommendBook;
import com.pelrevex.novel.db.DaoHelper;
import com.pelrevex.novel.db.biz.RecommendBookDBManager;
import com.pelrevex.novel.utils.JsonUtils;
import com.pelrevex.novel.utils.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Backs up the bookshelf (every RECOMMEND_BOOK row, books and groups) and the settings (the
 * default SharedPreferences, each value with its type) to one JSON file in the public Documents
 * folder, which outlives a reinstall, and restores them from it.
 */
public class BackupManager {

    private final Context context;
    private final File file;

    public BackupManager(Context context) {
        // Keeps the application context, so the manager does not hold on to the caller's Activity.
        this.context = context.getApplicationContext();
        // The novel subfolder may not exist yet; backup creates it before writing.
        file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "novel/novel_backup.json");
    }

    public boolean hasBackup() {
        return file.exists();
    }

    public String getBackupPath() {
        return file.getAbsolutePath();
    }

    public void backup(Activity activity) {
        Backup data = new Backup();
        data.books = DaoHelper.getInstance().getSession().getRecommendBookDao().loadAll();
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            Object value = entry.getValue();
            // Each setting becomes [key, simple class name, String.valueOf(value)], e.g. a Float
            // 1.5 under "size" gives ["size","Float","1.5"], and restore reads the type name back.
            // A string-set value is written as its toString text and comes back as a plain String.
            data.settings.add(new String[]{entry.getKey(), value.getClass().getSimpleName(), String.valueOf(value)});
        }
        // The mkdirs result is not checked: if the folder is missing, opening the stream throws
        // and the failure toast shows.
        file.getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            writer.write(JsonUtils.toJson(data));
            ToastUtils.show("备份成功");
        } catch (IOException e) {
            ToastUtils.show("备份失败");
        }
    }

    public void restore(Activity activity) {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            // Gson builds Backup through its no-argument constructor, so a list absent from the
            // file stays empty. An empty file parses to null, which fails on the next line and is
            // caught below.
            Backup data = new com.google.gson.Gson().fromJson(reader, Backup.class);
            // Books are saved before any setting is touched, so a failure later in the settings
            // still leaves the books restored.
            RecommendBookDBManager.getInstance().saveRecommendBookList(data.books);
            SharedPreferences.Editor editor = prefs().edit();
            for (String[] setting : data.settings) {
                // A number that fails to parse throws NumberFormatException, which is caught below
                // before commit, so no setting from this backup is written.
                if ("Integer".equals(setting[1])) {
                    editor.putInt(setting[0], Integer.parseInt(setting[2]));
                } else if ("Long".equals(setting[1])) {
                    editor.putLong(setting[0], Long.parseLong(setting[2]));
                } else if ("Float".equals(setting[1])) {
                    editor.putFloat(setting[0], Float.parseFloat(setting[2]));
                } else if ("Boolean".equals(setting[1])) {
                    editor.putBoolean(setting[0], Boolean.parseBoolean(setting[2]));
                } else {
                    editor.putString(setting[0], setting[2]);
                }
            }
            // commit writes synchronously before the success toast; keys that are not in the
            // backup keep their current values.
            editor.commit();
            ToastUtils.show("还原成功");
        } catch (IOException | RuntimeException e) {
            // Also a file that is not a backup (unreadable JSON).
            ToastUtils.show("还原失败");
        }
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static class Backup {
        List<RecommendBook> books = new ArrayList<>();
        List<String[]> settings = new ArrayList<>();
    }
}

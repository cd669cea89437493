/*
 * Maps book ids and chapter numbers to files under AppConfig.BOOK_PATH and offers write, size,
 * format and delete helpers for that storage. getChapterFile goes through getChapterFileById and
 * getBookDir, so every chapter path shares one hashing rule; the size and delete helpers walk
 * folders recursively.
 */
package com.pelrevex.novel.utils;

import android.os.Environment;

import com.pelrevex.novel.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.DecimalFormat;

public class FileUtils {
    /**
     * The folder of one book's chapter files under BOOK_PATH. Ids and sources may be URLs
     * ("custom_http://…", "search_<tag>_<url>"), so the folder is named by the md5 of the name.
     */
    public static File getBookDir(String bookId) {
        // The same id always gives the same folder, so chapters saved earlier are found again only
        // while the hash rule stays the same.
        return new File(AppConfig.BOOK_PATH, Md5Utils.md5(bookId));
    }

    /**
     * Chapter n of a source is the file "n.txt" in its book folder. The file is not created here.
     */
    public static File getChapterFile(String bookSource, int chapter) {
        // Chapter 3 gives <book folder>/3.txt; numbers are written in decimal with no padding.
        return getChapterFileById(bookSource, String.valueOf(chapter));
    }

    public static File getChapterFileById(String bookSource, String chapterId) {
        // The chapter id is used as the file name as given.
        return new File(getBookDir(bookSource), chapterId + ".txt");
    }

    /**
     * Writes UTF-8 text, creating the parent folders; append adds to an existing file.
     */
    public static void writeFile(String path, String content, boolean append) {
        File file = new File(path);
        // getParentFile is null for a bare name with no folder, so path must include a directory;
        // the mkdirs result is ignored, and a failure shows up when the stream is opened.
        file.getParentFile().mkdirs();
        // try-with-resources closes the stream even when write throws; append false replaces any
        // existing content.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8")) {
            writer.write(content);
        } catch (IOException e) {
            // Failures are only printed; nothing reaches the caller.
            e.printStackTrace();
        }
    }

    /**
     * Bytes of all files under path, counted through every subfolder; 0 when nothing is there.
     */
    public static long getFolderSize(String path) {
        File file = new File(path);
        // listFiles gives null for a file, a missing path or an unreadable folder, which ends the
        // recursion.
        File[] children = file.listFiles();
        if (children == null) {
            // A missing path is neither a file nor a folder, so it counts as 0.
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child.getPath());
        }
        return size;
    }

    /**
     * 1023 gives "1023B", 1536 gives "1.50KB", then MB and GB the same way.
     */
    public static String formatFileSize(long size) {
        DecimalFormat format = new DecimalFormat("0.00");
        // Thresholds are binary: 1048576 gives 1.00MB, and sizes of 1024 GB or more still print in
        // GB, so 2 TB shows as 2048.00GB.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    public static boolean isSdCardAvailable() {
        // Only the plain mounted state counts; read-only media report a different state and give
        // false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Deletes a file, or a folder with everything in it. A missing file is no error; a file that
     * stays throws.
     */
    public static void deleteFileOrDirectory(File file) throws IOException {
        // Children go first because File.delete fails on a folder that isn't empty; a plain file
        // has no children and skips the loop.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileOrDirectory(child);
            }
        }
        // The exists check lets a file that is already gone pass, so only a file still present
        // after delete throws.
        if (file.exists() && !file.delete()) {
            throw new IOException("can't delete " + file.getAbsolutePath());
        }
    }

    /**
     * Same as deleteFileOrDirectory.
     */
    public static void delete(File file) throws IOException {
        deleteFileOrDirectory(file);
    }
}

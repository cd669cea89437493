/*
 * Walks the chosen roots recursively inside a deferred Observable, so the walk starts only on
 * subscription and runs on the IO scheduler. The result arrives as one list, delivered to the
 * callback on the main thread. collect is the recursive step and appends everything into that one
 * shared list.
 */
package com.pelrevex.novel.utils.file;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * Finds the .txt books under the given folders on an IO thread and hands them back on the main
 * thread.
 */
public class BookScanner {

    /** Folders to scan, relative to external storage; "" is the whole storage. */
    public static final String[] SCAN_ROOTS = {""};

    public interface ScanCallback {
        void onScanned(List<File> books);
    }

    public static void scan(Context context, final String[] roots, final ScanCallback callback) {
        Observable.defer(new Func0<Observable<List<File>>>() {
            @Override
            public Observable<List<File>> call() {
                List<File> books = new ArrayList<>();
                for (String root : roots) {
                    // Each root is joined to the external storage directory; the empty root gives
                    // the storage directory itself.
                    collect(new File(Environment.getExternalStorageDirectory(), root), books);
                }
                return Observable.just(books);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<File>>() {
                    @Override
                    public void call(List<File> books) {
                        callback.onScanned(books);
                    }
                });
    }

    /** Hidden folders and empty files are skipped, as in the browser. */
    private static void collect(File dir, List<File> books) {
        // listFiles gives null for a non-directory or an unreadable folder, and the walk just
        // returns there.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            // Dot names are skipped before the directory test, so hidden folders are never
            // entered.
            if (file.getName().startsWith(".")) continue;
            if (file.isDirectory()) {
                collect(file, books);
            } else if (file.getName().endsWith(".txt") && file.length() != 0) {
                books.add(file);
            }
        }
    }
}

/*
 * Wraps a Callable into an Observable that runs on one shared worker thread and delivers its
 * result on the Android main thread. The work is not run until something subscribes.
 */
package com.pelrevex.comic.lib.db;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs database work on one background thread, so writes and reads keep their order, and delivers
 * the result on the main thread.
 */
public final class DbTask {
    /**
     * The single-thread executor is never shut down, so this one worker thread stays for the life
     * of the process.
     */
    private static final Scheduler DB_THREAD = Schedulers.from(Executors.newSingleThreadExecutor());

    private DbTask() {
    }

    public static <T> Observable<T> of(Callable<T> task) {
        // fromCallable runs the task on each subscription, so subscribing twice runs the database
        // work twice.
        return Observable.fromCallable(task).subscribeOn(DB_THREAD).observeOn(AndroidSchedulers.mainThread());
    }
}

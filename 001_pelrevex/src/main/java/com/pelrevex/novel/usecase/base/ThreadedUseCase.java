/*
 * Gives every use case one shared thread pool. buildObservable subscribes the subclass's
 * observable on that pool and delivers results on the Android main thread.
 */
package com.pelrevex.novel.usecase.base;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class ThreadedUseCase extends UseCase {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    // 核心线程数 = CPU逻辑核数 + 1
    private static final int POOL_SIZE = CPU_COUNT + 1;

    /**
     * The queue is unbounded, so extra tasks wait here instead of growing the pool past POOL_SIZE
     * toward its maximum of 128.
     */
    private static final BlockingQueue<Runnable> taskQueue
            = new LinkedBlockingQueue<Runnable>();

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable r) {
            // Threads are numbered from 1 across the whole pool and run one step below normal
            // priority.
            Thread thread = new Thread(r, "NetUseCaseThread #" + counter.getAndIncrement());
            thread.setPriority(Thread.NORM_PRIORITY - 1);
            return thread;
        }
    };

    /**
     * CacheUseCase's threadTransformer also schedules its work on this pool.
     */
    public static final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(
            POOL_SIZE,
            128,
            1,
            TimeUnit.SECONDS,
            taskQueue,
            threadFactory);

    @Override
    public Observable buildObservable(){
        return createObservable().subscribeOn(Schedulers.from(threadPool))
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * 子类实现，要出异步操作的业务逻辑
     */
    protected abstract Observable createObservable();

}

/*
 * Exposes ThreadedUseCase's thread pool as a plain Executor; both refer to one pool.
 */
package com.pelrevex.novel.usecase.executor;

import com.pelrevex.novel.usecase.base.ThreadedUseCase;

import java.util.concurrent.Executor;

public class ThreadExecutor {
    public static final Executor EXECUTOR = ThreadedUseCase.threadPool;
}

/*
 * Base class for use-case tests. One stub server per test class is started as a proxy before the
 * first test and stopped after the last. Before each test, the preference and disk-cache
 * singletons are cleared by reflection so that they are rebuilt; after each test, the app's
 * storage root is deleted. Tests run a use case with run(), which subscribes a Collector and pumps
 * the main looper until onCompleted; last() and items() build on the same wait.
 */
package com.pelrevex.novel.usecase;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelrevex.novel.db.DbTestBase;
import com.pelrevex.novel.speech.DiskCacheManager;
import com.pelrevex.novel.usecase.base.NetworkUseCase;
import com.pelrevex.novel.usecase.callback.AutoCompleteCallback;
import com.pelrevex.novel.usecase.subscriber.ResultSubscriber;
import com.pelrevex.novel.config.AppConfig;
import com.pelrevex.novel.utils.FileUtils;
import com.pelrevex.novel.utils.PreferenceHelper;

import org.junit.AfterClass;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import rx.Observable;

import stubserver.StubServer;

/**
 * Runs use cases against the replacement server, each test with fresh caches, settings and database.
 */
public abstract class ServerTestBase extends DbTestBase {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.startAsProxy();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void initApp() throws Exception {
        // Relies on both classes keeping their singleton in a static field named exactly
        // "instance"; a rename makes getDeclaredField throw, which fails every test.
        setStatic(PreferenceHelper.class, "instance", null);
        setStatic(DiskCacheManager.class, "instance", null);
    }

    @After
    public void deleteFiles() throws Exception {
        // the storage roots stay the same for every test
        FileUtils.deleteFileOrDirectory(new File(AppConfig.ROOT_PATH));
    }

    /**
     * Works only for static fields, since null is passed as the target object; setAccessible lets
     * private fields be written.
     */
    protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Collects what a use case hands on, in order. */
    public static class Collector<T> extends ResultSubscriber<T> {
        /**
         * data and sources stay index-aligned, because each onSuccess adds one entry to both.
         */
        public final List<T> data = new ArrayList<>();
        public final List<Integer> sources = new ArrayList<>();
        /**
         * Stays 0 unless onError runs; tests read 0 as "no error".
         */
        public int errorCode;
        public boolean done;

        @Override
        protected void onSuccess(T d, int source) {
            data.add(d);
            sources.add(source);
        }

        @Override
        public void onError(int code, String msg) {
            errorCode = code;
        }

        @Override
        public void onCompleted() {
            done = true;
        }
    }

    /**
     * The caller chooses T unchecked, since NetworkUseCase is used raw; a wrong T fails only when
     * a result is read.
     */
    protected static <T> Collector<T> run(NetworkUseCase useCase) throws InterruptedException {
        Collector<T> collector = new Collector<>();
        useCase.execute(collector);
        await(collector);
        return collector;
    }

    protected static void await(Collector<?> collector) throws InterruptedException {
        await(() -> collector.done);
    }

    protected static void await(BooleanSupplier done) throws InterruptedException {
        // Limits the wait to 60 s of wall-clock time. Each round idles the main looper and then
        // sleeps 5 ms so that background work can post; a timeout fails with the message below.
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("use case did not complete", done.getAsBoolean());
    }

    /** The items a stream hands on, as they are. */
    protected static List<Object> items(Observable<?> observable) throws InterruptedException {
        List<Object> items = new ArrayList<>();
        boolean[] done = new boolean[1];
        observable.subscribe(new AutoCompleteCallback() {
            @Override
            public void onNext(Object o) {
                items.add(o);
            }

            @Override
            public void onCompleted() {
                done[0] = true;
            }
        });
        await(() -> done[0]);
        return items;
    }

    /** The last item handed on, from the network. */
    protected static <T> T last(NetworkUseCase useCase) throws InterruptedException {
        Collector<T> c = run(useCase);
        // When both the cache and the network answer, the network copy comes last, matching the
        // order CachedRequestTest checks, so a cached copy handed on first is skipped. With no
        // result at all, the failure shows the error code.
        assertTrue("no result, error " + c.errorCode, !c.data.isEmpty());
        return c.data.get(c.data.size() - 1);
    }
}

/*
 * Sets up the comic library for Robolectric tests and turns its asynchronous callbacks into
 * blocking calls. initLibrary resets two singletons by reflection and registers AdManager with an
 * ad controller that does nothing. run and await each pass a subscriber that records into local
 * arrays and sets a done flag. waitFor then pumps the main looper until that flag is set, or fails
 * after 15 seconds. Result keeps every response with its tag, so a test can tell which response
 * came from the network.
 */
package com.pelrevex.comic.lib;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import com.pelrevex.comic.lib.ad.AdController;
import com.pelrevex.comic.lib.usecase.base.UseCase;
import com.pelrevex.comic.lib.usecase.base.response.BaseResponse;
import com.pelrevex.comic.lib.usecase.subscriber.ChapterInfoSubscriber;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import rx.Subscriber;

/** Starts the comic library as the app does and runs its asynchronous calls to the end. */
final class ComicTestSupport {

    static void initLibrary() {
        // Each test gets new app directories, so the singletons opened on the last test's are dropped.
        clearStatic(com.pelrevex.comic.lib.usecase.cache.DiskCacheManager.class);
        clearStatic(com.pelrevex.comic.lib.db.AppDatabase.class);
        // isAdReady always returns false and the other methods are empty, so any ad call the
        // library makes has no effect.
        AdManager.init(RuntimeEnvironment.getApplication(), new AdController() {
            @Override public void initAd(Context context) { }
            @Override public boolean isAdReady() { return false; }
            @Override public void showAd(Activity activity) { }
            @Override public void showAdInto(Activity activity, ViewGroup viewParent) { }
        });
    }

    /**
     * Nulls the static field named instance; a class without that field fails the test with an
     * AssertionError instead of quietly keeping the old singleton.
     */
    private static void clearStatic(Class<?> type) {
        try {
            java.lang.reflect.Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** What a use case delivered: each response with its tag, and the failure code if any. */
    static final class Result<T> {
        /**
         * responses and tags are parallel lists: index i in both comes from the same onSuccess
         * call.
         */
        final List<T> responses = new ArrayList<>();
        final List<Integer> tags = new ArrayList<>();
        /**
         * Both failure fields stay null when onFailure is never called.
         */
        Integer failureCode;
        String failureMsg;

        T network() {
            // Returns the first response tagged 2; if none arrived, indexOf gives -1 and get
            // throws.
            return responses.get(tags.indexOf(2));
        }
    }

    static <T extends BaseResponse> Result<T> run(UseCase<T> useCase) {
        final Result<T> result = new Result<>();
        // A one-element array so the anonymous subscriber can set the flag that waitFor polls.
        final boolean[] done = {false};
        useCase.execute(new ChapterInfoSubscriber<T>() {
            // May be called more than once per run, for example for a stored copy and then for the
            // network copy, and each call is appended in order.
            @Override protected void onSuccess(T response, int tag) {
                result.responses.add(response);
                result.tags.add(tag);
            }

            @Override public void onFailure(int code, String msg) {
                result.failureCode = code;
                result.failureMsg = msg;
                // A failure also ends the wait, so a failing use case returns a Result with
                // failureCode set instead of timing out.
                done[0] = true;
            }

            @Override public void onCompleted() {
                done[0] = true;
            }
        });
        waitFor(done);
        return result;
    }

    /** Calls a database manager with a subscriber and returns the one value it emits. */
    @SuppressWarnings("unchecked")
    static <T> T await(Consumer<Subscriber<Object>> call) {
        // Keeps only the last value from onNext, and stays null if nothing is emitted.
        final Object[] value = new Object[1];
        final boolean[] done = {false};
        call.accept(new Subscriber<Object>() {
            @Override public void onCompleted() {
                done[0] = true;
            }

            @Override public void onError(Throwable e) {
                throw new AssertionError(e);
            }

            @Override public void onNext(Object o) {
                value[0] = o;
            }
        });
        waitFor(done);
        // An unchecked cast: if the caller's T does not match the emitted type, a
        // ClassCastException is raised at the caller.
        return (T) value[0];
    }

    private static void waitFor(boolean[] done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done[0]) {
            // Robolectric runs tasks posted to the main looper only when it is idled, so callbacks
            // delivered there would otherwise never arrive.
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // A short pause between idles lets work on other threads make progress.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

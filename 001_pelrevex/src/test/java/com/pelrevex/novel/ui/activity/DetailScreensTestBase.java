/*
 * Shared base for the screen tests. It runs the server once per test class and offers polling
 * helpers that advance Robolectric's paused main looper while real background threads get time to
 * finish. row() lays a list out before fetching a view holder, and follow() turns the last started
 * intent into a built activity.
 */
package com.pelrevex.novel.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelrevex.novel.db.DbTestBase;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * The replacement server for the screen tests, and waits for what loads in the background. Each
 * test has its own database.
 */
public abstract class DetailScreensTestBase extends DbTestBase {

    public static final String BOOK_1 = "5c1f00000000000000000001";
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.startAsProxy();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the condition holds (at most about ten seconds). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each round moves the looper clock 20 ms and sleeps 10 ms of real time, so the ten
        // seconds are looper time; real waiting is about half of that plus the work done.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /** Lets the background work that is still running finish (about a second). */
    public static void settle() throws Exception {
        // There is no condition here: all 50 rounds always run, for waits where nothing visible
        // marks the end.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Waits until the list holds more than min rows. */
    public static void waitForRows(final RecyclerView list, final int min) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A null adapter counts as not ready, and the count must be strictly above min.
                return list.getAdapter() != null && list.getAdapter().getItemCount() > min;
            }
        });
    }

    /** The row view at an adapter position, laid out as on a tall screen. */
    public static View row(RecyclerView list, int position) {
        // The width is exact and the height at most 20000 px, so nearly every row gets laid out. A
        // position still not laid out gives null from findViewHolderForAdapterPosition, and the
        // next line throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Starts the screen the activity opened last, as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from Robolectric's queue, so each started
        // screen can be followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(String.valueOf(intent), intent != null && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}

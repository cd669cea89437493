/*
 * Takes a custom book through its screen while the server runs. A name and author are typed, a
 * source link is checked in a dialog, a cover comes back from the image selector, and the save
 * menu item puts the book on the shelf. It also shows that confirm takes only a link whose check
 * succeeded, and that editing the link after a check voids it. The server is started once for the
 * class and stopped after it, and a local waitFor polls the main looper for the results of
 * background checks.
 */
package com.pelrevex.novel.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.db.DbTestBase;
import com.pelrevex.novel.bean.RecommendBook;
import com.pelrevex.novel.speech.BookshelfRepository;
import com.pelrevex.novel.utils.AppContext;
import com.yancy.imageselector.ImageSelectorActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Custom book: a link checked by its chapters, a cover picked, saved to the shelf; a bad link refused. */
@RunWith(RobolectricTestRunner.class)
public class CustomBookTest extends DbTestBase {

    private static final String LINK = "http://www.23us.so/files/article/html/18/index.html";
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.startAsProxy();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void linkCheckedCoverPickedAndSaved() {
        AppContext.init(RuntimeEnvironment.getApplication());
        CustomBookActivity screen = Robolectric.buildActivity(CustomBookActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.activity_custom_book_name_edit)).setText("江湖夜雨");
        ((EditText) screen.findViewById(R.id.activity_custom_book_author_edit)).setText("古长风");
        // Tapping the source row opens the dialog, which is taken as the latest one at once, so no
        // other dialog may open in between.
        screen.findViewById(R.id.activity_custom_book_source_edit_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText source = dialog.findViewById(R.id.dialog_add_custom_book_source_edit);
        TextView result = dialog.findViewById(R.id.dialog_add_custom_book_check_result);

        // The server fails this link, so the check ends in the error toast rather than a result
        // line.
        source.setText("http://www.23us.so/files/article/html/999/index.html");
        dialog.findViewById(R.id.dialog_add_custom_book_check).performClick();
        waitFor(() -> "校验失败，出现异常".equals(ShadowToast.getTextOfLatestToast()));
        // A failed check counts as no check: confirm only toasts. The toast is posted to the
        // looper, hence the idle before it is read.
        dialog.findViewById(R.id.dialog_add_custom_book_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先点击校验按钮", ShadowToast.getTextOfLatestToast());

        source.setText(LINK);
        dialog.findViewById(R.id.dialog_add_custom_book_check).performClick();
        waitFor(() -> result.getVisibility() == View.VISIBLE);
        // The result line turns visible only after a successful check, and it shows a chapter
        // title from the checked link.
        assertEquals("第三章 天明", result.getText().toString());
        // a link edited after the check is not taken with the checked link's chapters
        source.setText(LINK.replace("/18/", "/19/"));
        dialog.findViewById(R.id.dialog_add_custom_book_confirm).performClick();
        // Confirm with a link that differs from the checked one leaves the dialog open and the
        // screen's source field empty.
        assertTrue(dialog.isShowing());
        assertEquals("", ((TextView) screen.findViewById(R.id.activity_custom_book_source_edit)).getText().toString());
        source.setText(LINK);
        // Back on the checked link, confirm is accepted without a new check, and it fills both the
        // source field and the three-row chapter list.
        dialog.findViewById(R.id.dialog_add_custom_book_confirm).performClick();
        assertEquals(LINK, ((TextView) screen.findViewById(R.id.activity_custom_book_source_edit)).getText().toString());
        RecyclerView chapters = screen.findViewById(R.id.activity_custom_book_chapter_list);
        assertEquals(3, chapters.getAdapter().getItemCount());

        screen.findViewById(R.id.activity_custom_book_add_image).performClick();
        // The add-image tap must start ImageSelectorActivity for a result; the test hands back one
        // path under select_result, as the selector would.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList("/sdcard/cover.png"))));

        shadowOf(screen).clickMenuItem(R.id.menu_save);
        // A custom book's shelf id is "custom_" followed by its link.
        RecommendBook book = BookshelfRepository.getInstance().getRecommendBook("custom_" + LINK);
        assertEquals("江湖夜雨", book.title);
        assertEquals("古长风", book.author);
        assertEquals("/sdcard/cover.png", book.cover);
        assertTrue(screen.isFinishing());
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) {
        try {
            // Each round moves the paused main looper 50 ms and sleeps 20 ms of real time, so
            // worker threads can progress; 200 rounds are the limit.
            for (int i = 0; i < 200 && !done.call(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
            // A condition still false fails through assertTrue directly; an exception thrown by
            // the condition itself is rethrown inside an AssertionError.
            assertTrue(done.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

/*
 * Exercises the reader's side panels, settings dialogs and speech against a real ReadView built
 * from a PageView in a bare activity, on top of the database test base. Setup gives book "b1" a
 * three-chapter table of contents, writes only the second chapter's text to its chapter file, and
 * opens the book. Teardown deletes the book directory and clears the preference singleton, because
 * both outlive a test. Asynchronous loads are awaited by pumping the main looper between short
 * real-time sleeps.
 */
package com.pelrevex.novel.ui.dialog;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.bean.BookMixAToc;
import com.pelrevex.novel.bean.RecommendBook;
import com.pelrevex.novel.bean.support.BookMark;
import com.pelrevex.novel.db.DbTestBase;
import com.pelrevex.novel.speech.SettingsManager;
import com.pelrevex.novel.speech.SpeechManager;
import com.pelrevex.novel.ui.dialog.view.ReadSettingTextParaView;
import com.pelrevex.novel.ui.fragment.read.MarkFragment;
import com.pelrevex.novel.ui.fragment.read.TocFragment;
import com.pelrevex.novel.utils.FileUtils;
import com.pelrevex.novel.utils.PreferenceHelper;
import com.pelrevex.novel.utils.ScreenUtils;
import com.pelrevex.novel.utils.TextEncoder;
import com.pelrevex.novel.widget.readview.Chapter;
import com.pelrevex.novel.widget.readview.PageView;
import com.pelrevex.novel.widget.readview.ReadView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSeekBar;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reader's drawer and panels, as the reader builds them around its page controller. */
@RunWith(RobolectricTestRunner.class)
public class ReaderPanelsTest extends DbTestBase {
    private AppCompatActivity activity;
    private ReadView readView;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PageView pageView = new PageView(activity);
        activity.setContentView(pageView);
        // The same createReadView(false) call appears at the end of greyAlphaAndSpacingApply, so
        // that a second reader reads the stored settings in the same way.
        readView = pageView.createReadView(false);
        List<BookMixAToc.Chapter> toc = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            BookMixAToc.Chapter c = new BookMixAToc.Chapter();
            c.title = "第" + (i + 1) + "章";
            c.link = "http://chapterup.zhuishushenqi.com/b1/" + i;
            toc.add(c);
        }
        readView.setChapters("b1", toc);
        // Only chapter index 1, titled 第2章, gets a file on disk. This is the row the TOC colours
        // as cached and the chapter that jumpToChapter(1) shows.
        FileUtils.writeFile(FileUtils.getChapterFile("b1", 1).getAbsolutePath(), TextEncoder.encode("第二章的正文"), false);
        RecommendBook book = new RecommendBook();
        book._id = "b1";
        // The id must match the one given to setChapters, so that the reader opens this table of
        // contents and its chapter files.
        readView.openBook(book, false);
    }

    @After
    public void removeChapterFiles() throws Exception {
        FileUtils.deleteFileOrDirectory(FileUtils.getBookDir("b1"));
        PreferenceHelper.getInstance().clear();         // the settings singleton outlives the test
    }

    /**
     * Polls up to 200 times, idling the main looper and sleeping 20 ms each round (about 4 s),
     * then asserts the condition; an exception thrown from the condition ends the wait.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /**
     * Builds the reader-side chapter list with indices 0–2 and the same titles as the TOC.
     * TocFragment maps rows back to these indices.
     */
    private List<Chapter> chapters() {
        List<Chapter> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Chapter c = new Chapter();
            c.index = i;
            c.title = "第" + (i + 1) + "章";
            list.add(c);
        }
        return list;
    }

    /** The TOC marks cached chapters, turns descending, and a tap gives the real chapter index. */
    @Test
    public void tocSortsJumpsAndMarksCachedChapters() {
        TocFragment toc = TocFragment.newInstance("b1");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, toc).commitNow();
        final int[] jumped = {-1};
        toc.setOnTocItemClickListener(new TocFragment.OnTocItemClickListener() {
            public void onTocItemClick(int position) {
                jumped[0] = position;
            }
        });
        toc.updateChapters("b1", chapters(), 0, true, false);
        ListView list = (ListView) toc.getView().findViewById(R.id.fragment_read_toc_listview);
        int black = activity.getResources().getColor(R.color.novel_common_text_color_black);
        // Row 1 has a chapter file and is drawn in the black text colour; row 2 has none, so its
        // colour must differ.
        TextView cached = (TextView) list.getAdapter().getView(1, null, list);
        TextView plain = (TextView) list.getAdapter().getView(2, null, list);
        assertEquals(black, cached.getCurrentTextColor());
        assertFalse(black == plain.getCurrentTextColor());

        // Switching to descending order returns true and stores sort type 1. Row 0 then shows 第3章,
        // and tapping it reports index 2, the chapter's own index and not the row position.
        assertTrue(toc.setSortOrder(false));
        assertEquals(1, SettingsManager.getInstance().getChapterSortType());
        assertEquals("第3章", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        list.performItemClick(null, 0, 0);
        assertEquals(2, jumped[0]);
    }

    /** A bookmark of the current chapter is added once, listed, jumped to and deleted on long press. */
    @Test
    public void bookmarksAddListJumpDelete() throws Exception {
        final MarkFragment marks = MarkFragment.newInstance("b1");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, marks).commitNow();
        final BookMark[] clicked = {null};
        marks.setOnMarkClickListener(new MarkFragment.OnMarkClickListener() {
            public void onMarkClick(BookMark mark, int pos) {
                clicked[0] = mark;
            }
        });
        // Loads the cached second chapter, so getBookMark refers to chapter 1, titled 第2章.
        readView.jumpToChapter(1);
        // the empty image shows once the first load is in, so the mark below is not listed twice
        waitFor(() -> marks.getView().findViewById(R.id.fragment_read_mark_empty).getVisibility() == android.view.View.VISIBLE);
        marks.addBookMark(readView.getBookMark());
        final ListView list = (ListView) marks.getView().findViewById(R.id.fragment_read_mark_listview);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The same mark is added a second time. The 200 ms sleep plus idle give any asynchronous
        // insert time to finish before the count is checked, and the count must still be 1.
        marks.addBookMark(readView.getBookMark());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        assertEquals(1, clicked[0].chapter);
        assertEquals("第2章", clicked[0].title);

        // A long press opens a confirmation dialog, and its positive button deletes the mark. Once
        // empty, the list is hidden, which is the condition awaited below.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getVisibility() != android.view.View.VISIBLE);
    }

    /** Text grey, background alpha and custom spacing are stored and reach the page. */
    @Test
    public void greyAlphaAndSpacingApply() {
        ReadBgSettingDialog dialog = new ReadBgSettingDialog(activity, readView);
        dialog.show();
        SeekBar grey = (SeekBar) dialog.findViewById(R.id.read_bg_setting_text_seekbar);
        // setProgress does not call onStopTrackingTouch, so the listener is called directly.
        // Progress 128 is 0x80 in each colour channel with full alpha, which gives 0xFF808080.
        grey.setProgress(128);
        ((ShadowSeekBar) shadowOf(grey)).getOnSeekBarChangeListener().onStopTrackingTouch(grey);
        assertEquals(0xFF808080, SettingsManager.getInstance().getReadThemeTextColor());
        SeekBar alpha = (SeekBar) dialog.findViewById(R.id.read_bg_setting_pic_alpha_seekbar);
        alpha.setProgress(40);
        ((ShadowSeekBar) shadowOf(alpha)).getOnSeekBarChangeListener().onStopTrackingTouch(alpha);
        assertEquals(40, SettingsManager.getInstance().getReadThemeBgAlpha());

        ReadSettingTextParaView para = new ReadSettingTextParaView(activity, readView);
        SeekBar line = (SeekBar) para.findViewById(R.id.text_para_num_seekbar);
        // A custom line spacing sets space mode to -1 and applies 30 dp, converted to pixels, to
        // the open reader at once.
        line.setProgress(30);
        ((ShadowSeekBar) shadowOf(line)).getOnSeekBarChangeListener().onStopTrackingTouch(line);
        assertEquals(-1, SettingsManager.getInstance().getSpaceMode());
        assertEquals(ScreenUtils.dpToPx(30), readView.getTextPara());
        SeekBar height = (SeekBar) para.findViewById(R.id.height_para_num_seekbar);
        height.setProgress(20);
        ((ShadowSeekBar) shadowOf(height)).getOnSeekBarChangeListener().onStopTrackingTouch(height);
        // A freshly built reader reads the stored 20 dp height spacing, which shows the value was
        // saved as well as applied.
        assertEquals(ScreenUtils.dpToPx(20), new PageView(activity).createReadView(false).getHeightPara());  // kept for the next reader
    }

    /** The iFlytek engine speaks a page and calls back; pausing and resuming speaks it again; the sleep timer stops it. */
    @Test
    public void speechPausesResumesAndSleepTimerStops() {
        SpeechManager speech = SpeechManager.getInstance();
        speech.init(activity);
        // Mode 1 is the speech mode this test drives; speak and the pause/resume checks below
        // assume it.
        speech.setSpeechMode(1);
        readView.jumpToChapter(1);
        shadowOf(Looper.getMainLooper()).idle();
        final int[] done = {0};
        SpeechManager.SpeakCallback callback = new SpeechManager.SpeakCallback() {
            public void onComplete() {
                done[0]++;
            }
        };
        speech.speak(readView.getCurrentContent(), callback);
        shadowOf(Looper.getMainLooper()).idle();
        // After one looper turn the single speak call has completed exactly once.
        assertEquals(1, done[0]);

        speech.speak(readView.getCurrentContent(), callback);
        // Pausing before the looper runs keeps the count at 1. Resuming speaks the page again, and
        // the count reaches 2.
        speech.onPause();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, done[0]);
        speech.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, done[0]);

        // A one-minute alarm: moving the fake clock 61 s past it must stop speech and close the
        // settings dialog opened after the alarm was set.
        speech.setAlarmMinutes(1);
        SpeechSettingDialog dialog = new SpeechSettingDialog(activity);
        dialog.show();
        assertTrue(speech.isSpeaking());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        assertFalse(speech.isSpeaking());
        assertFalse(dialog.isShowing());
    }
}

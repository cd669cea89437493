/*
 * Robolectric tests that drive the reader screen the way a user would, with taps, drags, clicks,
 * key events, dialogs and activity results, against a stub server started once per class as a
 * proxy. Each test first calls open or one of its wrappers, which sets the activity, its ReadView
 * and its controller; every other helper reads those fields, so nothing else may run before it.
 * Work done on background threads is awaited with waitFor, which keeps running the main looper so
 * that callbacks those threads post are delivered. After each test the chapter folder, the
 * download service and the stored settings are reset, because these live beyond a single activity.
 */
package com.pelrevex.novel.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.bean.RecommendBook;
import com.pelrevex.novel.config.AppConfig;
import com.pelrevex.novel.config.FontStyleItem;
import com.pelrevex.novel.db.DbTestBase;
import com.pelrevex.novel.download.DownloadBookService;
import com.pelrevex.novel.speech.BookshelfRepository;
import com.pelrevex.novel.speech.ChapterCacheManager;
import com.pelrevex.novel.speech.SettingsManager;
import com.pelrevex.novel.speech.SpeechManager;
import com.pelrevex.novel.speech.TypefaceManager;
import com.pelrevex.novel.ui.dialog.SpeechSettingDialog;
import com.pelrevex.novel.ui.activity.h5.H5Activity;
import com.pelrevex.novel.utils.FileUtils;
import com.pelrevex.novel.utils.PreferenceHelper;
import com.pelrevex.novel.webbook.BookSourceFactory;
import com.pelrevex.novel.webbook.BookSourceItem;
import com.pelrevex.novel.widget.readview.BookRecordBean;
import com.pelrevex.novel.widget.readview.ReadView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSeekBar;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reader as a user drives it, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ReadActivityTest extends DbTestBase {
    /**
     * Book id that the tests use as the shelf key, the reading record key, the cache key and the
     * export folder name.
     */
    private static final String ID = "5c1f00000000000000000001";
    /**
     * Static and shared by every test; pagesTurnFailedFetchRetriesPlaceSaved stops it and assigns
     * a new one, so stopServer always stops the latest instance.
     */
    private static StubServer server;
    /**
     * Set by open; each test has its own reader, and a restart inside a test replaces it.
     */
    private ReadActivity activity;
    /**
     * Taken from the activity's private pageController field by reflection, because the tests need
     * its chapter, page and paint state.
     */
    private ReadView reader;
    /**
     * Kept so that tests can pause, resume, stop and destroy the reader to imitate leaving and
     * coming back.
     */
    private ActivityController<ReadActivity> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        // A single proxy for the whole class keeps each test from paying the server start-up cost.
        server = StubServer.startAsProxy();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void removeChapterFiles() throws Exception {
        // A chapter still being saved in the background can refill the folder while it is deleted.
        for (int i = 0; ; i++) {
            try {
                // Makes up to 21 attempts 100 ms apart, about two seconds in all, before the last
                // IOException is rethrown and fails the test.
                FileUtils.deleteFileOrDirectory(new File(AppConfig.BOOK_PATH));
                break;
            } catch (java.io.IOException e) {
                if (i == 20) throw e;
                Thread.sleep(100);
            }
        }
        // Clears the download queues so that isFinish from one test's cache or export cannot
        // satisfy a wait in the next test.
        DownloadBookService.release();
        PreferenceHelper.getInstance().clear();         // the settings singleton outlives the test
    }

    private static RecommendBook book() {
        // A new instance on every call, so a test can change _id, path or title without affecting
        // other tests.
        RecommendBook book = new RecommendBook();
        book._id = ID;
        book.title = "太初剑尊";
        book.author = "风青阳";
        return book;
    }

    private void open(Intent intent) throws Exception {
        // setup() runs create, start and resume; it does not wait for the chapter, so callers that
        // need text use openLoaded or waitForChapter.
        controller = Robolectric.buildActivity(ReadActivity.class, intent).setup();
        activity = controller.get();
        reader = (ReadView) field(activity, "pageController");
    }

    private static Intent intent(RecommendBook book) {
        // The default chapterPos of -1 lets a saved record or another flag pick the chapter;
        // explicitChapterOpens overrides it with 2.
        return new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class)
                .putExtra("recommendBooksBean", book).putExtra("chapterPos", -1);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 600 rounds, each running the main looper and then sleeping 20 ms, so about 12 s
        // plus looper time. The sleep lets real network and file threads make progress.
        for (int i = 0; i < 600 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checks once more after the loop, so a timeout fails the test with an assertion instead
        // of returning quietly.
        assertTrue(done.call());
    }

    /** Opens the reader and waits for the opened chapter's text. */
    private void openLoaded(Intent intent) throws Exception {
        open(intent);
        // Only the load state is checked here; the chapter index is whatever the intent and any
        // saved record chose.
        waitFor(() -> reader.getChapterLoadState() == ReadView.STATE_LOADED);
    }

    private void openBook() throws Exception {
        openLoaded(intent(book()));
    }

    /** Writes a local .txt and opens it as a file link from outside. */
    private File openFile(String name, String text) throws Exception {
        // Written under the app's files directory so that the reader can open it through a file
        // Uri.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        FileUtils.writeFile(file.getAbsolutePath(), text, false);
        // setClass sends the otherwise implicit ACTION_VIEW intent straight to ReadActivity, as an
        // open from another app would.
        openLoaded(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)).setClass(RuntimeEnvironment.getApplication(), ReadActivity.class));
        return file;
    }

    private void waitForChapter(int index) throws Exception {
        // Both conditions are needed, because the index can change before the new chapter's text
        // has loaded.
        waitFor(() -> reader.getCurrentChapterIndex() == index && reader.getChapterLoadState() == ReadView.STATE_LOADED);
    }

    private void tap(float xPart) {
        View page = activity.findViewById(R.id.activity_read_widget);
        // xPart is a fraction of the page width at half its height: 0.9 lands in the next-page
        // area and 0.5 in the centre, which opens the menus or retries a failed chapter.
        float x = page.getWidth() * xPart, y = page.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart count as a tap rather than a drag.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Runs whatever the click posted, so callers can assert straight away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of the title bar's more menu. */
    private void moreMenu(int position) {
        // Row positions as the tests use them: 0 opens the cache choices, 1 adds a bookmark, 2
        // opens the detail page, 3 copies the page text and 4 exports.
        click(R.id.activity_read_title_more);
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lsvMore);
        items.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField only looks at the runtime class, so a field declared in a superclass is
        // not found here.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private String chapterCount() {
        // The drawer title's count text, for example 共3章 when the TOC has three chapters.
        return ((TextView) activity.findViewById(R.id.activity_read_left_drawer_title_tip)).getText().toString();
    }

    private String pageText() {
        // Joins the lines with no separator, so a phrase broken across two lines still matches
        // contains.
        return String.join("", reader.getCurrentPage().lines);
    }

    /** A shelf book loads its TOC from its source, opens at the saved chapter and lays the fetched text out. */
    @Test
    public void shelfBookOpensAtSavedChapter() throws Exception {
        BookshelfRepository.getInstance().addRecommendBook(book());
        // A record of chapter 1, page 0, so the book opens at the second of its three chapters
        // instead of the first.
        SettingsManager.getInstance().setBookRecord(ID, new BookRecordBean(ID, 1, 0, "第二章 入门"));
        openBook();
        assertEquals("共3章", chapterCount());
        assertEquals(1, reader.getCurrentChapterIndex());
        assertEquals(0, reader.getCurrentPageIndex());
        assertTrue(pageText().contains("太初宗的长老看了他一眼"));
    }

    /** A book found through a web source's search reads its TOC and text from that site. */
    @Test
    public void webSourceSearchResultOpens() throws Exception {
        RecommendBook book = book();
        // With a web source the id is search_, then the source tag, then _ and the book path; the
        // reader reads the source from that id.
        book.path = "https://www.qsw.la/book/1/";
        book._id = "search_" + BookSourceItem.QSW.tag + "_" + book.path;
        openLoaded(intent(book));
        assertEquals("共3章", chapterCount());
        assertTrue(pageText().contains("山门外大雪纷飞"));
    }

    /** A custom book reads its TOC and text from the link it was saved with. */
    @Test
    public void customLinkBookOpens() throws Exception {
        RecommendBook book = book();
        // A custom book carries its TOC link inside its id after the custom_ prefix.
        book._id = "custom_http://www.23us.so/files/article/html/1/index.html";
        openLoaded(intent(book));
        assertEquals("共3章", chapterCount());
        assertTrue(pageText().contains("山门外大雪纷飞"));
    }

    /** A local .txt opened from a file link is split at its chapter lines; a tap turns the page on and a drag to the right turns it back. */
    @Test
    public void localTxtSplitsIntoChaptersAndDragTurnsBack() throws Exception {
        StringBuilder text = new StringBuilder();
        // Two chapters, each with a heading line and 40 lines of text, which is enough for chapter
        // 1 to fill more than one page.
        for (int c = 1; c <= 2; c++) {
            text.append("第").append(c).append("章 标题\n");
            for (int p = 0; p < 40; p++) text.append("这是第").append(c).append("章的一段文字，用来排成好几页。\n");
        }
        File file = openFile("book.txt", text.toString());
        assertEquals("共2章", chapterCount());
        assertTrue(pageText().contains("这是第1章的一段文字"));
        // The right-side tap moves from page 0 to page 1 of chapter 1.
        tap(0.9f);
        assertEquals(1, reader.getCurrentPageIndex());
        View page = activity.findViewById(R.id.activity_read_widget);
        float y = page.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A drag from x 50 to x 200 over 40 ms moves to the right, which turns back to page 0.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 200, y, 0));
        assertEquals(0, reader.getCurrentPageIndex());
        file.delete();
    }

    /** A chapter picked from the book's TOC screen (position and name) opens at that chapter. */
    @Test
    public void explicitChapterOpens() throws Exception {
        // Position 2 and its name select the third chapter, whatever record or default would
        // otherwise apply.
        openLoaded(intent(book()).putExtra("chapterPos", 2).putExtra("chapterName", "第三章 剑鸣"));
        assertEquals(2, reader.getCurrentChapterIndex());
        assertTrue(pageText().contains("残剑在鞘中轻鸣"));
    }

    /** The detail page's latest chapter opens the book's last chapter on its default source, dropping a site chosen before. */
    @Test
    public void lastChapterOpensOnDefaultSource() throws Exception {
        // A site chosen earlier; the lastChapter flag must replace it with the book's own id as
        // the source.
        SettingsManager.getInstance().setBookSource(ID, BookSourceItem.QSW.tag);
        open(intent(book()).putExtra("lastChapter", true));
        // Chapter 2 is the last of the three chapters.
        waitForChapter(2);
        assertEquals(ID, SettingsManager.getInstance().getBookSource(ID));
    }

    /** A right tap and the volume keys turn pages; a chapter that cannot be fetched shows the error page and a tap fetches it again; pausing saves the place. */
    @Test
    public void pagesTurnFailedFetchRetriesPlaceSaved() throws Exception {
        openBook();
        // Chapter 1 has to be in the cache before the server stops, so that it still opens offline
        // while chapter 2 cannot be fetched.
        waitFor(() -> ChapterCacheManager.getInstance().getChapterFile(ID, 1) != null);   // the next chapter is fetched ahead
        // Stopping the server makes the fetch of chapter 2 fail, which leaves the reader in
        // STATE_ERROR on index 2.
        server.stop();
        tap(0.9f);
        waitForChapter(1);
        tap(0.9f);
        waitFor(() -> reader.getChapterLoadState() == ReadView.STATE_ERROR);
        assertEquals(2, reader.getCurrentChapterIndex());
        // The static field is reassigned so that stopServer stops this new instance.
        server = StubServer.startAsProxy();
        // A centre tap on the error page fetches the chapter again, and it now succeeds.
        tap(0.5f);
        waitForChapter(2);
        assertTrue(pageText().contains("残剑在鞘中轻鸣"));

        // The volume keys turn pages only while this setting is on; onKeyDown returning true shows
        // the key was used.
        SettingsManager.getInstance().setVolumeFlip(true);
        // From the first page of chapter 2, one step back crosses into chapter 1.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        waitForChapter(1);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        waitForChapter(2);
        // Pausing writes the reading record; chapter 2 is where the reader stood.
        controller.pause();
        assertEquals(2, SettingsManager.getInstance().getBookRecord(ID).getChapter());
    }

    /** The TOC drawer jumps to a chapter and turns descending; the bottom menu's previous and next buttons move by chapter and stop at the end; the seek bar jumps. */
    @Test
    public void tocDrawerJumpAndChapterButtons() throws Exception {
        openBook();
        // Opens the TOC drawer, whose list holds one row for each of the three chapters.
        click(R.id.activity_read_title_toc);
        ListView toc = (ListView) activity.findViewById(R.id.fragment_read_toc_listview);
        assertEquals(3, toc.getAdapter().getCount());
        toc.performItemClick(null, 2, 2);
        waitForChapter(2);
        assertTrue(pageText().contains("残剑在鞘中轻鸣"));
        // The previous and next buttons move a whole chapter at a time: 2 to 1, then back to 2.
        click(R.id.activity_read_bottom_toc_preview_btn);
        waitForChapter(1);
        click(R.id.activity_read_bottom_toc_next_btn);
        waitForChapter(2);
        // Next on the last chapter only shows the end-of-book toast and leaves the index at 2.
        click(R.id.activity_read_bottom_toc_next_btn);
        assertEquals("已经到底了", ShadowToast.getTextOfLatestToast());
        assertEquals(2, reader.getCurrentChapterIndex());

        // The sort button switches the sort type to 1, which is descending.
        click(R.id.activity_read_left_drawer_title_sort);
        assertEquals(1, SettingsManager.getInstance().getChapterSortType());
        // In descending order row 2 is chapter 0.
        toc.performItemClick(null, 2, 2);               // descending: the first chapter is last
        waitForChapter(0);
        SeekBar seek = (SeekBar) activity.findViewById(R.id.activity_read_bottom_toc_seekbar);
        // Progress 1 followed by onStopTrackingTouch opens chapter 1, so here the seek bar's
        // progress is the chapter index.
        seek.setProgress(1);
        ((ShadowSeekBar) shadowOf(seek)).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        waitForChapter(1);
    }

    /** A one-chapter book stops at both ends and its seek bar previews the chapter at 0%. */
    @Test
    public void oneChapterBookEndsAndSeekBarPreviews() throws Exception {
        File file = openFile("one.txt", "第1章 独章\n只有一章的书。\n");
        assertEquals("共1章", chapterCount());
        // With one chapter the next button reports the end and the previous button reports the
        // start.
        click(R.id.activity_read_bottom_toc_next_btn);
        assertEquals("已经到底了", ShadowToast.getTextOfLatestToast());
        click(R.id.activity_read_bottom_toc_preview_btn);
        assertEquals("已经到头了", ShadowToast.getTextOfLatestToast());
        SeekBar seek = (SeekBar) activity.findViewById(R.id.activity_read_bottom_toc_seekbar);
        ((ShadowSeekBar) shadowOf(seek)).getOnSeekBarChangeListener().onProgressChanged(seek, 0, true);
        assertEquals("0.0%", ((TextView) activity.findViewById(R.id.activity_read_bottom_chapter_progress)).getText().toString());
        file.delete();
    }

    /** A local .txt's chapters, reported while the reader starts, are listed in the TOC drawer. */
    @Test
    public void localTxtChaptersListedInToc() throws Exception {
        // Two heading lines give two chapters, which reach the drawer's list while the reader
        // starts.
        File file = openFile("toc.txt", "第1章 一\n一段文字。\n第2章 二\n又一段文字。\n");
        click(R.id.activity_read_title_toc);
        assertEquals(2, ((ListView) activity.findViewById(R.id.fragment_read_toc_listview)).getAdapter().getCount());
        file.delete();
    }

    /** A bookmark added from the more menu is listed in the drawer, jumps back to its chapter and is deleted on long press. */
    @Test
    public void bookmarkAddListJumpDelete() throws Exception {
        openBook();
        // Moves to chapter 1 so that the bookmark records a chapter other than the first one.
        click(R.id.activity_read_bottom_toc_next_btn);
        waitForChapter(1);
        moreMenu(1);
        final ListView marks = (ListView) activity.findViewById(R.id.fragment_read_mark_listview);
        // The bookmark list fills in later, so the test waits for its adapter and a single row.
        waitFor(() -> marks.getAdapter() != null && marks.getAdapter().getCount() == 1);
        click(R.id.activity_read_bottom_toc_preview_btn);
        waitForChapter(0);
        // Going back to chapter 0 first shows that the bookmark row really jumps to chapter 1.
        marks.performItemClick(null, 0, 0);
        waitForChapter(1);
        // A long press asks for confirmation, and the positive button deletes the bookmark.
        marks.getOnItemLongClickListener().onItemLongClick(marks, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With its only bookmark gone the list is hidden.
        waitFor(() -> marks.getVisibility() != View.VISIBLE);
    }

    /** The settings panel opened from the menu stores a larger font, turns the page to traditional Chinese, turns the screen and sets a page-turn mode kept after restart; the day/night button switches to night. */
    @Test
    public void settingsPanelReachesPage() throws Exception {
        openBook();
        tap(0.5f);                                      // centre tap: the menus
        click(R.id.activity_read_bottom_setting);
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        int size = SettingsManager.getInstance().getReadFontSize();
        // Each plus click adds 1 to the stored font size, so ten clicks add 10.
        for (int i = 0; i < 10; i++) panel.findViewById(R.id.read_setting_tv_font_plus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(size + 10, SettingsManager.getInstance().getReadFontSize());
        // This checkbox switches the page to traditional characters; the assertion looks for the
        // traditional form of the first chapter's phrase.
        panel.findViewById(R.id.read_setting_cb_font_fan).performClick();
        assertTrue(pageText().contains("山門外大雪紛飛"));
        panel.findViewById(R.id.read_setting_landspace_btn).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Picks the cover page-turn mode, which the reader reports as page mode 1 after the
        // restart.
        panel.findViewById(R.id.read_setting_rb_cover).performClick();
        panel.dismiss();

        tap(0.5f);
        click(R.id.activity_read_bottom_readmode);
        assertTrue(SettingsManager.getInstance().isNight());
        // In night mode the button's label switches to the day label.
        assertEquals("日间", ((TextView) activity.findViewById(R.id.activity_read_bottom_readmode)).getText().toString());
        // A full teardown before openBook builds a new activity, so the page mode must come from
        // the stored settings.
        controller.pause().stop().destroy();
        openBook();                                     // the page-turn mode is kept after a restart
        assertEquals(1, reader.getPageMode());
    }

    /** Opens the book, then the settings panel from the menus. */
    private Dialog settingsPanel() throws Exception {
        // Used by the custom style and brightness tests, which only need the panel.
        openBook();
        tap(0.5f);
        click(R.id.activity_read_bottom_setting);
        return ShadowDialog.getLatestDialog();
    }

    /** The custom style dialog, opened from the settings panel. */
    private Dialog customStyle() throws Exception {
        settingsPanel().findViewById(R.id.read_setting_tv_custom).performClick();
        Dialog custom = ShadowDialog.getLatestDialog();
        // Without this run of the looper the dialog's pager would not have added its pages yet,
        // and the views looked up later would be missing.
        shadowOf(Looper.getMainLooper()).idle();        // the pager adds its pages on layout
        return custom;
    }

    /** The custom style dialog from the settings panel puts a typed background colour on the page as the custom theme, then a picked image as its background. */
    @Test
    public void customBackgroundColourThenImage() throws Exception {
        Dialog custom = customStyle();
        ((EditText) custom.findViewById(R.id.textcolor_edit)).setText("336699");
        assertEquals(-2, SettingsManager.getInstance().getReadTheme());
        assertEquals(0xFF336699, field(reader, "bgColor"));

        custom.findViewById(R.id.custom_background_image_btn).performClick();
        // The image button starts a picker for a result; its intent is captured here so that a
        // result can be sent back to it.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bg.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 4 by 4 PNG is enough for the reader to decode a background bitmap.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker result carries a list of paths under select_result; the reader uses the image
        // and switches to theme -1.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(image.getAbsolutePath()))));
        assertEquals(-1, SettingsManager.getInstance().getReadTheme());
        assertEquals(image.getAbsolutePath(), SettingsManager.getInstance().getReadThemeBg());
        assertTrue(field(reader, "bgBitmap") != null);
        image.delete();
    }

    /** The colour field takes only hex digits: typing 12345G leaves 12345, read as F12345. */
    @Test
    public void customColourFieldTakesHexDigitsOnly() throws Exception {
        EditText field = (EditText) customStyle().findViewById(R.id.textcolor_edit);
        // Selecting everything first makes the committed text replace the field's old content.
        field.selectAll();
        field.onCreateInputConnection(new EditorInfo()).commitText("12345G", 1);
        assertEquals("12345", field.getText().toString());
        // The expected 0xFFF12345 is alpha FF over RGB F12345.
        assertEquals(0xFFF12345, field(reader, "bgColor"));
    }

    /** A brightness step from the settings panel is kept when the reader resumes. */
    @Test
    public void brightnessStepKeptOnResume() throws Exception {
        Dialog panel = settingsPanel();
        // One plus click raises brightness progress by 2; on resume the window gets progress /
        // 255, so progress 100 becomes 102 / 255, about 0.4.
        int stepped = ((SeekBar) panel.findViewById(R.id.read_setting_sb_brightness)).getProgress() + 2;
        panel.findViewById(R.id.read_setting_iv_brightness_plus).performClick();
        // Pause and resume make the activity apply the stored brightness again.
        controller.pause().resume();
        assertEquals(stepped / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    /** The font style dialog from the settings panel sets bold, italic and underline on the page, downloads a font from its host and reads in it, then reads in a local font file picked. */
    @Test
    public void fontStyleDownloadedAndLocalFont() throws Exception {
        openBook();
        tap(0.5f);
        click(R.id.activity_read_bottom_setting);
        ShadowDialog.getLatestDialog().findViewById(R.id.read_setting_cb_font_style).performClick();
        Dialog fonts = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.read_setting_cb_font_bold, R.id.read_setting_cb_font_italic, R.id.read_setting_cb_font_underline}) {
            fonts.findViewById(id).performClick();
        }
        // The reader's own text paint, so the style checks see what the page is drawn with.
        Paint paint = (Paint) field(reader, "textPaint");
        assertTrue(SettingsManager.getInstance().isBold());  // Robolectric's Paint keeps no fake bold
        // Italic shows as a negative text skew and underline as the paint's underline flag.
        assertTrue(paint.getTextSkewX() < 0 && paint.isUnderlineText());

        RecyclerView list = (RecyclerView) fonts.findViewById(R.id.dialog_read_font_listview);
        // A RecyclerView inside a dialog has no layout pass here, so measure and layout are forced
        // to create its view holders.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_read_font_style_downlaod).performClick();
        String link = FontStyleItem.values()[1].linkUrl;
        // The file name is the part of the link from its last slash, including the slash, inside
        // the download directory.
        File font = new File(AppConfig.downloadDir, link.substring(link.lastIndexOf('/')));
        // Waits for the downloaded font to be loaded into the shared typeface and put on the
        // paint.
        waitFor(() -> paint.getTypeface() != null && paint.getTypeface() == TypefaceManager.getInstance().getTypeface());
        assertEquals(link, SettingsManager.getInstance().getFontStyle());

        File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mine.ttf");
        // The downloaded file is copied so the local-font pick has a real font file to load.
        java.nio.file.Files.copy(font.toPath(), local.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        Typeface downloaded = paint.getTypeface();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Another layout after scrolling binds the last row, so that
        // findViewHolderForAdapterPosition can return it.
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LocalFileActivity.class.getName(), pick.getComponent().getClassName());
        // The file picker returns its path under filePath; the reader stores it as the local font
        // and loads a new typeface.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("filePath", local.getAbsolutePath()));
        assertEquals(local.getAbsolutePath(), SettingsManager.getInstance().getLocalFontStyle());
        assertTrue(paint.getTypeface() != downloaded && paint.getTypeface() == TypefaceManager.getInstance().getTypeface());
        font.delete();
        local.delete();
        // Resets the shared TypefaceManager after its font files are deleted, so that no later
        // test starts with them.
        TypefaceManager.getInstance().reloadTypeface();
    }

    /** The more menu copies the page text into a selectable dialog and opens the book's detail page. */
    @Test
    public void copyPageTextAndOpenDetail() throws Exception {
        openBook();
        moreMenu(3);
        // The copy dialog shows the page text in a selectable view.
        TextView copy = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_read_copy_content_text);
        assertTrue(copy.getText().toString().contains("山门外大雪纷飞"));
        moreMenu(2);
        // The detail page is started through the application, so it is read from the application's
        // shadow and not the activity's.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    /** Taps 换源 and, once the source screen lists at least rows rows, one of them the site named name, picks that site and hands the choice back to the reader. */
    private ListView chooseSource(int rows, String name) throws Exception {
        click(R.id.activity_read_title_source);
        // Clicking the source button starts the source screen for a result; its intent is reused
        // to build that screen and to deliver its answer.
        Intent choose = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Pauses the reader while the source screen is in front, as a real activity switch would.
        controller.pause();
        BookSourceActivity sources = Robolectric.buildActivity(BookSourceActivity.class, choose).setup().get();
        ListView list = (ListView) sources.findViewById(R.id.read_list);
        // Rows are filled in as each site's search returns, so the wait covers both the count and
        // the named site.
        waitFor(() -> list.getAdapter().getCount() >= rows && site(list, name) >= 0);
        int row = site(list, name);
        list.performItemClick(null, row, row);
        // The reader is resumed before the result is delivered, matching the order Android uses on
        // return.
        controller.resume();
        // Passes on whatever result code and intent the source screen set when its row was
        // clicked.
        shadowOf(activity).receiveResult(choose, shadowOf(sources).getResultCode(), shadowOf(sources).getResultIntent());
        return list;
    }

    /** The row of the site named name on the source screen. */
    private static int site(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matching the name followed by a space keeps one site's name from matching a longer
            // name that begins with it.
            if (list.getAdapter().getItem(i).toString().startsWith(name + " ")) return i;
        }
        return -1;
    }

    /** A source chosen on the source screen is read from at the same chapter; the title bar's link opens the chapter's web page. */
    @Test
    public void changedSourceKeepsChapterAndLinkOpensWebPage() throws Exception {
        openBook();
        click(R.id.activity_read_bottom_toc_next_btn);
        waitForChapter(1);
        chooseSource(3, BookSourceItem.QSW.name);
        String source = SettingsManager.getInstance().getBookSource(ID);
        // The chosen tag must be one that BookSourceFactory can read from.
        assertTrue(BookSourceFactory.getInstance().isSupported(source));
        waitForChapter(1);
        // The same chapter index, 1, is read again from the new source, which is why its text
        // appears.
        assertTrue(pageText().contains("太初宗的长老看了他一眼"));

        tap(0.5f);
        TextView link = (TextView) activity.findViewById(R.id.activity_read_title_link);
        // The title bar's link shows the chapter's web address only when the chapter comes from a
        // web source.
        assertTrue(link.getText().toString().startsWith("http"));
        link.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), web.getComponent().getClassName());
        // The web screen gets the same address through its link extra.
        assertEquals(link.getText().toString(), web.getStringExtra("link"));
    }

    /** The source screen lists the API's two sources and every site whose search finds the book; a site picked from them keeps the chapter. */
    @Test
    public void sourceScreenListsEverySiteThatHasTheBook() throws Exception {
        openBook();
        click(R.id.activity_read_bottom_toc_next_btn);
        waitForChapter(1);
        int sites = BookSourceItem.values().length - 3;     // all the server's sites carry it; ggdown has no search, gxwztv and 23us are left out of searches
        // Two rows come from the API and one from each site that finds the book, which makes the
        // exact row count below.
        ListView list = chooseSource(2 + sites, BookSourceItem.KANSHUGE.name);
        assertEquals(2 + sites, list.getAdapter().getCount());
        waitForChapter(1);
        assertTrue(pageText().contains("太初宗的长老看了他一眼"));
    }

    /** Two books switched to the same site each read their own chapters and cache their own. */
    @Test
    public void twoBooksOnOneSiteReadAndCacheTheirOwnChapters() throws Exception {
        openBook();
        // Switches the first book to the site, then tears it down so the second book opens fresh.
        chooseSource(3, BookSourceItem.QSW.name);
        waitFor(() -> reader.getChapterLoadState() == ReadView.STATE_LOADED && pageText().contains("山门外大雪纷飞"));
        controller.pause().stop().destroy();
        RecommendBook other = book();
        // A second id served by the stub server, with its own chapters and text.
        other._id = "5c1f00000000000000000002";
        other.title = "九霄神王";
        openLoaded(intent(other));
        chooseSource(3, BookSourceItem.QSW.name);
        waitFor(() -> reader.getChapterLoadState() == ReadView.STATE_LOADED && pageText().contains("族长当众宣布"));
        // Row 0 of the more menu opens the cache choices; item 1 there is "the rest".
        moreMenu(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        waitFor(() -> DownloadBookService.getQueue(other._id).isFinish);
        // The cache is looked up by the other book's id, so its chapter 2 has to hold that book's
        // own text.
        File cached = ChapterCacheManager.getInstance().getChapterFile(other._id, 2);
        assertTrue(new String(java.nio.file.Files.readAllBytes(cached.toPath()), "UTF-8").contains("九霄神殿"));
    }

    /** "The rest" from the cache menu fetches the following chapters through the download service with progress shown; export writes the book to one TXT. */
    @Test
    public void cacheAheadAndExport() throws Exception {
        openBook();
        // The centre tap opens the menus first, because the download progress only shows there.
        tap(0.5f);                                      // the menus, where progress shows
        moreMenu(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        waitFor(() -> DownloadBookService.getQueue(ID).isFinish);
        assertTrue(ChapterCacheManager.getInstance().getChapterFile(ID, 2) != null);
        TextView progress = (TextView) activity.findViewById(R.id.activity_read_download_process);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Progress text has been written during the download.
        assertTrue(progress.getText().length() > 0);

        // Row 4 exports; the confirmation dialog's positive button starts it through the download
        // queue.
        moreMenu(4);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The export path is BOOK_DIR, then the book id as a folder, then the title as a .txt
        // file.
        File txt = new File(AppConfig.BOOK_DIR + ID + File.separator + "太初剑尊.txt");
        waitFor(() -> DownloadBookService.getQueue(ID).isFinish && txt.length() > 0);
        String text = new String(java.nio.file.Files.readAllBytes(txt.toPath()), "UTF-8");
        // Text from the first and the last chapter both show that every chapter was written to the
        // one file.
        assertTrue(text.contains("山门外大雪纷飞") && text.contains("残剑在鞘中轻鸣"));
    }

    /** Read aloud (iFlytek engine) speaks page after page on into the next chapters and stops at the end of the book. */
    @Test
    public void readAloudPageAfterPage() throws Exception {
        openBook();
        // Mode 1 selects the engine the test expects for reading aloud.
        SpeechManager.getInstance().setSpeechMode(1);
        activity.findViewById(R.id.activity_read_title_read).performClick();
        assertTrue(SpeechManager.getInstance().isSpeaking());
        // Starting to read aloud also opens the speech settings dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SpeechSettingDialog);
        // Speech ends by itself only after the last chapter, which leaves the reader on index 2.
        waitFor(() -> !SpeechManager.getInstance().isSpeaking());
        assertEquals(2, reader.getCurrentChapterIndex());
    }

    /** A sleep timer set in the speech dialog a centre tap opens (speech paused) stops the reading it resumes. */
    @Test
    public void sleepTimerSetWhilePausedStopsReading() throws Exception {
        openBook();
        SpeechManager.getInstance().setSpeechMode(1);
        activity.findViewById(R.id.activity_read_title_read).performClick();
        // A centre tap while speech is running pauses it and opens the speech dialog.
        tap(0.5f);                                      // centre tap while speaking: speech pauses
        Dialog speech = ShadowDialog.getLatestDialog();
        speech.findViewById(R.id.dialog_speech_setting_alarm_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView alarms = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_speech_alarm_listview);
        // Row 2 of the alarm list sets the timer length used below.
        DetailScreensTestBase.row(alarms, 2).performClick();    // 15分钟
        shadowOf(Looper.getMainLooper()).idle();
        speech.dismiss();                               // closing resumes the speech
        // Advancing the simulated clock by 15 minutes and then running the looper fires the timer
        // without any real waiting.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(15));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SpeechManager.getInstance().isSpeaking());
        // Speech stops before it can move past the first chapter.
        assertEquals(0, reader.getCurrentChapterIndex());
    }

    /** A random book is added to and removed from the shelf; its last page opens the end screen; leaving offers the shelf; another random book opens. */
    @Test
    public void randomBookShelfEndScreenAndChange() throws Exception {
        // A random book opened at its last chapter, so one right tap goes past the last page.
        open(intent(book()).putExtra("randomBook", true).putExtra("lastChapter", true));
        waitForChapter(2);
        tap(0.9f);
        // Past the end the reader starts the end screen instead of turning the page.
        assertEquals(ReadBottomActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // The add button toggles: the first click adds the book to the shelf and the second
        // removes it.
        click(R.id.activity_read_bottom_random_addbook);
        assertTrue(BookshelfRepository.getInstance().isRecommendExist(ID));
        click(R.id.activity_read_bottom_random_addbook);
        assertFalse(BookshelfRepository.getInstance().isRecommendExist(ID));
        // Leaving while the book is off the shelf asks whether to add it; the positive button adds
        // it and sets addCollection on the result.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BookshelfRepository.getInstance().isRecommendExist(ID));
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("addCollection", false));

        // Changing the book starts another reader in the background, so the test waits for the
        // started intent.
        click(R.id.activity_read_bottom_random_changebook);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("randomBook", false));
        // The new book's id has the same leading characters as ID, so it comes from the same stub
        // server.
        assertTrue(((RecommendBook) next.getSerializableExtra("recommendBooksBean"))._id.startsWith("5c1f"));
    }
}

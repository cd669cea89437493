/*
 * Drives the settings screens under Robolectric on top of DbTestBase's database: the settings hub,
 * backup and restore, the more-settings switches and cache clearing, app colour and refresh style,
 * reading history, about, donate, feedback and update checks. Tests build activities with setup()
 * and tap views through helpers that idle the main looper and return the next started intent. They
 * then check toasts, dialogs, stored settings and repositories, and wait for work done off the
 * main thread with waitFor, which sleeps and idles in turn. The PreferenceHelper singleton is
 * cleared before every test. Tests that rely on static state fixed once per sandbox, in AppConfig
 * or Bugly, ask for a sandbox of their own through @Config.
 */
package com.pelrevex.novel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelrevex.novel.MyApp;
import com.pelrevex.novel.R;
import com.pelrevex.novel.bean.ReadChapter;
import com.pelrevex.novel.bean.RecommendBook;
import com.pelrevex.novel.bean.RecommendHistoryBook;
import com.pelrevex.novel.bean.event.BookSelfShowModeEvent;
import com.pelrevex.novel.db.DbTestBase;
import com.pelrevex.novel.speech.BookshelfRepository;
import com.pelrevex.novel.speech.ChapterCacheManager;
import com.pelrevex.novel.speech.DiskCacheManager;
import com.pelrevex.novel.speech.SettingsManager;
import com.pelrevex.novel.ui.fragment.main.MeFragment;
import com.pelrevex.novel.utils.DateUtils2;
import com.pelrevex.novel.utils.FileUtils;
import com.pelrevex.novel.utils.PreferenceHelper;
import com.scwang.smartrefresh.header.BezierCircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.bugly.beta.Beta;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Installs PostRecordingWebView for every test in the class, so the feedback screen's postUrl call
 * can be read back later.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsScreensTest.PostRecordingWebView.class)
public class SettingsScreensTest extends DbTestBase {

    /** Robolectric's WebView records loadUrl only; this one also records postUrl. */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        /**
         * Both fields stay null until the page posts; the feedback test reads them once the
         * activity is set up.
         */
        String postedUrl;
        byte[] postedData;

        /**
         * Replaces the WebView method: nothing is loaded, and the url and body are only kept.
         */
        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedData = postData;
        }
    }

    /**
     * Bugly reads the process name from /proc/<pid>/cmdline, which Robolectric's pid 0 lacks, and
     * then uses the pid: its upgrade module starts only in the process it is told is the app's.
     * Bugly starts once per sandbox, so the test using this app asks for a sandbox of its own.
     */
    public static class BuglyProcessApp extends MyApp {
        @Override
        public void onCreate() {
            Beta.initProcessName = String.valueOf(android.os.Process.myPid());
            // A zero delay lets the upgrade module start without waiting, which keeps
            // checkUpdate's retries short.
            Beta.initDelay = 0;
            // Both values are set before super.onCreate(), so they are in place when the app's own
            // startup runs.
            super.onCreate();
        }
    }

    /**
     * Counts the shelf show-mode events posted on the default EventBus while it is registered.
     */
    public static class ModeEvents {
        int count;

        @Subscribe
        public void onMode(BookSelfShowModeEvent event) {
            count++;
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Reflection sets the private static instance to null, so a PreferenceHelper left from an
        // earlier test is not reused with that test's application.
        Field f = PreferenceHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for work on the rx io scheduler, idling the main looper between checks. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Checks up to 100 times, 50 ms apart (about 5 s). The final assertTrue calls done once
        // more, so a timeout fails the test.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.call());
    }

    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        // Returns null when the tap started no activity; each call takes one recorded intent off
        // the queue.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String started(Activity activity, int id) {
        Intent intent = tap(activity, id);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static View row(RecyclerView list, int position) {
        // Measures with 0 specs (UNSPECIFIED) and lays out at 1000×2000, so the adapter's rows are
        // bound before the holder is looked up.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean checked(Activity activity, int id) {
        return ((SwitchCompat) activity.findViewById(id)).isChecked();
    }

    /**
     * Clicks the positive button of the latest dialog, which must be an android.app.AlertDialog,
     * then idles so any work its handler posted runs.
     */
    private static void positive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void settingsHubRowsOpenTheirScreens() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        String pkg = "com.pelrevex.novel.ui.activity.";
        assertEquals(pkg + "ReadSettingActivity", started(settings, R.id.activity_setting_setting));
        assertEquals(MoreSettingActivity.class.getName(), started(settings, R.id.activity_setting_more_setting));
        assertEquals(AppThemeActivity.class.getName(), started(settings, R.id.activity_setting_theme));
        assertEquals(pkg + "MyBookListActivity", started(settings, R.id.activity_setting_my_booklist));
        assertEquals(MyBookHistoryListActivity.class.getName(), started(settings, R.id.activity_setting_history));
        assertEquals(DonateActivity.class.getName(), started(settings, R.id.activity_setting_donate));
        assertEquals(FeedBackActivity.class.getName(), started(settings, R.id.activity_setting_feedback));
        assertEquals(AboutUsActivity.class.getName(), started(settings, R.id.activity_setting_about));
        // The contact row starts no screen in the app; it fires a SENDTO intent with a mailto
        // address.
        Intent contact = tap(settings, R.id.activity_setting_contact);
        assertEquals(Intent.ACTION_SENDTO, contact.getAction());
        assertTrue(contact.getDataString().startsWith("mailto:"));
    }

    @Test
    public void backupAndRestoreShelfAndSettingsIntoAFreshInstall() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // With no backup yet, restore only shows a toast and opens no dialog.
        tap(settings, R.id.activity_setting_bottom_restore);
        assertEquals("未进行过备份，请先备份", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        RecommendBook book = new RecommendBook();
        book._id = "5c1f00000000000000000001";
        book.title = "书一";
        BookshelfRepository.getInstance().addRecommendBook(book);
        // Shelf mode, theme and cover flag are set away from their defaults, so a restore can be
        // told apart from a fresh start.
        SettingsManager.getInstance().setBookSelfMode(1);
        SettingsManager.getInstance().setAppTheme("black.skin");
        SettingsManager.getInstance().setNoneCover(true);
        tap(settings, R.id.activity_setting_bottom_backup);
        positive();
        assertEquals("备份成功", ShadowToast.getTextOfLatestToast());
        // The backup is written to novel/novel_backup.json under the public Documents folder. Only
        // the database and preferences are wiped below, so the file survives.
        File backup = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "novel/novel_backup.json");
        assertTrue(backup.exists());

        // A fresh install: no database, no preferences; the backup file stays.
        restart();
        app.deleteDatabase("novel.db");
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        // Both checks prove the wipe took effect before the restore runs.
        assertTrue(BookshelfRepository.getInstance().getRecommendBooks().isEmpty());
        assertEquals(0, SettingsManager.getInstance().getBookSelfMode());

        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Restore asks for confirmation; the positive button reads the file back into the shelf
        // and settings.
        tap(settings, R.id.activity_setting_bottom_restore);
        positive();
        assertEquals("还原成功", ShadowToast.getTextOfLatestToast());
        assertEquals("书一", BookshelfRepository.getInstance().getRecommendBook(book._id).title);
        assertEquals(1, SettingsManager.getInstance().getBookSelfMode());
        assertEquals("black.skin", SettingsManager.getInstance().getAppTheme());
        assertTrue(SettingsManager.getInstance().isNoneCover());
    }

    @Test
    public void restoreFromAFileThatIsNoBackupTellsTheUserAndChangesNothing() throws Exception {
        File backup = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "novel/novel_backup.json");
        backup.getParentFile().mkdirs();
        // The body is not a backup, so parsing fails: restore shows a failure toast and leaves
        // shelf mode at 1.
        java.nio.file.Files.write(backup.toPath(), "<html>".getBytes("UTF-8"));
        SettingsManager.getInstance().setBookSelfMode(1);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings, R.id.activity_setting_bottom_restore);
        positive();
        assertEquals("还原失败", ShadowToast.getTextOfLatestToast());
        assertEquals(1, SettingsManager.getInstance().getBookSelfMode());
    }

    @Test
    public void moreSettingsAreKeptAfterRestartAndCacheClearsByChoice() throws Exception {
        ModeEvents events = new ModeEvents();
        // Registered before any change and unregistered before the assertion, so only events from
        // the taps below are counted.
        EventBus.getDefault().register(events);
        MoreSettingActivity more = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        int[] switches = {R.id.activity_setting_save_flow_switch, R.id.activity_setting_bookself_random_book_switch,
                R.id.activity_setting_start_open_book_switch, R.id.activity_setting_day_night_switch};
        boolean[] before = new boolean[switches.length];
        // Records each switch and flips it. After the rebuild each must read the opposite, which
        // proves the change was stored and not only shown.
        for (int i = 0; i < switches.length; i++) {
            before[i] = checked(more, switches[i]);
            more.findViewById(switches[i]).performClick();
        }
        tap(more, R.id.activity_setting_bookself_show_mode);
        // Item 1 of the show-mode dialog, then item 1 of the sort dialog; their labels and stored
        // values, both 1, are checked after the rebuild.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        tap(more, R.id.activity_setting_sort_layout);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        EventBus.getDefault().unregister(events);
        // Only one show-mode event arrives across all the changes made above.
        assertEquals(1, events.count);

        // A new activity reads the stored state, which stands for keeping the settings after a
        // restart.
        more = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        for (int i = 0; i < switches.length; i++) {
            assertEquals(!before[i], checked(more, switches[i]));
        }
        assertEquals("网格模式", text(more, R.id.activity_setting_bookself_show_mode_text));
        assertEquals("按阅读时间", text(more, R.id.activity_setting_sort_content));
        assertEquals(1, SettingsManager.getInstance().getBookSelfMode());
        assertEquals(1, SettingsManager.getInstance().getUpdateSort());

        // First choice (ticked): the settings go, all but the chosen sex; the shelf stays.
        RecommendBook book = new RecommendBook();
        book._id = "5c1f00000000000000000002";
        BookshelfRepository.getInstance().addRecommendBook(book);
        SettingsManager.getInstance().setUserChooseSex("female");
        // The cache dialog's first choice is ticked. Confirming it resets the settings but keeps
        // the chosen sex and the shelf; the work runs off the main thread, hence waitFor.
        tap(more, R.id.activity_setting_cache_layout);
        positive();
        waitFor(() -> !SettingsManager.getInstance().isNoneCover() && "female".equals(SettingsManager.getInstance().getUserChooseSex()));
        assertEquals(1, BookshelfRepository.getInstance().getRecommendBooks().size());
        // Second choice: the shelf is emptied.
        tap(more, R.id.activity_setting_cache_layout);
        // Picking item 1 and confirming empties the shelf instead.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        positive();
        waitFor(() -> BookshelfRepository.getInstance().getRecommendBooks().isEmpty());
    }

    /**
     * 清除缓存 shows the size of six cached chapters, then clears them and the cached answers to 0B.
     * AppConfig fixes its paths when first loaded while each test gets new dirs: a sandbox of its
     * own makes them this test's.
     */
    @Test
    @Config(instrumentedPackages = "com.pelrevex.novel.config")
    public void clearCacheCountsTheChaptersAndLeavesNothingCached() throws Exception {
        // Set first, so the chapter cache sees mounted external storage while saving.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ReadChapter.Chapter chapter = new ReadChapter.Chapter();
        chapter.body = "第一段";
        long size = 0;
        for (int i = 0; i < 6; i++) {
            ChapterCacheManager.getInstance().saveChapter("b1", i, chapter);
            // Adds up the six file sizes; the screen must show FileUtils.formatFileSize of that
            // total.
            size += ChapterCacheManager.getInstance().getChapterFile("b1", i).length();
        }
        MoreSettingActivity more = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        // The size is computed off the main thread; empty text means it has not been shown yet.
        waitFor(() -> !text(more, R.id.activity_setting_cache_vol).isEmpty());
        assertEquals(FileUtils.formatFileSize(size), text(more, R.id.activity_setting_cache_vol));
        // A cached answer is added under b1-bookToc, so the clear can be seen to remove it as well
        // as the chapters.
        DiskCacheManager.putCache("b1-bookToc", "{}");
        tap(more, R.id.activity_setting_cache_layout);
        positive();
        // A cleared chapter makes getChapterFile return null; the shown size then falls to 0B.
        waitFor(() -> ChapterCacheManager.getInstance().getChapterFile("b1", 0) == null);
        waitFor(() -> "0B".equals(text(more, R.id.activity_setting_cache_vol)));
        assertNull(DiskCacheManager.getCache("b1-bookToc"));
    }

    @Test
    public void appColourLoadsItsSkinAndRefreshStyleBecomesTheHeader() {
        // Night mode is turned on first, so the test can show that picking an app colour turns it
        // off.
        SettingsManager.getInstance().setNight(true);
        AppThemeActivity theme = Robolectric.buildActivity(AppThemeActivity.class).setup().get();
        assertEquals(AppUIThemeActivity.class.getName(), started(theme, R.id.activity_theme_app_ui));
        assertEquals(AppRefreshThemeActivity.class.getName(), started(theme, R.id.activity_theme_refresh_mode));

        AppUIThemeActivity ui = Robolectric.buildActivity(AppUIThemeActivity.class).setup().get();
        // Row 1 is the blue skin. Picking it stores zhuishu-blue.skin and makes colorPrimary
        // resolve to #039BE5.
        row((RecyclerView) ui.findViewById(R.id.activity_app_theme_list), 1).performClick();
        assertEquals("zhuishu-blue.skin", SettingsManager.getInstance().getAppTheme());
        assertFalse(SettingsManager.getInstance().isNight());
        assertEquals(Color.parseColor("#039BE5"), ui.getResColor(R.color.colorPrimary));
        // the title bars of the open screens and of the next one take it
        for (Activity screen : new Activity[]{theme, ui, Robolectric.buildActivity(SettingActivity.class).setup().get()}) {
            assertEquals(Color.parseColor("#039BE5"), ((ColorDrawable) screen.findViewById(R.id.toolbar).getBackground()).getColor());
        }

        AppRefreshThemeActivity refresh = Robolectric.buildActivity(AppRefreshThemeActivity.class).setup().get();
        // Row 2 selects the Bezier circle header: it is stored as pull mode 2 and appears as child
        // 0 of the preview.
        row((RecyclerView) refresh.findViewById(R.id.activity_app_refresh_theme_list), 2).performClick();
        SmartRefreshLayout preview = refresh.findViewById(R.id.activity_app_refresh_theme_refresh);
        assertTrue(preview.getChildAt(0) instanceof BezierCircleHeader);
        assertEquals(2, SettingsManager.getInstance().getRefreshPullMode());
        SmartRefreshLayout appLayout = new SmartRefreshLayout(app);
        // A SmartRefreshLayout created after the choice gets the same header once autoRefresh
        // runs, so the style applies app-wide and not just in the preview.
        appLayout.autoRefresh();
        assertTrue(appLayout.getChildAt(0) instanceof BezierCircleHeader);
    }

    private static RecommendHistoryBook historyBook(String id, boolean local) {
        // Uses the current time, so the shown time ends in the "ago" suffix; local marks the book
        // as coming from the device.
        RecommendHistoryBook book = new RecommendHistoryBook();
        book._id = id;
        book.title = "书" + id;
        book.isFromSD = local;
        book.recentReadingTime = DateUtils2.getCurrentTime();
        return book;
    }

    @Test
    public void historyShowsBooksWithTimeOpensDeletesAndKeepsLocalBooksOffTheServer() throws Exception {
        // Three kinds of entry: an id from the server, a local book and a custom_ id.
        BookshelfRepository.getInstance().saveHistoryBook(historyBook("5c1f00000000000000000003", false));
        BookshelfRepository.getInstance().saveHistoryBook(historyBook("local_md5", true));
        BookshelfRepository.getInstance().saveHistoryBook(historyBook("custom_1", false));
        MyBookHistoryListActivity history = Robolectric.buildActivity(MyBookHistoryListActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.activity_my_book_history_listview);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        for (int i = 0; i < 3; i++) {
            View item = row(list, i);
            String title = ((TextView) item.findViewById(R.id.tvTitle)).getText().toString();
            assertTrue(((TextView) item.findViewById(R.id.tvTime)).getText().toString().endsWith("前"));
            item.performClick();
            idle();
            Intent intent = shadowOf(history).getNextStartedActivity();
            // Only the server book opens the detail screen, with its id; the local and custom
            // entries start nothing.
            if (title.equals("书5c1f00000000000000000003")) {
                assertEquals("com.pelrevex.novel.ui.activity.BookDetailActivity", intent.getComponent().getClassName());
                assertEquals("5c1f00000000000000000003", intent.getStringExtra("bookId"));
            } else {
                assertNull(intent);
            }
        }
        // A long press opens a menu; its item 0 deletes that entry from both the list and the
        // store.
        row(list, 0).performLongClick();
        android.support.v7.app.AlertDialog menu = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, 0, 0);
        idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, BookshelfRepository.getInstance().getHistoryBooks().size());
    }

    @Test
    public void aboutDonateAndFeedbackAnswerAsTheyShould() throws Exception {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The version text is V followed by the build's version name.
        assertEquals("V1.5.4", text(about, R.id.activity_about_us_version));
        Intent page = tap(about, R.id.activity_about_free_declaration);
        assertEquals("com.pelrevex.novel.ui.activity.h5.H5Activity", page.getComponent().getClassName());
        assertEquals("https://novel-docs.example/declaration/novelDeclaration.md", page.getStringExtra("link"));
        assertEquals("https://novel-docs.example/declaration/private_licence.md",
                tap(about, R.id.activity_about_private_licence).getStringExtra("link"));
        assertEquals(TransferStatementActivity.class.getName(), started(about, R.id.activity_about_transfer_statement));
        // Rate opens a market URI that names the app's package.
        assertEquals("market://details?id=com.pelrevex.novel", tap(about, R.id.activity_about_us_rate).getDataString());

        // The payment service: no Alipay client, so nothing opens; WeChat saves the QR image.
        DonateActivity donate = Robolectric.buildActivity(DonateActivity.class).setup().get();
        // Null means no activity was started.
        assertNull(tap(donate, R.id.activity_donate_alipay));
        tap(donate, R.id.activity_donate_weixin);
        // The QR image is written to zhuishuba/donate_weixin.png on external storage, and a toast
        // says what to do next.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "zhuishuba/donate_weixin.png").length() > 0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("点击微信扫一扫"));

        // The permission and device id are set before the feedback screen is built, so the posted
        // form can include them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setDeviceId("866123456789012");
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // Shadow.extract returns this class's own shadow, because @Config installs it for the
        // whole class.
        PostRecordingWebView web = (PostRecordingWebView) Shadow.extract(feedback.findViewById(R.id.webview));
        assertEquals("https://support.qq.com/product/YOUR_PRODUCT_ID", web.postedUrl);
        // The form starts with the model and SDK level, the device id, the OS, the app version and
        // the OS version; everything after netType= depends on the network and is not checked.
        assertTrue(new String(web.postedData, "UTF-8").startsWith("clientInfo=" + Build.MODEL + " / " + Build.VERSION.SDK_INT
                + "&imei=866123456789012&os=Android&clientVersion=1.5.4&osVersion=" + Build.VERSION.SDK_INT + "&netType="));
    }

    @Test
    public void aboutAndSettingsShowTheVersionThePackageCarries() throws Exception {
        // Read from the package manager, so the test follows whatever version the build carries.
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals("V" + version, text(Robolectric.buildActivity(AboutUsActivity.class).setup().get(), R.id.activity_about_us_version));
        assertEquals("当前版本：V" + version,
                text(Robolectric.buildActivity(SettingActivity.class).setup().get(), R.id.activity_setting_checkupdate_current_version));
    }

    /**
     * Taps the row and waits for Bugly's answer toast, which comes from its own threads. Until its
     * upgrade module has started (on its own thread, after the app's) a check gets no answer: the
     * tap is then repeated, a few times at most.
     */
    private static String checkUpdate(Activity activity, int id) throws Exception {
        for (int tries = 0; tries < 10; tries++) {
            // The toast count is taken before each tap, so only a new toast counts, and the
            // "checking" toast is skipped.
            int before = ShadowToast.shownToastCount();
            tap(activity, id);
            // Each tap waits 40 × 50 ms (about 2 s), with up to 10 taps in all (about 20 s); null
            // means no answer came.
            for (int i = 0; i < 40; i++) {
                Thread.sleep(50);
                idle();
                if (ShadowToast.shownToastCount() > before
                        && !Beta.strToastCheckingUpgrade.equals(ShadowToast.getTextOfLatestToast())) {
                    return ShadowToast.getTextOfLatestToast();
                }
            }
        }
        return null;
    }

    /**
     * Runs in its own sandbox with BuglyProcessApp, and with the Bugly and manager packages
     * instrumented.
     */
    @Test
    @Config(application = BuglyProcessApp.class, instrumentedPackages = {"com.tencent.bugly", "com.pelrevex.novel.manager"})
    public void updateCheckFromSettingsAndMePageShowsTheAnswer() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        String answer = checkUpdate(settings, R.id.activity_setting_checkupdate);
        // Either the latest-version toast or the check-error toast is accepted.
        assertTrue(answer, Beta.strToastYourAreTheLatestVersion.equals(answer) || Beta.strToastCheckUpgradeError.equals(answer));

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow adds MeFragment at once, so its views exist before the taps.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MeFragment.newInstance()).commitNow();
        assertEquals(SettingActivity.class.getName(), started(host, R.id.fragement_main_me_setting));
        // The Me page's check must give the same answer as the settings row did.
        assertEquals(answer, checkUpdate(host, R.id.fragement_main_me_checkupdate));
    }
}

/*
 * Drives MainActivity as a user would, with the server and database from ServerTestBase. It covers
 * the three bottom tabs and the pager, the shelf fragment's toolbar menu, the long-press dialogs
 * and batch mode, and the store and discover pages with the screens their entries start. Helpers
 * keep the last built activity in main, find fragments by type, lay lists out so view holders
 * exist, and act on the latest AlertDialog by item position or positive button. Started screens
 * are read by simple class name from Robolectric's queue of started intents, and each read
 * consumes one. Background work is awaited with the base class's await, and main-looper work is
 * drained with idle().
 */
package com.pelrevex.novel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.pelrevex.comic.lib.ui.activity.ComicDetailActivity;
import com.pelrevex.novel.R;
import com.pelrevex.novel.bean.RecommendBook;
import com.pelrevex.novel.bean.event.BookSelfShowModeEvent;
import com.pelrevex.novel.db.biz.RecommendBookDBManager;
import com.pelrevex.novel.download.DownloadBookService;
import com.pelrevex.novel.speech.BookDownloader;
import com.pelrevex.novel.speech.BookshelfRepository;
import com.pelrevex.novel.speech.ChapterCacheManager;
import com.pelrevex.novel.speech.DiskCacheManager;
import com.pelrevex.novel.speech.SettingsManager;
import com.pelrevex.novel.ui.adapter.BookshelfAdapter;
import com.pelrevex.novel.ui.adapter.ListBookAdapter;
import com.pelrevex.novel.ui.fragment.main.BookSelfFragment;
import com.pelrevex.novel.ui.fragment.main.ChoicenessFragment;
import com.pelrevex.novel.ui.fragment.main.DiscoverFragment;
import com.pelrevex.novel.usecase.ServerTestBase;
import com.pelrevex.novel.usecase.impl.BookTocUseCase;
import com.pelrevex.novel.webbook.BookSourceItem;
import com.pelrevex.novel.widget.CustomViewPager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * The main screen as a user taps it, against the replacement server: tabs, shelf, store, discover.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTestBase {
    /**
     * Shelf ids for the two books that twoBooksOnShelf saves; BOOK2 also serves as the recent
     * book.
     */
    private static final String BOOK1 = "5c1f00000000000000000001";
    private static final String BOOK2 = "5c1f00000000000000000002";

    private MainActivity main;

    @After
    public void stopDownloads() {
        // Runs after every test, whether or not that test started a download.
        DownloadBookService.release();
    }

    private MainActivity launch() {
        // Every call builds a new activity and replaces main, so the helpers always act on the
        // last launch; idle() then runs what creation and resume posted.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Fragment> T page(Class<T> type) {
        // Returns the first fragment of the requested type; a missing page fails the test.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private <T extends View> T shelfView(int id) {
        return page(BookSelfFragment.class).getView().findViewById(id);
    }

    private RecyclerView shelfList() {
        return layOut(shelfView(R.id.fragment_main_bookself_recycle));
    }

    private static RecyclerView layOut(RecyclerView list) {
        // An exact 720 by 4000 px size lays out all rows of a long list before a view holder is
        // looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list;
    }

    /** The activity the last tap started, by simple class name (null when none). */
    private String started() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The greedy regex strips everything up to the last dot, so "com.a.ReadActivity" becomes
        // "ReadActivity". The read consumes the intent, so a second call sees the next start or
        // null.
        return intent == null ? null : intent.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    private void shelfMenu(int itemId) {
        Toolbar toolbar = shelfView(R.id.toolbar);
        // The shelf fragment owns this toolbar, and the item runs as if tapped.
        toolbar.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void choose(int which) {
        ListView list = dialog().getListView();
        // Positions follow the dialog's item order, so every choose(n) below depends on that
        // order.
        list.performItemClick(null, which, which);
        idle();
    }

    private static void confirm() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static RecommendBook shelfBook(String id, String title) {
        // lastChapter holds an old value, so the server's answer for the same id counts as an
        // update; an empty groupId keeps the book at the top level.
        RecommendBook book = new RecommendBook();
        book._id = id;
        book.title = title;
        book.cover = "/cover/" + id + ".png";
        book.lastChapter = "旧的一章";
        book.updated = "2018-01-01T00:00:00.000Z";
        book.recentReadingTime = "2018-01-02 00:00:00";
        book.groupId = "";
        return book;
    }

    /** Two books on the shelf, as after a first run that already happened. */
    private static void twoBooksOnShelf() {
        RecommendBookDBManager.getInstance().saveRecommendBook(shelfBook(BOOK1, "书一"));
        RecommendBookDBManager.getInstance().saveRecommendBook(shelfBook(BOOK2, "书二"));
        // Recorded as after a first run, so launch keeps exactly these two books rather than
        // filling the shelf.
        SettingsManager.getInstance().enableShowRecommend();
    }

    private void longPressRow(int position) {
        // Lays the shelf out before the long click, which opens the menu dialog for that book or
        // group.
        shelfList().findViewHolderForAdapterPosition(position).itemView.performLongClick();
        idle();
    }

    @Test
    public void launchShowsThreeTabsInStepWithThePagerAndBackTwiceExits() {
        twoBooksOnShelf();
        launch();
        CommonTabLayout tabs = main.findViewById(R.id.activity_main_bottom_tab);
        CustomViewPager pager = main.findViewById(R.id.activity_main_viewpager);
        assertEquals(3, tabs.getChildCount());
        String[] titles = {"书架", "书城", "发现"};
        for (int i = 0; i < 3; i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            assertEquals(titles[i], tab.getText().toString());
            // Index 1 of getCompoundDrawables is the top drawable, so each tab shows an icon above
            // its text.
            assertNotNull(tab.getCompoundDrawables()[1]);
        }
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        int selected = ((TextView) tabs.getChildAt(1)).getCurrentTextColor();
        // The unselected tabs share one text colour, and the selected tab has a different one.
        assertEquals(((TextView) tabs.getChildAt(0)).getCurrentTextColor(), ((TextView) tabs.getChildAt(2)).getCurrentTextColor());
        assertFalse(selected == ((TextView) tabs.getChildAt(2)).getCurrentTextColor());

        main.onBackPressed();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The second press within two seconds finishes, then ends the process: the exit is stopped here.
        SecurityManager previous = System.getSecurityManager();
        // The second back press ends the process. This manager turns System.exit into a
        // SecurityException that carries the status, and it allows every other permission so that
        // the previous manager can be restored.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            main.onBackPressed();
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // The activity is finishing even though the exit was stopped, so finish happens before the
        // exit call.
        assertTrue(main.isFinishing());
    }

    @Test
    public void nightModeFollowsTheHourWhenTheSettingIsOn() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The night hours this test expects launch to apply. At 20:00, for example, night is true:
        // the stored false is kept until the day and night setting is on, and is then switched to
        // true.
        boolean night = hour >= 17 || hour < 7;
        SettingsManager.getInstance().setNight(!night);
        launch();
        assertEquals(!night, SettingsManager.getInstance().isNight());

        SettingsManager.getInstance().setDayAndNightChange(true);
        launch();
        assertEquals(night, SettingsManager.getInstance().isNight());
    }

    /** Shelf menu 夜间模式 re-colours the open main screen and colours the next one; off brings back the saved theme. */
    @Test
    public void nightModeRecoloursTheOpenScreenAndTheNextOne() {
        SettingsManager.getInstance().setAppTheme("zhuishu-blue.skin");
        launch();
        shelfMenu(R.id.action_night_mode);
        assertColours(Color.parseColor("#212121"), Color.parseColor("#1C1C1C"));
        shelfMenu(R.id.action_night_mode);
        assertColours(Color.parseColor("#039BE5"), Color.parseColor("#FAFAFA"));
    }

    private void assertColours(int bar, int page) {
        assertEquals(bar, colour(shelfView(R.id.toolbar)));
        assertEquals(page, colour(main.getWindow().getDecorView()));
        // A newly built SettingActivity must show the same bar colour, so the change also holds
        // for screens opened later.
        assertEquals(bar, colour(Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.toolbar)));
    }

    private static int colour(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void shelfShowsListOrGridWithTheRecentBookAndOpensTheReader() {
        twoBooksOnShelf();
        SettingsManager.getInstance().setRecentBook(BOOK2);
        launch();
        // Mode 0 uses BookshelfAdapter with the head hidden; the show-mode action switches to mode
        // 1, ListBookAdapter, with the head shown.
        assertTrue(shelfList().getAdapter() instanceof BookshelfAdapter);
        View grid = shelfView(R.id.fragment_main_bookself_grid_head);
        assertEquals(View.GONE, grid.getVisibility());

        shelfMenu(R.id.action_show_mode);
        assertTrue(shelfList().getAdapter() instanceof ListBookAdapter);
        assertEquals(1, SettingsManager.getInstance().getBookSelfMode());
        assertEquals(View.VISIBLE, grid.getVisibility());
        // The head shows BOOK2, the book set as recent, not the first book on the shelf.
        assertEquals("书二", ((TextView) grid.findViewById(R.id.fragment_main_bookself_list_item_head_text)).getText());
        grid.performClick();
        assertEquals("ReadActivity", started());

        // The setting screen changes the mode and posts the event.
        SettingsManager.getInstance().setBookSelfMode(0);
        // The setting is changed directly and the event posted, as the setting screen does; idle()
        // lets the shelf react before the adapter is checked.
        EventBus.getDefault().post(new BookSelfShowModeEvent());
        idle();
        RecyclerView list = shelfList();
        assertTrue(list.getAdapter() instanceof BookshelfAdapter);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("ReadActivity", started());
    }

    @Test
    public void startOpensTheLastReadBookWhenTheSettingIsOn() {
        twoBooksOnShelf();
        SettingsManager.getInstance().setRecentBook(BOOK2);
        MoreSettingActivity more = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        // The option is turned on through the switch's own handler in MoreSettingActivity, not
        // through SettingsManager.
        more.findViewById(R.id.activity_setting_start_open_book_switch).performClick();
        launch();
        // The first start after launch must be the reader, with the recent book passed as a
        // serializable extra.
        Intent read = shadowOf(main).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(BOOK2, ((RecommendBook) read.getSerializableExtra("recommendBooksBean"))._id);
    }

    @Test
    public void firstRunFillsTheEmptyShelfWithRecommendedBooksThatStay() throws Exception {
        launch();
        // With no books saved and no first run recorded, launch fills the shelf in the background.
        await(() -> BookshelfRepository.getInstance().getRecommendBooks().size() > 0);
        int count = BookshelfRepository.getInstance().getRecommendBooks().size();
        assertEquals(count, ((BookshelfAdapter) shelfList().getAdapter()).getData().size());

        // After the base class's restart() and a second launch the count must be unchanged, so the
        // recommended books are neither lost nor added again.
        restart();
        launch();
        assertEquals(count, ((BookshelfAdapter) shelfList().getAdapter()).getData().size());
    }

    @Test
    public void pullToRefreshReportsNewChapters() throws Exception {
        twoBooksOnShelf();
        launch();
        // the start checks the shelf once
        await(() -> "小說已更新".equals(ShadowToast.getTextOfLatestToast()));
        // The start-up check stored BOOK1's newer last chapter in place of the old value from
        // shelfBook.
        assertFalse("旧的一章".equals(RecommendBookDBManager.getInstance().getRecommendBook(BOOK1).lastChapter));
        pullAndAwaitToast();
        assertEquals("你追的小說沒有更新", ShadowToast.getTextOfLatestToast());

        // Saving BOOK2 again restores its old last chapter, so the next pull finds an update once
        // more.
        RecommendBookDBManager.getInstance().saveRecommendBook(shelfBook(BOOK2, "书二"));
        pullAndAwaitToast();
        assertEquals("小說已更新", ShadowToast.getTextOfLatestToast());
    }

    private void pullAndAwaitToast() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // Clearing the toast first lets the await match only the toast from this pull.
        ShadowToast.reset();
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) shelfView(R.id.fragment_main_bookself_swipe)).autoRefresh();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void longPressMenuAndGroups() throws Exception {
        twoBooksOnShelf();
        launch();
        // pin
        longPressRow(0);
        // For a book row, item 0 pins, item 1 opens the details and item 6 moves the book to the
        // fatten group.
        String first = ((BookshelfAdapter) shelfList().getAdapter()).getItem(0)._id;
        choose(0);
        assertTrue(BookshelfRepository.getInstance().isTopBook(first));
        // details
        longPressRow(0);
        choose(1);
        assertEquals("BookDetailActivity", started());
        // 养肥区: the book leaves the shelf top level for the fatten group
        longPressRow(1);
        String second = ((BookshelfAdapter) shelfList().getAdapter()).getItem(1)._id;
        choose(6);
        // Item 6 sets the book's groupId to group_fatten, and that group then exists under the
        // name 养肥区.
        assertEquals("group_fatten", RecommendBookDBManager.getInstance().getRecommendBook(second).groupId);
        assertEquals("养肥区", RecommendBookDBManager.getInstance().getRecommendGroup("group_fatten").groupName);
        // a new group, renamed, pinned, opened, then deleted keeping its book
        shelfMenu(R.id.action_add_group);
        findEdit().setText("武侠");
        confirm();
        RecommendBook group = null;
        // There is no break, so if several groups had this name the last one would be taken.
        for (RecommendBook g : RecommendBookDBManager.getInstance().getAllRecommendGroupList()) {
            if ("武侠".equals(g.groupName)) group = g;
        }
        assertNotNull(group);
        // Group rows sit among the books in the shelf adapter; find() returns the adapter's own
        // element, so indexOf finds its row.
        int row = ((BookshelfAdapter) shelfList().getAdapter()).getData().indexOf(find(group.groupId));
        longPressRow(row);
        // For a group row, item 1 renames, item 0 pins and item 2 deletes.
        choose(1);
        findEdit().setText("仙侠");
        confirm();
        assertEquals("仙侠", RecommendBookDBManager.getInstance().getRecommendGroup(group.groupId).groupName);
        row = ((BookshelfAdapter) shelfList().getAdapter()).getData().indexOf(find(group.groupId));
        longPressRow(row);
        choose(0);
        assertTrue(RecommendBookDBManager.getInstance().isGroupTop(group.groupId));
        // move the pinned book into it, open it, delete it without its books
        row = ((BookshelfAdapter) shelfList().getAdapter()).getData().indexOf(find(first));
        longPressRow(row);
        choose(5);
        // Item 5 opens a second list of groups, whose positions are taken to follow
        // getAllRecommendGroupList.
        choose(RecommendBookDBManager.getInstance().getAllRecommendGroupList().indexOf(find(group.groupId)));
        assertEquals(group.groupId, RecommendBookDBManager.getInstance().getRecommendBook(first).groupId);
        row = ((BookshelfAdapter) shelfList().getAdapter()).getData().indexOf(find(group.groupId));
        shelfList().findViewHolderForAdapterPosition(row).itemView.performClick();
        assertEquals("GroupBookActivity", started());
        longPressRow(row);
        // Deleting the group keeps its book, which goes back to the top level with an empty
        // groupId; the await covers the background removal.
        choose(2);
        confirm();
        String gid = group.groupId;
        await(() -> RecommendBookDBManager.getInstance().getRecommendGroup(gid) == null
                && "".equals(RecommendBookDBManager.getInstance().getRecommendBook(first).groupId));
    }

    /**
     * Looks first at the shelf adapter's rows, then at the stored groups, and returns null when
     * the id is in neither.
     */
    private RecommendBook find(String id) {
        for (RecommendBook b : ((BookshelfAdapter) shelfList().getAdapter()).getData()) {
            if (id.equals(b._id)) return b;
        }
        for (RecommendBook b : RecommendBookDBManager.getInstance().getAllRecommendGroupList()) {
            if (id.equals(b._id)) return b;
        }
        return null;
    }

    private static EditText findEdit() {
        return findEdit((ViewGroup) dialog().getWindow().getDecorView());
    }

    /**
     * Depth-first search of the dialog's view tree for the first EditText; the dialogs used here
     * hold just one.
     */
    private static EditText findEdit(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) return (EditText) child;
            if (child instanceof ViewGroup && findEdit((ViewGroup) child) != null) return findEdit((ViewGroup) child);
        }
        return null;
    }

    @Test
    public void batchDeleteSelectsAllAndBackClosesTheBarFirst() throws Exception {
        twoBooksOnShelf();
        launch();
        longPressRow(0);
        // Item 4 starts batch mode: the shelf's bottom bar replaces the main tab bar.
        choose(4);
        View bar = shelfView(R.id.fragment_main_bookself_bottom);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.activity_main_bottom_tab).getVisibility());
        // Back closes batch mode before anything else, so no exit toast appears and the tab bar
        // returns.
        main.onBackPressed();
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(main.isFinishing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.activity_main_bottom_tab).getVisibility());

        longPressRow(0);
        choose(4);
        shelfView(R.id.fragment_main_bookself_bottom_del_text).performClick();
        // Delete with nothing selected only toasts.
        assertEquals(main.getString(R.string.has_not_selected_delete_book), ShadowToast.getTextOfLatestToast());
        shelfView(R.id.fragment_main_bookself_bottom_allselected_text).performClick();
        shelfView(R.id.fragment_main_bookself_bottom_del_text).performClick();
        confirm();
        await(() -> BookshelfRepository.getInstance().getRecommendBooks().isEmpty());
        await(() -> bar.getVisibility() == View.GONE);
    }

    /** 缓存整本 on a book added from a web-source search fetches its chapters; the download list shows the book fully cached. */
    @Test
    public void cacheWholeBookOfASearchedBook() throws Exception {
        String path = "https://www.qsw.la/book/1/";
        // A book added from a web-source search uses an id of "search_", the source tag, "_" and
        // its path, and keeps the path as well.
        RecommendBook book = shelfBook("search_" + BookSourceItem.QSW.tag + "_" + path, "太初剑尊");
        book.path = path;
        RecommendBookDBManager.getInstance().saveRecommendBook(book);
        SettingsManager.getInstance().enableShowRecommend();
        launch();
        longPressRow(0);
        // Item 2 caches the whole book; state 2 is what the test waits for before the download
        // list must show the done tip and full progress.
        choose(2);
        await(() -> BookDownloader.getInstance().getDownloadState(book) == 2);
        DownloadListActivity downloads = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
        idle();
        RecyclerView list = layOut(downloads.findViewById(R.id.activity_download_list_view));
        assertEquals("缓存完成", ((TextView) list.getChildAt(0).findViewById(R.id.item_download_list_left_tip)).getText().toString());
        assertEquals(100, ((ProgressBar) list.getChildAt(0).findViewById(R.id.item_download_list_progress)).getProgress());
    }

    /** Deleting a cached book with its cache removes its chapter files and its cached table of contents. */
    @Test
    public void deleteWithCacheLeavesNoChaptersNorToc() throws Exception {
        twoBooksOnShelf();
        launch();
        longPressRow(0);
        RecommendBook book = ((BookshelfAdapter) shelfList().getAdapter()).getItem(0);
        choose(2);
        await(() -> BookDownloader.getInstance().getDownloadState(book) == 2);
        // Caching also stored the table of contents, which the deletion has to remove as well.
        assertNotNull(new BookTocUseCase(book._id).loadCache());
        longPressRow(0);
        // Item 3 asks for deletion. Confirming it removes the book, its chapter files and its
        // cached table of contents, as the checks below read them.
        choose(3);
        confirm();
        // the row goes first; the toast comes once the files and the TOC are removed too
        await(() -> "成功移除书籍".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(BookshelfRepository.getInstance().isRecommendExist(book._id));
        assertNull(ChapterCacheManager.getInstance().getChapterFile(book._id, 0));
        assertNull(new BookTocUseCase(book._id).loadCache());
    }

    @Test
    public void shelfMenuAndAddRowOpenTheirScreens() {
        twoBooksOnShelf();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        launch();
        shelfMenu(R.id.action_search);
        // started() consumes each start, so every check sees only the screen the last action
        // opened.
        assertEquals("SearchActivity", started());
        shelfMenu(R.id.action_wifi_transfer);
        assertEquals("WifiTransferBookActivity", started());
        shelfMenu(R.id.action_local_novel);
        assertEquals("FileSystemActivity", started());
        shelfMenu(R.id.action_custom_book);
        assertEquals("CustomBookActivity", started());
        shelfMenu(R.id.action_donate);
        assertEquals("DonateActivity", started());
        shelfMenu(R.id.action_add_group);
        assertEquals("创建分组", ((TextView) dialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText());
        dialog().dismiss();
        shelfMenu(R.id.action_show_mode);
        assertEquals(1, SettingsManager.getInstance().getBookSelfMode());
        boolean night = SettingsManager.getInstance().isNight();
        shelfMenu(R.id.action_night_mode);
        assertEquals(!night, SettingsManager.getInstance().isNight());
        // the grid's last cell adds a book: from the store
        RecyclerView list = shelfList();
        // In mode 1 the last cell adds a book; item 1 of its dialog moves the pager to the store
        // tab.
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performClick();
        choose(1);
        assertEquals(1, ((CustomViewPager) main.findViewById(R.id.activity_main_viewpager)).getCurrentItem());
    }

    @Test
    public void storeShowsItsBlocksAndEachEntryOpensItsScreen() throws Exception {
        // The random-book option is turned on before launch; the random button below must end in
        // ReadActivity.
        SettingsManager.getInstance().setOpenRandomBook(true);
        launch();
        View store = page(ChoicenessFragment.class).getView();
        for (int id : new int[]{R.id.fragment_main_choiceness_rank_recommend_item_layout,
                R.id.fragment_main_choiceness_boy_recommend_item_layout, R.id.fragment_main_choiceness_girl_recommend_item_layout,
                R.id.fragment_main_choiceness_category_recommend_item_layout,
                R.id.fragment_main_choiceness_booklist_recommend_item_layout}) {
            // Each block turns visible once its data arrives, so the blocks are awaited one by
            // one.
            await(() -> store.findViewById(id).getVisibility() == View.VISIBLE);
        }
        assertTrue(((cn.bingoogolapple.bgabanner.BGABanner) store.findViewById(R.id.fragment_main_banner)).getItemCount() > 0);
        assertEquals(6, ((RecyclerView) store.findViewById(R.id.fragment_main_choiceness_manhua_listview)).getAdapter().getItemCount());
        int[][] entries = {
                {R.id.fragment_main_choiceness_category}, {R.id.fragment_main_choiceness_rank},
                {R.id.fragment_main_choiceness_finish}, {R.id.fragment_main_choiceness_topic},
                {R.id.fragment_main_choiceness_manhua}, {R.id.fragment_main_choiceness_boy_item1},
                {R.id.fragment_main_choiceness_rank_item2}, {R.id.fragment_main_choiceness_category_recommend_item}};
        // Paired with entries by index: the comic entry starts MainActivity again, and two entries
        // each lead to BookRankItemActivity and SubCategoryListActivity.
        String[] screens = {"CategoryListActivity", "BookRankActivity", "BookRankItemActivity", "TopicBookListActivity",
                "MainActivity", "SubCategoryListActivity", "BookRankItemActivity", "SubCategoryListActivity"};
        for (int i = 0; i < entries.length; i++) {
            store.findViewById(entries[i][0]).performClick();
            assertEquals(screens[i], started());
        }
        RecyclerView boys = store.findViewById(R.id.fragment_main_choiceness_boy_recommend_listview);
        layOut(boys);
        boys.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("BookDetailActivity", started());

        View random = store.findViewById(R.id.fragment_main_choiceness_random_book_btn);
        random.performClick();
        // the spin runs to its end, then the book opens
        long now = AnimationUtils.currentAnimationTimeMillis();
        // Animations do not run by themselves here, so the spin is driven by hand. The first call
        // starts it at now, and the second, three seconds later, is taken to be past its end so
        // that its end handling runs.
        random.getAnimation().getTransformation(now, new Transformation());
        random.getAnimation().getTransformation(now + 3000, new Transformation());
        // peek leaves the intent queued for started() to read.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("ReadActivity", started());
    }

    /** Offline, the kept answer of the store's ranking has a ninth book without intro: it still makes a banner page. */
    @Test
    public void bannerBookWithoutIntro() throws Exception {
        // Nine books, b0 to b8, each with only an id and a title, so none of them carries an
        // intro.
        StringBuilder books = new StringBuilder("{\"_id\":\"b0\",\"title\":\"书0\"}");
        for (int i = 1; i < 9; i++) {
            books.append(",{\"_id\":\"b").append(i).append("\",\"title\":\"书").append(i).append("\"}");
        }
        DiskCacheManager.putCache("Ranking_54d42e72d9de23382e6877fb", "{\"ranking\":{\"books\":[" + books + "]}}");
        // With no active network, launch falls back to the kept copy just stored under the ranking
        // key.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        launch();
        View store = page(ChoicenessFragment.class).getView();
        // The nine books without an intro must still yield exactly one banner page.
        await(() -> ((cn.bingoogolapple.bgabanner.BGABanner) store.findViewById(R.id.fragment_main_banner)).getItemCount() == 1);
    }

    @Test
    public void stripComicOpensItsOwnDetail() {
        launch();
        RecyclerView strip = layOut(page(ChoicenessFragment.class).getView().findViewById(R.id.fragment_main_choiceness_manhua_listview));
        // For position 2 of the comic strip, the intent must carry that cell's title and a fixed
        // link.
        View cell = strip.findViewHolderForAdapterPosition(2).itemView;
        cell.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ComicDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(((TextView) cell.findViewById(R.id.comic_item_title)).getText().toString(), intent.getStringExtra("comicTitle"));
        assertEquals("http://m.gufengmh.com/manhua/yingse/", intent.getStringExtra("comicLinkUrl"));
    }

    @Test
    public void discoverOpensSitesAndRankingsWithTheirTabs() throws Exception {
        launch();
        View discover = page(DiscoverFragment.class).getView();
        RecyclerView sites = discover.findViewById(R.id.fragment_main_discover_recommend_listview);
        assertEquals(12, sites.getAdapter().getItemCount());
        layOut(sites);
        sites.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("H5Activity", started());

        RecyclerView ranks = discover.findViewById(R.id.fragment_main_discover_rank_listview);
        // Four rows mark the ranking as loaded, and the head title is checked after that.
        await(() -> ranks.getAdapter().getItemCount() == 4);
        assertEquals("追书最热榜", ((TextView) discover.findViewById(R.id.fragment_main_discover_title)).getText().toString());
        discover.findViewById(R.id.fragment_main_discover_image1).performClick();
        assertEquals("BookDetailActivity", started());
        discover.findViewById(R.id.fragment_main_discover_head_layout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DiscoverRankBookActivity.class.getName(), intent.getComponent().getClassName());

        // The screen is built from the intent the head started, so it receives the same extras it
        // would in the app.
        DiscoverRankBookActivity rank = Robolectric.buildActivity(DiscoverRankBookActivity.class, intent).setup().get();
        ViewGroup tabs = rank.findViewById(R.id.activity_discover_rank_book_tablayout);
        // The tab layout's first child holds the tabs, and there must be three.
        assertEquals(3, ((ViewGroup) tabs.getChildAt(0)).getChildCount());
        RecyclerView list = rank.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.fragment_discover_rank_listview);
        await(() -> list.getAdapter().getItemCount() > 0);
        int count = list.getAdapter().getItemCount();
        layOut(list);
        // An idle scroll state asks for more rows; the wait only requires the list not to shrink.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        await(() -> list.getAdapter().getItemCount() >= count);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The rank screen starts its own activities, so the intent is read from rank, not from
        // main.
        assertEquals("BookDetailActivity", shadowOf(rank).getNextStartedActivity().getComponent().getClassName().replaceAll(".*\\.", ""));
    }
}

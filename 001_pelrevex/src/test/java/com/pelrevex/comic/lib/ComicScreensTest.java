/*
 * Drives the comic screens under Robolectric the way a user would, tapping views and checking what
 * they show and what lands in the database and reader settings, while StubServer answers the app's
 * requests. Each test builds its activities through controllers gathered in controllers, and
 * tearDown closes any still alive before stopping the server. Network results arrive
 * asynchronously, so the helpers click, idle and waitUntil move the main looper forward in 20 ms
 * steps and poll a condition for up to 15 seconds. Robolectric only records started activities, so
 * startNext and openReader build the next screen from the recorded intent.
 */
package com.pelrevex.comic.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.donkingliang.labels.LabelsView;
import com.google.gson.Gson;
import com.like.LikeButton;
import com.pelrevex.comic.lib.config.CategoryConfig;
import com.pelrevex.comic.lib.db.bean.HistorySearch;
import com.pelrevex.comic.lib.db.bean.ReadRecord;
import com.pelrevex.comic.lib.db.dao.HistoryDatabase;
import com.pelrevex.comic.lib.db.manager.CollectManager;
import com.pelrevex.comic.lib.db.manager.ReadRecordManager;
import com.pelrevex.comic.lib.settings.ReaderSettings;
import com.pelrevex.comic.lib.ui.activity.CategoryComicActivity;
import com.pelrevex.comic.lib.ui.activity.ComicDetailActivity;
import com.pelrevex.comic.lib.ui.activity.MainActivity;
import com.pelrevex.comic.lib.ui.activity.RankComicActivity;
import com.pelrevex.comic.lib.ui.activity.RecentComicActivity;
import com.pelrevex.comic.lib.ui.activity.SearchActivity;
import com.pelrevex.comic.lib.ui.activity.read.ReaderActivity;
import com.pelrevex.comic.lib.ui.fragment.IndexFragment;
import com.pelrevex.comic.lib.ui.fragment.MineFragment;
import com.pelrevex.comic.lib.usecase.bean.CategoryComicBean;
import com.pelrevex.comic.lib.usecase.bean.ComicItemBean;
import com.pelrevex.comic.lib.usecase.cache.DiskCacheManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The comic screens as a user taps through them, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ComicScreensTest {
    /**
     * Link of the comic that every detail and reader test opens; the database queries below look
     * it up by this key.
     */
    private static final String HAICHAO = "http://m.gufengmh.com/manhua/haichao/";

    private StubServer server;
    /**
     * Holds every activity controller a test builds through start, startNext or openReader, so
     * tearDown can close those still alive.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // A fresh StubServer is started for each test;
        // fewerThanThreeRecommendationsFillTheFirstCards later points http.proxyPort elsewhere to
        // cut it off.
        server = StubServer.startAsProxy();
        ComicTestSupport.initLibrary();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            // Tests that close a reader themselves leave destroyed controllers in the list, and
            // those are skipped here.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        server.stop();
    }

    @Test
    public void homeShowsBannerSectionsAndOpensTheShortcuts() {
        MainActivity main = start(MainActivity.class, null);
        RecyclerView recent = main.findViewById(ComicResources.id.fragment_comic_recommend_recent_recyclerview);
        // Waits on the recent list alone; the Japanese and Chinese sections are then expected to
        // hold 7 items as well, without waiting.
        waitUntil(() -> count(recent) == 7);
        assertEquals(7, count(main.findViewById(ComicResources.id.fragment_comic_recommend_japan_recyclerview)));
        assertEquals(7, count(main.findViewById(ComicResources.id.fragment_comic_recommend_china_recyclerview)));
        ViewGroup banner = main.findViewById(ComicResources.id.banner_view_page);
        // The banner holds its pager as child 0, with three pages, and its caption as child 1,
        // which starts with the first banner's title.
        assertEquals(3, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        assertTrue(((TextView) banner.getChildAt(1)).getText().toString().startsWith("海潮之歌"));

        // The shortcut starts an activity; Robolectric only records the intent, so startNext
        // builds the screen from it.
        click(main.findViewById(ComicResources.id.fragment_comic_recommend_recent_item));
        RecentComicActivity recentScreen = startNext(RecentComicActivity.class);
        // The stub's recent-updates list yields 21 items.
        waitUntil(() -> count(recentScreen.findViewById(ComicResources.id.activity_comic_categorgy_list)) == 21);

        click(main.findViewById(ComicResources.id.fragment_comic_recommend_rank_item));
        RankComicActivity rank = startNext(RankComicActivity.class);
        waitUntil(() -> count(rank.findViewById(ComicResources.id.activity_comic_categorgy_list)) > 1);

        // The category shortcut starts nothing: it checks the category tab in the same
        // MainActivity, whose search bar then shows.
        click(main.findViewById(ComicResources.id.fragment_comic_recommend_category_item));
        assertTrue(((RadioButton) main.findViewById(ComicResources.id.comic_main_tab_category)).isChecked());
        assertTrue(main.findViewById(ComicResources.id.fragment_comic_search_bar).isShown());
    }

    @Test
    public void categoryTabSortsPagesAndOpensOneCategory() {
        MainActivity main = start(MainActivity.class, null);
        // The tab is switched directly rather than by a tap, and idle lets the tab's fragment load
        // its views.
        main.showCategoryTab();
        idle();
        RecyclerView labels = main.findViewById(ComicResources.id.fragment_comic_search_categpry_labels);
        RecyclerView grid = main.findViewById(ComicResources.id.fragment_comic_search_categpry_list);
        TextView title = main.findViewById(ComicResources.id.fragment_comic_search_tool_bar_text);
        assertEquals(24, labels.getAdapter().getItemCount());
        // The first page holds 37 grid items under the default sort, named 全部 - 人气 in the title.
        waitUntil(() -> count(grid) == 37);
        assertEquals("全部 - 人气", title.getText().toString());

        // Scrolling to the last item asks for the next page, which grows the grid to 41.
        grid.scrollToPosition(36);
        waitUntil(() -> count(grid) == 41);

        click(main.findViewById(ComicResources.id.fragment_comic_search_sort_update));
        // The title changes at once on tapping, while the grid reloads from its first page of 37.
        assertEquals("全部 - 更新", title.getText().toString());
        waitUntil(() -> count(grid) == 37);

        // A holder exists only once the label is laid out, so the test waits before tapping label
        // 1.
        waitUntil(() -> labels.findViewHolderForAdapterPosition(1) != null);
        click(labels.findViewHolderForAdapterPosition(1).itemView);
        assertEquals("少年 - 更新", title.getText().toString());
        // One category's list is non-empty but shorter than the full first page.
        waitUntil(() -> count(grid) > 1 && count(grid) < 37);
        assertTrue(labels.findViewHolderForAdapterPosition(1).itemView.isSelected());

        // A single-category screen gets its title and its category from these two extras.
        Intent intent = new Intent().putExtra("comic_category_title", "少女").putExtra("comic_category", "少女");
        CategoryComicActivity one = start(CategoryComicActivity.class, intent);
        assertEquals("少女", ((TextView) one.findViewById(ComicResources.id.comic_title_bar_text)).getText().toString());
        waitUntil(() -> count(one.findViewById(ComicResources.id.activity_comic_categorgy_list)) > 1);
    }

    @Test
    public void searchKeepsHistoryRecommendsPagesAndClears() {
        SearchActivity search = start(SearchActivity.class, null);
        View historyLayout = search.findViewById(ComicResources.id.activity_search_history_layout);
        View recommendLayout = search.findViewById(ComicResources.id.activity_search_recommend_layout);
        // With no search history yet, only the recommendation block becomes visible, with 7
        // labels.
        waitUntil(() -> recommendLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, historyLayout.getVisibility());
        assertEquals(7, ((LabelsView) search.findViewById(ComicResources.id.activity_search_recommend_label)).getChildCount());

        EditText edit = search.findViewById(ComicResources.id.activity_search_title_edit);
        edit.setText("剑");
        // Focus is set on the field and on the activity's shadow, so the activity reports the
        // field as its current focus when Enter arrives.
        assertTrue(edit.requestFocus());
        shadowOf(search).setCurrentFocus(edit);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        RecyclerView results = search.findViewById(ComicResources.id.activity_search_result_list);
        // The first results page has 6 rows, and scrolling to the last row asks for more.
        waitUntil(() -> count(results) == 6);
        results.scrollToPosition(5);
        waitUntil(() -> count(results) > 6);

        // Clearing the field after a search leaves the term saved, newest first.
        click(search.findViewById(ComicResources.id.activity_search_title_edit_clear));
        List<HistorySearch> history = ComicTestSupport.await(s -> HistoryDatabase.getInstance().loadSearchHistory(10, s));
        assertEquals("剑", history.get(0).result);

        click(search.findViewById(ComicResources.id.activity_search_recommend_refresh));
        waitUntil(() -> recommendLayout.getVisibility() == View.VISIBLE);

        // A second SearchActivity reads the saved term, so its history block shows; the clear
        // button then hides the block and empties the table.
        SearchActivity again = start(SearchActivity.class, null);
        View againHistory = again.findViewById(ComicResources.id.activity_search_history_layout);
        waitUntil(() -> againHistory.getVisibility() == View.VISIBLE);
        click(again.findViewById(ComicResources.id.activity_search_history_clear));
        assertEquals(View.GONE, againHistory.getVisibility());
        List<HistorySearch> cleared = ComicTestSupport.await(s -> HistoryDatabase.getInstance().loadSearchHistory(10, s));
        assertTrue(cleared.isEmpty());
    }

    @Test
    public void detailCollectsAndReadsOrResumes() {
        ComicDetailActivity detail = openDetail();
        assertEquals("海潮之歌：少年、魔法、恐怖题材的故事。",
                ((TextView) detail.findViewById(ComicResources.id.activity_comic_detail_desc)).getText().toString());
        LikeButton star = detail.findViewById(ComicResources.id.activity_comic_detail_star_btn);
        TextView starText = detail.findViewById(ComicResources.id.activity_comic_detail_star_btn_text);

        // Tapping the star collects the comic and relabels it 已收藏; tapping the label uncollects
        // the comic and unlikes the star.
        click(star);
        waitUntil(() -> "已收藏".equals(starText.getText().toString()));
        assertTrue(ComicTestSupport.<Boolean>await(s -> CollectManager.getInstance().isCollected(HAICHAO, s)));
        click(starText);
        waitUntil(() -> "收藏".equals(starText.getText().toString()));
        assertFalse(star.isLiked());
        assertFalse(ComicTestSupport.<Boolean>await(s -> CollectManager.getInstance().isCollected(HAICHAO, s)));

        // With no read record, reading starts at chapter index 0 of list 连载; Robolectric records
        // the intent without opening the reader.
        click(detail.findViewById(ComicResources.id.activity_comic_detail_read_btn));
        Intent read = shadowOf(detail).getNextStartedActivity();
        assertEquals(0, read.getIntExtra("chapterIndex", -1));
        assertEquals("连载", read.getStringExtra("chapterListTitle"));

        // A record with chapterId 1 turns the button into 续看 plus the chapter name, and the resume
        // intent carries index 1 and the record's list title.
        ReadRecord record = new ReadRecord();
        record.chapterId = 1;
        record.chapterName = "第2话";
        record.chapterListTitle = "番外";
        // The bean comes from the read intent's comic extra, so the record belongs to the comic
        // the detail screen shows.
        ComicTestSupport.await(s -> ReadRecordManager.getInstance().saveRecord(comicOf(read), record, s));
        ComicDetailActivity resumed = openDetail();
        TextView readBtn = resumed.findViewById(ComicResources.id.activity_comic_detail_read_btn);
        assertEquals("续看第2话", readBtn.getText().toString());
        click(readBtn);
        Intent resume = shadowOf(resumed).getNextStartedActivity();
        assertEquals(1, resume.getIntExtra("chapterIndex", -1));
        assertEquals("番外", resume.getStringExtra("chapterListTitle"));
    }

    @Test
    public void readerPagesChaptersSettingsAndSavesOnLeaving() {
        ComicDetailActivity detail = openDetail();
        click(detail.findViewById(ComicResources.id.activity_comic_detail_read_btn));
        ActivityController<ReaderActivity> controller =
                Robolectric.buildActivity(ReaderActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        controllers.add(controller);
        ReaderActivity reader = controller.get();
        RecyclerView pages = reader.findViewById(ComicResources.id.activity_preview_recycler);
        TextView title = reader.findViewById(ComicResources.id.activity_preview_title_name);
        TextView pageIndex = reader.findViewById(ComicResources.id.activity_preview_page_index_text);
        waitUntil(() -> "第1话".equals(title.getText().toString()));
        // The first chapter has three pages, shown as current/total.
        assertEquals("1/3", pageIndex.getText().toString());
        // Waits until the first page view holds an image.
        waitUntil(() -> pages.getChildCount() > 0 && ((ImageView) pages.getChildAt(0)).getDrawable() != null);

        click(reader.findViewById(ComicResources.id.activity_preview_bottom_toc_next_btn));
        waitUntil(() -> "第2话".equals(title.getText().toString()));
        click(reader.findViewById(ComicResources.id.activity_preview_bottom_toc_preview_btn));
        waitUntil(() -> "第1话".equals(title.getText().toString()));

        SeekBar seekBar = reader.findViewById(ComicResources.id.activity_preview_bottom_page_seekbar);
        // The seek bar's max is the page count minus one, so progress 2 is page 3 of 3.
        assertEquals(2, seekBar.getMax());
        seekBar.setProgress(2);
        // setProgress does not call onStopTrackingTouch, so the listener is called directly, as a
        // finished drag would.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals("3/3", pageIndex.getText().toString());

        // A sticky battery broadcast of level 40 out of a scale of 100 shows as 40%.
        reader.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(android.os.BatteryManager.EXTRA_LEVEL, 40).putExtra(android.os.BatteryManager.EXTRA_SCALE, 100));
        idle();
        assertEquals("40%", ((TextView) reader.findViewById(ComicResources.id.activity_preview_battery_text)).getText().toString());

        // The chapter dialog marks the current chapter, index 0; tapping index 3 loads 第4话 and
        // closes the dialog.
        click(reader.findViewById(ComicResources.id.activity_preview_bottom_toc));
        Dialog chapterList = ShadowDialog.getLatestDialog();
        RecyclerView chapters = chapterList.findViewById(ComicResources.id.recyclerview);
        waitUntil(() -> chapters.findViewHolderForAdapterPosition(3) != null);
        assertTrue(chapters.findViewHolderForAdapterPosition(0).itemView.findViewById(ComicResources.id.item_detail_chapter_list_text).isSelected());
        click(chapters.findViewHolderForAdapterPosition(3).itemView);
        waitUntil(() -> "第4话".equals(title.getText().toString()));
        assertFalse(chapterList.isShowing());

        // Checking auto brightness stores it. Moving the bar then turns auto off, stores 100 and
        // sets the window brightness to 100/255, about 0.39.
        click(reader.findViewById(ComicResources.id.activity_preview_bottom_bright));
        Dialog bright = ShadowDialog.getLatestDialog();
        ((CheckBox) bright.findViewById(ComicResources.id.preview_setting_cb_brightness_auto)).setChecked(true);
        assertTrue(ReaderSettings.getInstance().isAutoBrightness());
        SeekBar level = bright.findViewById(ComicResources.id.preview_setting_sb_brightness);
        level.setProgress(100);
        shadowOf(level).getOnSeekBarChangeListener().onStopTrackingTouch(level);
        assertFalse(ReaderSettings.getInstance().isAutoBrightness());
        assertEquals(100, ReaderSettings.getInstance().getReadBrightness());
        assertEquals(100 / 255f, reader.getWindow().getAttributes().screenBrightness, 0.01f);

        // The horizontal button asks for landscape, and the up-down icon turns the pages vertical
        // and stores preview mode 1.
        click(reader.findViewById(ComicResources.id.activity_preview_bottom_setting));
        Dialog setting = ShadowDialog.getLatestDialog();
        click(setting.findViewById(ComicResources.id.dialog_preview_setting_horizontal_btn));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.getRequestedOrientation());
        click(setting.findViewById(ComicResources.id.dialog_preview_setting_up_down_icon));
        assertEquals(LinearLayoutManager.VERTICAL, ((LinearLayoutManager) pages.getLayoutManager()).getOrientation());
        assertEquals(1, ReaderSettings.getInstance().getPreviewMode());

        // Leaving the reader saves a record for chapter index 3 with list title 连载; the still-open
        // detail screen then offers 续看第4话.
        controller.pause().stop().destroy();
        TextView readBtn = detail.findViewById(ComicResources.id.activity_comic_detail_read_btn);
        waitUntil(() -> "续看第4话".equals(readBtn.getText().toString()));
        ReadRecord saved = ComicTestSupport.await(s -> ReadRecordManager.getInstance().queryRecord(HAICHAO, s));
        assertEquals(3, saved.chapterId);
        assertEquals("连载", saved.chapterListTitle);
    }

    @Test
    public void mineTabsFollowCollectAndHistory() {
        MainActivity main = start(MainActivity.class, null);
        click(main.findViewById(ComicResources.id.comic_main_tab_mine));
        idle();
        // The mine fragment hides its setting entry and hosts three child tabs, the first two
        // holding comic lists.
        MineFragment mine = fragment(main, MineFragment.class);
        assertEquals(View.GONE, mine.getView().findViewById(ComicResources.id.fragment_comic_mine_setting).getVisibility());
        List<Fragment> tabs = mine.getChildFragmentManager().getFragments();
        assertEquals(3, tabs.size());
        RecyclerView collected = tabs.get(0).getView().findViewById(ComicResources.id.comic_list);
        RecyclerView history = tabs.get(1).getView().findViewById(ComicResources.id.comic_list);
        // Tab 2 shows its empty text at once; tab 0 shows it only after its collection load comes
        // back empty.
        assertEquals(View.VISIBLE, tabs.get(2).getView().findViewById(ComicResources.id.comic_empty_text).getVisibility());
        waitUntil(() -> tabs.get(0).getView().findViewById(ComicResources.id.comic_empty_text).getVisibility() == View.VISIBLE);

        ComicDetailActivity detail = openDetail();
        click(detail.findViewById(ComicResources.id.activity_comic_detail_star_btn));
        // Collecting and then uncollecting from the detail screen changes tab 0's list to 1 item
        // and back to 0 while mine stays open.
        waitUntil(() -> collected.getAdapter().getItemCount() == 1);
        click(detail.findViewById(ComicResources.id.activity_comic_detail_star_btn));
        waitUntil(() -> collected.getAdapter().getItemCount() == 0);

        click(detail.findViewById(ComicResources.id.activity_comic_detail_read_btn));
        // This reader is not registered in controllers, because the test destroys it itself.
        ActivityController<ReaderActivity> reader =
                Robolectric.buildActivity(ReaderActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        TextView title = reader.get().findViewById(ComicResources.id.activity_preview_title_name);
        waitUntil(() -> "第1话".equals(title.getText().toString()));
        reader.pause().stop().destroy();
        // Leaving the reader after chapter 1 adds one history row.
        waitUntil(() -> history.getAdapter().getItemCount() == 1);
    }

    @Test
    public void fewerThanThreeRecommendationsFillTheFirstCards() throws Exception {
        // Seeds two recommendations only, stored under the key the test expects the search
        // screen's recommendation request to read.
        CategoryComicBean two = new CategoryComicBean();
        two.categoryComicItems = new ArrayList<>();
        for (String title : new String[]{"海潮之歌", "星火少年"}) {
            ComicItemBean item = new ComicItemBean();
            item.title = title;
            two.categoryComicItems.add(item);
        }
        String key = "CategoryComicRequest_" + CategoryConfig.valueOfName("全部") + "click/1/";
        DiskCacheManager.putCache(key, new Gson().toJson(two));
        // A proxy that never answers: only the cached copy arrives.
        ServerSocket silent = new ServerSocket(0);
        // Port 0 takes any free port from the system.
        System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));

        SearchActivity search = start(SearchActivity.class, null);
        ViewGroup second = search.findViewById(ComicResources.id.activity_search_recommend_list_item2);
        // With two items, the second card gets 星火少年, the third card stays invisible and no labels
        // are added.
        waitUntil(() -> "星火少年".equals(((TextView) second.findViewById(ComicResources.id.item_recommend_comic_list_title)).getText().toString()));
        assertEquals(View.INVISIBLE, search.findViewById(ComicResources.id.activity_search_recommend_list_item3).getVisibility());
        assertEquals(0, ((LabelsView) search.findViewById(ComicResources.id.activity_search_recommend_label)).getChildCount());
        silent.close();
    }

    @Test
    public void comicScreensShowOnlyTheirOwnTitleBar() {
        ComicDetailActivity detail = openDetail();
        // Neither screen has an action bar; each shows its own back button or title instead.
        assertNull(detail.getSupportActionBar());
        assertTrue(detail.findViewById(ComicResources.id.activity_comic_detail_top_back_btn).isShown());
        ReaderActivity reader = openReader(detail).get();
        assertNull(reader.getSupportActionBar());
        assertTrue(reader.findViewById(ComicResources.id.activity_preview_title_name).isShown());
    }

    @Test
    public void readerKeepsChapterAndPageWhenTurned() {
        // Advances to 第3话 and to page 2 of 3 (progress 1) before turning the screen.
        ActivityController<ReaderActivity> controller = openReader(openDetail());
        click(controller.get().findViewById(ComicResources.id.activity_preview_bottom_toc_next_btn));
        waitUntil(() -> "第2话".equals(readerText(controller, ComicResources.id.activity_preview_title_name)));
        click(controller.get().findViewById(ComicResources.id.activity_preview_bottom_toc_next_btn));
        waitUntil(() -> "第3话".equals(readerText(controller, ComicResources.id.activity_preview_title_name)));
        SeekBar seekBar = controller.get().findViewById(ComicResources.id.activity_preview_bottom_page_seekbar);
        seekBar.setProgress(1);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);

        int[] buttons = {ComicResources.id.dialog_preview_setting_horizontal_btn, ComicResources.id.dialog_preview_setting_vertical_btn};
        String[] turns = {"+land", "+port"};
        // Each turn first taps the matching orientation button, then changes the resource
        // qualifiers and lets the controller apply the configuration change; the chapter and the
        // page must survive both.
        for (int i = 0; i < 2; i++) {
            click(controller.get().findViewById(ComicResources.id.activity_preview_bottom_setting));
            click(ShadowDialog.getLatestDialog().findViewById(buttons[i]));
            RuntimeEnvironment.setQualifiers(turns[i]);
            controller.configurationChange();
            idle();
            // Reads go through controller.get, since a configuration change can hand the
            // controller a new activity.
            assertEquals("第3话", readerText(controller, ComicResources.id.activity_preview_title_name));
            assertEquals("2/3", readerText(controller, ComicResources.id.activity_preview_page_index_text));
        }
    }

    @Test
    public void searchAgainShowsOnlyFirstPage() {
        SearchActivity search = start(SearchActivity.class, null);
        RecyclerView results = search.findViewById(ComicResources.id.activity_search_result_list);
        searchFor(search, "山");
        waitUntil(() -> count(results) == 6);
        results.scrollToPosition(5);
        // The second page adds one row, making 7.
        waitUntil(() -> count(results) == 7);

        // Offline, the second search shows only its cached first page.
        shadowOf((ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network, the repeat search shows the cached first page of 6 rows; waiting
        // for the count to leave 7 shows that the old results were replaced.
        searchFor(search, "山");
        waitUntil(() -> count(results) != 7);
        assertEquals(6, count(results));
        // The latest dialog must then be closed.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void collectedRowShowsTypeUntilReadThenLastChapter() {
        // A comic collected with 第3话 as its chapter, next to haichao, which is collected from the
        // detail screen without being read.
        ComicItemBean read = new ComicItemBean();
        read.title = "樱色约定";
        read.linkUrl = "http://m.gufengmh.com/manhua/yingse/";
        ComicTestSupport.await(s -> CollectManager.getInstance().addCollect(read, "第3话", "", System.currentTimeMillis(), s));
        ComicDetailActivity detail = openDetail();
        click(detail.findViewById(ComicResources.id.activity_comic_detail_star_btn));
        waitUntil(() -> "已收藏".equals(((TextView) detail.findViewById(ComicResources.id.activity_comic_detail_star_btn_text)).getText().toString()));
        String subtitle = ((TextView) detail.findViewById(ComicResources.id.activity_comic_detail_top_subtitle)).getText().toString();

        MainActivity main = start(MainActivity.class, null);
        click(main.findViewById(ComicResources.id.comic_main_tab_mine));
        RecyclerView collected = fragment(main, MineFragment.class).getChildFragmentManager().getFragments().get(0)
                .getView().findViewById(ComicResources.id.comic_list);
        waitUntil(() -> collected.getChildCount() == 2);
        // The unread row's type text is what the detail subtitle holds after a fixed prefix; the
        // read row shows 第3话 instead.
        assertEquals(subtitle, "青木 " + rowType(collected, "海潮之歌"));
        assertEquals("第3话", rowType(collected, "樱色约定"));
    }

    @Test
    public void readerTellsOfAFailedChapterAndOpensWithoutChapters() {
        // An intent with no comic and no chapters: the reader still opens and shows the 已经是第一话了
        // toast.
        start(ReaderActivity.class, new Intent());
        assertEquals("已经是第一话了", ShadowToast.getTextOfLatestToast());
        ActivityController<ReaderActivity> controller = openReader(openDetail());
        // Offline, a request for the next chapter ends in the 章节加载失败 toast.
        shadowOf((ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(controller.get().findViewById(ComicResources.id.activity_preview_bottom_toc_next_btn));
        waitUntil(() -> "章节加载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void closedReaderGetsNoLateChapter() {
        ActivityController<ReaderActivity> left = openReader(openDetail());
        // Left before the main looper runs again, so the next chapter is still on its way.
        left.get().findViewById(ComicResources.id.activity_preview_bottom_toc_next_btn).performClick();
        left.pause().stop().destroy();
        ActivityController<ReaderActivity> again = openReader(openDetail());
        click(again.get().findViewById(ComicResources.id.activity_preview_bottom_toc_next_btn));
        waitUntil(() -> "第2话".equals(readerText(again, ComicResources.id.activity_preview_title_name)));
        // The destroyed reader still shows 第1话, while the new reader reaches 第2话.
        assertEquals("第1话", readerText(left, ComicResources.id.activity_preview_title_name));
    }

    @Test
    public void homeFragmentLoadsAgainWhenItsViewIsRebuiltAndKeepsChildState() {
        // A bare FragmentActivity hosts IndexFragment directly, so the fragment is tested on its
        // own.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controllers.add(controller);
        IndexFragment index = new IndexFragment();
        index.setArguments(new Bundle());
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, index, "index").commitNow();
        int recent = ComicResources.id.fragment_comic_recommend_recent_recyclerview;
        waitUntil(() -> count(index.getView().findViewById(recent)) == 7);
        // An empty child fragment; finding it after recreate shows that the child state was kept.
        index.getChildFragmentManager().beginTransaction().add(new Fragment(), "child").commitNow();
        // Back from the back stack: the same fragment builds its view again and loads again.
        controller.get().getSupportFragmentManager().beginTransaction().detach(index).commitNow();
        controller.get().getSupportFragmentManager().beginTransaction().attach(index).commitNow();
        waitUntil(() -> count(index.getView().findViewById(recent)) == 7);
        // recreate rebuilds the activity, and the fragment is found again by its tag, index.
        controller.recreate();
        Fragment restored = controller.get().getSupportFragmentManager().findFragmentByTag("index");
        assertNotNull(restored.getChildFragmentManager().findFragmentByTag("child"));
    }

    /**
     * Searches the laid-out rows only, not the whole adapter, and fails the test when no row has
     * the title.
     */
    private static String rowType(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(ComicResources.id.item_search_result_title)).getText().toString())) {
                return ((TextView) row.findViewById(ComicResources.id.item_search_result_type)).getText().toString();
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Always goes through controller.get, so reads follow a recreated activity.
     */
    private static String readerText(ActivityController<ReaderActivity> controller, int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    /**
     * Taps read, builds the reader from the recorded intent, registers it and waits for 第1话, so
     * callers start from the first chapter.
     */
    private ActivityController<ReaderActivity> openReader(ComicDetailActivity detail) {
        click(detail.findViewById(ComicResources.id.activity_comic_detail_read_btn));
        ActivityController<ReaderActivity> controller =
                Robolectric.buildActivity(ReaderActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        controllers.add(controller);
        waitUntil(() -> "第1话".equals(readerText(controller, ComicResources.id.activity_preview_title_name)));
        return controller;
    }

    /**
     * Uses the same focus steps as the search test: focus on the field and on the shadow, then
     * Enter.
     */
    private static void searchFor(SearchActivity search, String key) {
        EditText edit = search.findViewById(ComicResources.id.activity_search_title_edit);
        edit.setText(key);
        assertTrue(edit.requestFocus());
        shadowOf(search).setCurrentFocus(edit);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /**
     * Opens haichao's detail screen and waits for its two chapter lists, which hold 6 and 3
     * entries.
     */
    private ComicDetailActivity openDetail() {
        Intent intent = new Intent().putExtra("comicTitle", "海潮之歌").putExtra("comicLinkUrl", HAICHAO);
        ComicDetailActivity detail = start(ComicDetailActivity.class, intent);
        ViewGroup chapters = detail.findViewById(ComicResources.id.activity_comic_detail_chapters_container);
        waitUntil(() -> chapters.getChildCount() == 2);
        assertEquals(6, ((RecyclerView) chapters.getChildAt(0)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) chapters.getChildAt(1)).getAdapter().getItemCount());
        return detail;
    }

    private static ComicItemBean comicOf(Intent read) {
        return (ComicItemBean) read.getSerializableExtra("comic");
    }

    /**
     * setup runs create, start and resume, and one idle lets posted work run before the test
     * looks.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    /**
     * getNextStartedActivity removes the recorded intent, so each intent is used once; the class
     * name check fails the test on a wrong target.
     */
    private <T extends Activity> T startNext(Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Returns the first fragment of the given type; fail throws, so the null return is never
        // reached.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        fail("no " + type.getSimpleName());
        return null;
    }

    private static int count(View recycler) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) recycler).getAdapter();
        // No adapter counts as 0, so polling before the list is set up waits instead of throwing.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static void click(View view) {
        // One idle after the tap lets the click handler's posted work run.
        view.performClick();
        idle();
    }

    private static void idle() {
        // Moves the main looper 20 ms forward, running whatever is due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static void waitUntil(BooleanSupplier condition) {
        // The deadline is in real time: 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // The condition is tested before any idle. Each pass advances the looper, checks the
            // deadline and then sleeps 5 ms of real time, so background threads and the server can
            // answer.
            idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure.
                throw new AssertionError(e);
            }
        }
    }
}

/*
 * Exercises the search screen as a user would, against the stub server prepared by ServerTestBase:
 * tests type into the title box, press Enter, and tap tags, suggestions, history rows, results and
 * the source dialog. Results arrive asynchronously, so each check first waits with await until the
 * expected row is there. row() and holder() both go through layout(), which measures and lays out
 * a RecyclerView at a fixed size, because findViewHolderForAdapterPosition only finds rows that
 * have been bound. A new activity is built before every test.
 */
package com.pelrevex.novel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.bean.RecommendBook;
import com.pelrevex.novel.db.biz.SearchDBManager;
import com.pelrevex.novel.usecase.ServerTestBase;
import com.pelrevex.novel.webbook.BookSourceItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Search, typed and tapped as a user does, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends ServerTestBase {
    /**
     * Rebuilt in open() before each test, so nothing shown on screen carries over from the
     * previous test.
     */
    private SearchActivity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    @Test
    public void hotWordsShowAsTagsATagSearchesItAndRefreshShowsOthers() throws Exception {
        // The hot-word group fills asynchronously; the test waits until it holds eight tags.
        await(() -> tags().size() == 8);
        List<String> first = tags();
        tap(R.id.activity_search_refresh_recommend);
        // Refresh replaces the batch of tags. Comparing whole lists waits for the new tags rather
        // than sleeping a fixed time, and the first-tag check below confirms that the batch is
        // different.
        await(() -> !tags().equals(first));
        List<String> second = tags();
        assertNotEquals(first.get(0), second.get(0));

        ((ViewGroup) activity.findViewById(R.id.activity_search_tag_group)).getChildAt(0).performClick();
        assertEquals(second.get(0), edit().getText().toString());
        await(() -> second.get(0).equals(row(R.id.activity_search_result_list, 0, R.id.item_search_result_title)));
    }

    @Test
    public void typingShowsSuggestionsAndATapSearchesIt() throws Exception {
        // Setting the text without pressing Enter only asks for suggestions; the default layout is
        // hidden while they are shown.
        edit().setText("风青");
        await(() -> "风青阳".equals(row(R.id.activity_search_auto_complete_list, 0, R.id.tvAutoCompleteItem)));
        assertEquals(View.GONE, activity.findViewById(R.id.activity_search_default_layout).getVisibility());

        // Tapping the first suggestion searches for it and hides the suggestion list.
        holder(R.id.activity_search_auto_complete_list, 0).performClick();
        await(() -> "太初剑尊".equals(row(R.id.activity_search_result_list, 0, R.id.item_search_result_title)));
        assertEquals(View.GONE, activity.findViewById(R.id.activity_search_auto_complete_list).getVisibility());
    }

    @Test
    public void eachSearchIsSavedShownTappedAgainAndCleared() throws Exception {
        // Searching for the same key twice shows that duplicates collapse: the history holds two
        // entries, with the newest first.
        enter("太初剑尊");
        enter("星河武圣");
        enter("星河武圣");
        assertEquals(2, list(R.id.activity_search_history_list).getAdapter().getItemCount());
        assertEquals("星河武圣", row(R.id.activity_search_history_list, 0, R.id.item_search_history_text));
        assertEquals("太初剑尊", row(R.id.activity_search_history_list, 1, R.id.item_search_history_text));

        // Position 1 is the older entry. Tapping it fills the box, searches again and moves that
        // entry to the top.
        holder(R.id.activity_search_history_list, 1).performClick();
        assertEquals("太初剑尊", edit().getText().toString());
        await(() -> "太初剑尊".equals(row(R.id.activity_search_result_list, 0, R.id.item_search_result_title)));
        assertEquals("太初剑尊", row(R.id.activity_search_history_list, 0, R.id.item_search_history_text));

        // Clearing empties the adapter and the stored history and disables the clear button.
        tap(R.id.activity_search_clear_history);
        assertEquals(0, list(R.id.activity_search_history_list).getAdapter().getItemCount());
        assertTrue(SearchDBManager.getInstance().getSearchHistoryList().isEmpty());
        assertFalse(activity.findViewById(R.id.activity_search_clear_history).isEnabled());
    }

    @Test
    public void defaultSearchListsBooksATapOpensTheDetailNoMatchIsEmptyAndAnEmptyKeyIsRefused() throws Exception {
        // A key of spaces alone is refused: the default layout stays and nothing is saved to
        // history.
        enter("   ");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_search_default_layout).getVisibility());
        assertTrue(SearchDBManager.getInstance().getSearchHistoryList().isEmpty());

        enter("风青阳");
        // Waiting for row 1 ensures both rows are bound before row 0's fields are read.
        await(() -> "九霄神王".equals(row(R.id.activity_search_result_list, 1, R.id.item_search_result_title)));
        assertEquals("太初剑尊", row(R.id.activity_search_result_list, 0, R.id.item_search_result_title));
        assertEquals("风青阳", row(R.id.activity_search_result_list, 0, R.id.item_search_result_author));
        // Follower count and retention ratio are shown as formatted text built from the stub
        // server's data.
        assertEquals("52000人在追", row(R.id.activity_search_result_list, 0, R.id.item_search_result_follower));
        assertEquals("61.2%读者留存", row(R.id.activity_search_result_list, 0, R.id.item_search_result_ratio));

        // Row 1 opens the detail screen with that book's id; getNextStartedActivity takes the
        // intent the tap recorded.
        holder(R.id.activity_search_result_list, 1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5c1f00000000000000000002", detail.getStringExtra("bookId"));

        // A key that matches nothing leaves the result list visible but empty, not hidden.
        enter("无此书名");
        await(() -> list(R.id.activity_search_result_list).getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, list(R.id.activity_search_result_list).getVisibility());
    }

    @Test
    public void aChosenSourceSearchesWithPagingAllSourcesSearchTogetherAndAResultOpensTheReader() throws Exception {
        // Here the source is chosen after a search, so choosing it searches the current key again
        // with that source.
        enter("风");
        chooseSource(BookSourceItem.ZW37.name);
        assertEquals(BookSourceItem.ZW37.name, ((TextView) activity.findViewById(R.id.activity_search_title_edit_source)).getText());
        RecyclerView results = list(R.id.activity_search_other_source_result_list);
        // The first page holds three results; a later page is needed to reach row 5.
        await(() -> results.getAdapter().getItemCount() == 3);
        // Sending the idle scroll state directly makes the screen load the next page, just as the
        // user stopping a scroll at the end would.
        layout(results).onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        await(() -> "那年夏天的风".equals(row(R.id.activity_search_other_source_result_list, 5, R.id.item_search_result_title)));
        assertEquals("太初剑尊", row(R.id.activity_search_other_source_result_list, 0, R.id.item_search_result_title));

        // All sources searched together give a merged list of three results here.
        chooseSource("全部来源");
        await(() -> results.getAdapter().getItemCount() == 3);
        assertEquals("太初剑尊", row(R.id.activity_search_other_source_result_list, 0, R.id.item_search_result_title));
        // A result from another source opens the reader directly. Its RecommendBook path is the
        // result page, and its _id is "search_", the source tag, "_" and that path, joined in that
        // order.
        holder(R.id.activity_search_other_source_result_list, 0).performClick();
        Intent read = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.pelrevex.novel.ui.activity.ReadActivity", read.getComponent().getClassName());
        RecommendBook book = (RecommendBook) read.getSerializableExtra("recommendBooksBean");
        assertEquals("https://www.qsw.la/book/1/", book.path);
        assertEquals("search_" + BookSourceItem.QSW.tag + "_https://www.qsw.la/book/1/", book._id);
    }

    @Test
    public void clearOverSourceResultsShowsTheDefaultLayoutAlone() throws Exception {
        // The order is reversed from the previous test: the source is chosen before anything is
        // searched.
        chooseSource(BookSourceItem.ZW37.name);
        enter("风");
        RecyclerView results = list(R.id.activity_search_other_source_result_list);
        // Also waits for the loading view to be gone, so the clear does not race a search that is
        // still finishing.
        await(() -> results.getAdapter().getItemCount() == 3
                && activity.findViewById(R.id.base_loading).getVisibility() == View.GONE);
        // Clearing hides the source results and leaves the default layout as the only thing shown.
        tap(R.id.activity_search_title_edit_clear);
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_search_default_layout).getVisibility());
    }

    @Test
    public void backAndCloseWithNoViewFocused() {
        // Back finishes the activity. A second activity is then built and destroyed with no view
        // focused; the test passes if destroy throws nothing.
        tap(R.id.activity_search_title_back_btn);
        assertTrue(activity.isFinishing());
        Robolectric.buildActivity(SearchActivity.class).setup().destroy();
    }

    @Test
    public void aSourceWithoutSearchTaskIsNotOffered() {
        // The dialog lists the all-sources entry first, then every source except the one without a
        // search task. One entry is added and one is dropped, so the count equals the number of
        // enum values.
        ListView sources = openSources();
        List<Object> offered = new ArrayList<>();
        for (int i = 0; i < sources.getCount(); i++) {
            offered.add(sources.getItemAtPosition(i));
        }
        assertEquals("全部来源", offered.get(0));
        assertFalse(offered.contains(BookSourceItem.GGDOWN.name));
        assertEquals(BookSourceItem.values().length, offered.size());
    }

    /**
     * Reads the tag texts in child order, so two batches can be compared by their whole lists.
     */
    private List<String> tags() {
        ViewGroup group = activity.findViewById(R.id.activity_search_tag_group);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private ListView openSources() {
        tap(R.id.activity_search_title_edit_source);
        // The source picker is a dialog, so its list is found through the latest dialog shown.
        return ShadowDialog.getLatestDialog().findViewById(R.id.dialog_source_select_list);
    }

    private void chooseSource(String name) {
        ListView sources = openSources();
        for (int i = 0; i < sources.getCount(); i++) {
            // Matches by the displayed name; if no row matches, an AssertionError carrying the
            // name fails the test.
            if (name.equals(sources.getItemAtPosition(i))) {
                sources.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name);
    }

    private EditText edit() {
        return activity.findViewById(R.id.activity_search_title_edit);
    }

    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
    }

    /** Focuses the box (Robolectric keeps the focus the activity reports apart), types the key and presses Enter. */
    private void enter(String key) {
        edit().requestFocus();
        shadowOf(activity).setCurrentFocus(edit());
        edit().setText(key);
        // Only a key-down event is dispatched; the tests rely on that alone to start the search.
        edit().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private View holder(int listId, int position) {
        // Throws NullPointerException if the row is not bound, so callers await the row first.
        return layout(list(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of view viewId in a row of a shown list, or null while it is not there. */
    private String row(int listId, int position, int viewId) {
        RecyclerView list = list(listId);
        // Returning null instead of failing lets await keep polling while the list is hidden or
        // still too short.
        if (list.getVisibility() != View.VISIBLE || list.getAdapter().getItemCount() <= position) {
            return null;
        }
        RecyclerView.ViewHolder holder = layout(list).findViewHolderForAdapterPosition(position);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(viewId)).getText().toString();
    }

    private static RecyclerView layout(RecyclerView list) {
        // EXACTLY specs give a fixed 1080×4000 viewport, tall enough to bind every row the tests
        // read, up to position 5.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }
}

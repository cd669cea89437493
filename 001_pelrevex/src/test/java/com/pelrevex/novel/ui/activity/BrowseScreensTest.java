/*
 * Covers the browsing screens: books by author and by tag with paging and pull-to-refresh, the
 * category lists and their ranked sub-category lists, rankings and the finished-books list, and
 * topic book lists with tag filtering, collecting and removal from my lists. Every screen is
 * opened with Robolectric and compared with the matching BookApi call made synchronously in the
 * test, so page sizes and titles follow from the same data the screen loads. The paged lists show
 * ten items at first. The tests reach the last row of that page and report an idle scroll to load
 * the next one.
 */
package com.pelrevex.novel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.api.BookApi;
import com.pelrevex.novel.bean.BookListTag;
import com.pelrevex.novel.bean.BooksByCat;
import com.pelrevex.novel.bean.CategoryBean;
import com.pelrevex.novel.bean.RankCategory;
import com.pelrevex.novel.bean.TopicBookList;
import com.pelrevex.novel.db.biz.TopicBookDBManager;
import com.pelrevex.novel.ui.fragment.booklist.TopicBookListFragment;
import com.pelrevex.novel.ui.fragment.category.CategoryBookListFragment;
import com.pelrevex.novel.widget.loadmore.CustomRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BrowseScreensTest extends DetailScreensTestBase {

    /**
     * Sets the target class on the caller's Intent so any extras already put on it reach the
     * activity; setup() runs the activity up to resumed.
     */
    private static <T extends android.app.Activity> T open(Class<T> type, Intent extras) {
        return Robolectric.buildActivity(type, extras.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /**
     * Reads a TextView inside the row at the given adapter position.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void authorBooksAndTagBooksWithPagingAndRefresh() throws Exception {
        AuthorBookListActivity author = open(AuthorBookListActivity.class, new Intent().putExtra("author", "风青阳"));
        RecyclerView books = author.findViewById(R.id.activity_author_book_list_view);
        waitForRows(books, 1);
        // The author screen shows every book the author search returns, with no paging.
        assertEquals(BookApi.getInstance().searchByAuthor("风青阳").toBlocking().first().books.size(), books.getAdapter().getItemCount());
        assertTrue(text(books, 0, R.id.item_author_book_author).contains("风青阳"));

        BooksByTagActivity tag = open(BooksByTagActivity.class, new Intent().putExtra("tag", "热血"));
        CustomRecyclerView list = tag.findViewById(R.id.activity_book_list_tag_list_view);
        // Fetching up to 100 tagged books gives the total the list should reach after paging; the
        // screen itself shows only 10 at first.
        int total = BookApi.getInstance().getBooksByTags("热血", 0, 100).toBlocking().first().books.size();
        waitForRows(list, 9);
        assertEquals(10, list.getAdapter().getItemCount());
        // Row 9, the last of the first page, is fetched and then an idle scroll is reported, which
        // makes the list load the next page. After that page arrives, the adapter holds the whole
        // result and row 10 is the first item at offset 10.
        row(list, 9);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitForRows(list, 10);
        assertEquals(total, list.getAdapter().getItemCount());
        assertEquals(BookApi.getInstance().getBooksByTags("热血", 10, 10).toBlocking().first().books.get(0).title,
                text(list, 10, R.id.tvBookListTitle));
        // Pull-to-refresh starts over: the cached first page, then the same page from the network.
        ((SmartRefreshLayout) tag.findViewById(R.id.activity_book_list_tag_swipe)).autoRefresh();
        // After the refresh settles only the first 10 items remain, so a refresh replaces the
        // loaded pages instead of appending to them.
        settle();
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void categoriesLeadToRankedPagedBooksBySubCategory() throws Exception {
        CategoryListActivity cats = open(CategoryListActivity.class, new Intent());
        RecyclerView boys = cats.findViewById(R.id.activity_category_boy_listview);
        RecyclerView girls = cats.findViewById(R.id.activity_category_girl_listview);
        CategoryBean expected = BookApi.getInstance().getCategories().toBlocking().first();
        // Both lists are checked once the girls' list has a row, each against its half of the
        // getCategories response. Each list shows one row per entry, with the book count followed
        // by " 本".
        waitForRows(girls, 0);
        assertEquals(expected.male.size(), boys.getAdapter().getItemCount());
        assertEquals(expected.female.size(), girls.getAdapter().getItemCount());
        assertEquals(expected.male.get(0).bookCount + " 本", text(boys, 0, R.id.item_category_tip));
        row(boys, 0).performClick();
        // Tapping the first male category opens its sub-category screen, titled with that
        // category's name.
        SubCategoryListActivity sub = follow(cats, SubCategoryListActivity.class);
        String major = expected.male.get(0).name;
        assertEquals(major, sub.getTitle().toString());

        // The first fragment is the hot tab, so its expected list is the "hot" query for the male
        // major category with an empty minor category.
        CategoryBookListFragment hot = (CategoryBookListFragment) sub.getSupportFragmentManager().getFragments().get(0);
        CustomRecyclerView list = hot.getView().findViewById(R.id.detail_paged_list);
        BooksByCat all = BookApi.getInstance().getBooksByCategory("male", "hot", major, "", 0, 100).toBlocking().first();
        waitForRows(list, 9);
        row(list, 9);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitForRows(list, 10);
        assertEquals(all.books.size(), list.getAdapter().getItemCount());
        assertEquals(all.books.get(10).title, text(list, 10, R.id.tvBookTitle));

        // The second sub tab narrows the page on show to that sub-category.
        ViewGroup subTabs = (ViewGroup) ((ViewGroup) sub.findViewById(R.id.activity_sub_category_sub_tab)).getChildAt(0);
        waitFor(() -> subTabs.getChildCount() > 1);
        String minor = ((TextView) subTabs.getChildAt(1)).getText().toString();
        subTabs.getChildAt(1).performClick();
        // Tapping the second sub tab reloads the list with that minor name; the list must then
        // match the first page of the narrowed query, both in size and in its first title.
        BooksByCat narrowed = BookApi.getInstance().getBooksByCategory("male", "hot", major, minor, 0, 10).toBlocking().first();
        waitFor(() -> list.getAdapter().getItemCount() == narrowed.books.size());
        assertEquals(narrowed.books.get(0).title, text(list, 0, R.id.tvBookTitle));
    }

    @Test
    public void rankingsLeadToOneRankingsBooksAndFinishedBooksList() throws Exception {
        // The tab extra 1 opens on the female ranking list; tapping the first tab in
        // detail_rank_tab switches the same list to the male rankings.
        BookRankActivity ranks = open(BookRankActivity.class, new Intent().putExtra("tab", 1));
        RecyclerView list = ranks.findViewById(R.id.detail_list);
        RankCategory expected = BookApi.getInstance().getRankCategories().toBlocking().first();
        waitForRows(list, 0);
        assertEquals(expected.female.get(0).title, text(list, 0, R.id.tvTocItem));
        ((ViewGroup) ((ViewGroup) ranks.findViewById(R.id.detail_rank_tab)).getChildAt(0)).getChildAt(0).performClick();
        assertEquals(expected.male.size(), list.getAdapter().getItemCount());
        row(list, 0).performClick();
        // The ranking screen is titled with the ranking's title and shows every book getRanking
        // returns for its _id; tapping a book row opens the detail screen.
        BookRankItemActivity item = follow(ranks, BookRankItemActivity.class);
        assertEquals(expected.male.get(0).title, item.getTitle().toString());
        RecyclerView books = item.findViewById(R.id.detail_list);
        waitForRows(books, 0);
        assertEquals(BookApi.getInstance().getRanking(expected.male.get(0)._id).toBlocking().first().ranking.books.size(),
                books.getAdapter().getItemCount());
        row(books, 0).performClick();
        follow(item, BookDetailActivity.class);

        // The finished-books screen shows one fixed ranking, so its first title must equal the
        // first book that ranking returns.
        EndBookListActivity end = open(EndBookListActivity.class, new Intent());
        RecyclerView finished = end.findViewById(R.id.activity_end_book_recyclerview);
        waitForRows(finished, 0);
        assertEquals(BookApi.getInstance().getRanking("564eea0b731ade4d6c509493").toBlocking().first().ranking.books.get(0).title,
                text(finished, 0, R.id.tvBookTitle));
    }

    @Test
    public void bookListsByTagOpenCollectAndRemove() throws Exception {
        TopicBookListActivity topics = open(TopicBookListActivity.class, new Intent());
        // The first fragment uses the last-seven-days and collectorCount ordering, which the
        // filtered query below repeats.
        TopicBookListFragment week = (TopicBookListFragment) topics.getSupportFragmentManager().getFragments().get(0);
        RecyclerView lists = week.getView().findViewById(R.id.detail_paged_list);
        waitForRows(lists, 0);
        // The tag panel opens from the filter, and a tag there filters the lists.
        RecyclerView groups = topics.findViewById(R.id.activity_topic_booklist_sub_expand_tags);
        waitForRows(groups, 0);
        topics.findViewById(R.id.activity_topic_booklist_sub_filter).performClick();
        // The test waits until the panel has a nonzero height before tapping its tags.
        waitFor(() -> topics.findViewById(R.id.activity_topic_booklist_sub_expand_layout).getHeight() > 0);
        BookListTag.DataBean group = BookApi.getInstance().getBookListTags().toBlocking().first().data.get(0);
        RecyclerView tags = row(groups, 0).findViewById(R.id.rvTagsItem);
        row(tags, 0).performClick();
        // The first tag of the first tag group goes into the same query; the list must match that
        // query's size and first title.
        TopicBookList tagged = BookApi.getInstance().getBookLists("last-seven-days", "collectorCount", 0, 10, group.tags.get(0), "").toBlocking().first();
        waitFor(() -> lists.getAdapter().getItemCount() == tagged.bookLists.size()
                && text(lists, 0, R.id.tvSubCateTitle).equals(tagged.bookLists.get(0).title));

        // A list's detail shows its books; collecting it puts it in my lists.
        row(lists, 0).performClick();
        BookListDetailActivity detail = follow(topics, BookListDetailActivity.class);
        RecyclerView books = detail.findViewById(R.id.detail_list);
        waitForRows(books, 0);
        // The detail shows one row per book, matching the list's bookCount.
        assertEquals(tagged.bookLists.get(0).bookCount, books.getAdapter().getItemCount());
        detail.findViewById(R.id.detail_booklist_collect).performClick();
        String id = tagged.bookLists.get(0)._id;
        // Collecting writes the list into TopicBookDBManager, and MyBookListActivity then shows it
        // as its only row.
        assertTrue(TopicBookDBManager.getInstance().isExistTopicBook(id));

        MyBookListActivity mine = open(MyBookListActivity.class, new Intent());
        RecyclerView saved = mine.findViewById(R.id.detail_list);
        assertEquals(1, saved.getAdapter().getItemCount());
        row(saved, 0).performClick();
        // Tapping the saved row opens BookListDetailActivity with the stored list as the
        // "bookList" extra.
        assertEquals(id, ((com.pelrevex.novel.bean.TopicBookListBean) follow(mine, BookListDetailActivity.class)
                .getIntent().getSerializableExtra("bookList"))._id);
        // A long press opens a dialog whose first item removes the list from both the screen and
        // the database.
        row(saved, 0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals(0, saved.getAdapter().getItemCount());
        assertFalse(TopicBookDBManager.getInstance().isExistTopicBook(id));
    }
}

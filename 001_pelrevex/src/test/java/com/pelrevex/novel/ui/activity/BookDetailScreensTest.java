/*
 * Drives the book detail screen through Robolectric and compares it with data the tests fetch
 * directly from BookApi, so each assertion checks what the screen shows against what the same call
 * returns. The main test follows every exit of the detail page and checks each one by the Intent
 * the activity started: shelf toggling, reading after the statement dialog, the table of contents,
 * hot reviews, similar books, recommended lists, and author and tag taps. The other tests cover a
 * review's title carrying into its discussion screen, the read button's label, and an unknown id
 * that must show an error and ignore taps. Waiting, row lookup and following started activities
 * come from DetailScreensTestBase.
 */
package com.pelrevex.novel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.api.BookApi;
import com.pelrevex.novel.bean.BookDetail;
import com.pelrevex.novel.bean.BookMixAToc;
import com.pelrevex.novel.bean.RecommendBook;
import com.pelrevex.novel.speech.BookshelfRepository;
import com.pelrevex.novel.utils.NumberFormatUtils;
import com.pelrevex.novel.widget.tagview.TagGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookDetailScreensTest extends DetailScreensTestBase {

    /**
     * setup() takes the activity through create, start and resume with the bookId extra, so
     * loading has already begun when the test receives it.
     */
    private static BookDetailActivity openDetail(String bookId) {
        return Robolectric.buildActivity(BookDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("bookId", bookId)).setup().get();
    }

    /**
     * Reads a TextView's text by id under any root, either the decor view or a list row.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheBookAndLeadsToShelfReaderTocAndLists() throws Exception {
        final BookDetailActivity a = openDetail(BOOK_1);
        // Fetching the same detail synchronously gives the expected values. Waiting until the
        // title matches ensures the screen has bound its data before the other fields are read.
        BookDetail book = BookApi.getInstance().getBookDetail(BOOK_1).toBlocking().first();
        waitFor(() -> text(a.getWindow().getDecorView(), R.id.activity_book_detail_title).equals(book.title));
        View v = a.getWindow().getDecorView();
        assertTrue(text(v, R.id.activity_book_detail_author).contains(book.author));
        // The word count goes through NumberFormatUtils, the retention shows as the ratio followed
        // by a percent sign, and one tag view is created per tag.
        assertEquals(NumberFormatUtils.formatWordCount(book.wordCount), text(v, R.id.activity_book_detail_wordcount));
        assertEquals(String.valueOf(book.latelyFollower), text(v, R.id.activity_book_detail_follower));
        assertEquals(book.retentionRatio + "%", text(v, R.id.activity_book_detail_ratio));
        assertEquals(book.lastChapter, text(v, R.id.activity_book_detail_new_chapter_item_text));
        TagGroup tags = a.findViewById(R.id.activity_book_detail_tag_group);
        assertEquals(book.tags.size(), tags.getChildCount());
        TextView intro = a.findViewById(R.id.activity_book_detail_intro);
        assertEquals(book.longIntro, intro.getText().toString());
        // Tapping the intro expands it to ten lines.
        intro.performClick();
        assertEquals(10, intro.getMaxLines());
        // The cover loads asynchronously, so the test waits for its drawable instead of asserting
        // it at once.
        waitFor(() -> ((android.widget.ImageView) a.findViewById(R.id.activity_book_detail_image)).getDrawable() != null);

        // Shelf: add, then remove.
        a.findViewById(R.id.activity_book_detail_collection).performClick();
        assertTrue(BookshelfRepository.getInstance().isRecommendExist(BOOK_1));
        // One button toggles the shelf: after the add its label switches to the remove text, and
        // the next tap removes the book.
        assertEquals("移出书架", text(v, R.id.activity_book_detail_collection));
        a.findViewById(R.id.activity_book_detail_collection).performClick();
        assertFalse(BookshelfRepository.getInstance().isRecommendExist(BOOK_1));

        // Read: the statement is accepted once, then the reader opens at the last read place.
        a.findViewById(R.id.activity_book_detail_read).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the dialog's click queued before the started Intent is
        // read. That Intent carries the book with lastChapter false, while the newest-chapter row
        // starts the reader with lastChapter true.
        shadowOf(Looper.getMainLooper()).idle();
        Intent read = shadowOf(a).getNextStartedActivity();
        assertEquals("com.pelrevex.novel.ui.activity.ReadActivity", read.getComponent().getClassName());
        assertEquals(BOOK_1, ((RecommendBook) read.getSerializableExtra("recommendBooksBean"))._id);
        assertFalse(read.getBooleanExtra("lastChapter", true));
        a.findViewById(R.id.activity_book_detail_new_chapter_item).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getBooleanExtra("lastChapter", false));

        // TOC: a chapter tap opens the reader at that chapter.
        a.findViewById(R.id.activity_book_detail_toc_chapter_item).performClick();
        BookTocActivity toc = follow(a, BookTocActivity.class);
        RecyclerView chapters = toc.findViewById(R.id.detail_list);
        BookMixAToc expected = BookApi.getInstance().getBookMixToc(BOOK_1, "chapters").toBlocking().first();
        // Waiting for the row at size - 1 means the whole table of contents is bound. Tapping row
        // 1 must then pass position 1 and that chapter's title.
        waitForRows(chapters, expected.chapters.size() - 1);
        row(chapters, 1).performClick();
        Intent at = shadowOf(toc).getNextStartedActivity();
        assertEquals(1, at.getIntExtra("chapterPos", -1));
        assertEquals(expected.chapters.get(1).title, at.getStringExtra("chapterName"));

        // Hot reviews, similar books and recommended book lists each open their screen.
        RecyclerView reviews = a.findViewById(R.id.activity_book_detail_hot_review);
        RecyclerView similar = a.findViewById(R.id.activity_book_detail_recommend_book_list);
        RecyclerView lists = a.findViewById(R.id.activity_book_detail_recommend_booklist_list);
        // Index 0 only requires each list to have its first row before that row is tapped.
        waitForRows(reviews, 0);
        waitForRows(similar, 0);
        waitForRows(lists, 0);
        row(reviews, 0).performClick();
        assertNotNull(follow(a, BookDiscussDetailActivity.class));
        row(similar, 0).performClick();
        // A similar book opens another BookDetailActivity, not the reader.
        assertNotNull(follow(a, BookDetailActivity.class));
        row(lists, 0).performClick();
        assertNotNull(follow(a, BookListDetailActivity.class));
        a.findViewById(R.id.activity_book_detail_recommend_book_more).performClick();
        assertNotNull(follow(a, RecommendBookActivity.class));

        // Author and tag taps open their lists.
        a.findViewById(R.id.activity_book_detail_author).performClick();
        // The author and tag taps pass the name or the tag text as the "author" and "tag" extras.
        assertEquals(book.author, shadowOf(a).getNextStartedActivity().getStringExtra("author"));
        tags.getChildAt(0).performClick();
        assertEquals(book.tags.get(0), shadowOf(a).getNextStartedActivity().getStringExtra("tag"));
    }

    /** A hot review tapped on the detail page opens with its title on 热门书评. */
    @Test
    public void hotReviewOpensWithItsTitle() throws Exception {
        BookDetailActivity a = openDetail(BOOK_1);
        RecyclerView reviews = a.findViewById(R.id.activity_book_detail_hot_review);
        waitForRows(reviews, 0);
        // The title is read from the row before the tap, so it can be matched against the first
        // row of the discussion list once that list loads.
        String title = text(row(reviews, 0), R.id.tvTitle);
        row(reviews, 0).performClick();
        RecyclerView list = follow(a, BookDiscussDetailActivity.class).findViewById(R.id.activity_book_discussion_detail_recycler);
        waitFor(() -> text(row(list, 0), R.id.tvTitle).equals(title));
    }

    /** The read button is labelled. */
    @Test
    public void readButtonIsLabelled() {
        // Checked right after setup, without waiting for the detail to load.
        assertEquals("开始阅读", text(openDetail(BOOK_1).getWindow().getDecorView(), R.id.activity_book_detail_read));
    }

    @Test
    public void unknownBookShowsTheErrorAndIgnoresTaps() throws Exception {
        // The API does not resolve this id; the toast shows that the failure path ran.
        final BookDetailActivity a = openDetail("5c1f00000000000000009999");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The loading view is hidden and the title stays empty. Because no detail was bound, the
        // shelf and TOC taps start nothing and store nothing.
        assertEquals(View.GONE, a.findViewById(R.id.base_loading).getVisibility());
        assertEquals("", text(a.getWindow().getDecorView(), R.id.activity_book_detail_title));
        a.findViewById(R.id.activity_book_detail_collection).performClick();
        a.findViewById(R.id.activity_book_detail_toc_chapter_item).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(BookshelfRepository.getInstance().isRecommendExist("5c1f00000000000000009999"));
    }
}

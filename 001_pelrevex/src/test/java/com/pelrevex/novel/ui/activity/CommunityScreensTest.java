/*
 * Drives the community screens with the server that DetailScreensTestBase starts, and checks each
 * list against what BookApi returns for the same query. Activities are built with Robolectric. The
 * tests then poll the main looper with waitFor or waitForRows until background loads appear, and
 * read row text through row(), which lays the list out first. The screens are expected to page by
 * ten: a first load shows ten rows and one loadMore brings the rest, so the data for BOOK_1 and
 * post p1 must fit in two pages.
 */
package com.pelrevex.novel.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.api.BookApi;
import com.pelrevex.novel.bean.CommentList;
import com.pelrevex.novel.bean.DiscussionList;
import com.pelrevex.novel.bean.HotReview;
import com.pelrevex.novel.widget.loadmore.CustomRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommunityScreensTest extends DetailScreensTestBase {

    private static String title(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** Scrolls to the end of the list, which asks for the next page. */
    private static void loadMore(CustomRecyclerView list) {
        // row() lays the list out on a very tall canvas, so the last position is bound; only then
        // does the idle scroll state see the end of the list. An unbound position throws here
        // instead.
        row(list, list.getAdapter().getItemCount() - 1);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    @Test
    public void discussionsAndReviewsPageByTenAndResort() throws Exception {
        BookDetailCommunityActivity a = Robolectric.buildActivity(BookDetailCommunityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookDetailCommunityActivity.class)
                        .putExtra("bookId", BOOK_1).putExtra("bookTitle", "剑尊").putExtra("tab", 0)).setup().get();
        CustomRecyclerView discussions = a.findViewById(R.id.fragment_book_detail_discuss_recycler);
        // The expected order for the default sort comes straight from the API, with a limit of 100
        // and blocking on the first emission, so it does not depend on the screen's paging.
        List<DiscussionList.PostsBean> all = BookApi.getInstance().getDiscussions(BOOK_1, "updated", "normal,vote", 0, 100).toBlocking().first().posts;
        // waitForRows waits for strictly more than the given count, so 9 means at least ten rows;
        // the next line pins the first page to exactly ten.
        waitForRows(discussions, 9);
        assertEquals(10, discussions.getAdapter().getItemCount());
        loadMore(discussions);
        waitForRows(discussions, 10);
        // More than ten rows means the second page was appended, and it must complete the list, so
        // with pages of ten the data holds at most twenty posts.
        assertEquals(all.size(), discussions.getAdapter().getItemCount());
        for (int i = 0; i < all.size(); i++) {
            assertEquals(all.get(i).title, title(discussions, i, R.id.tvTitle));
        }

        // 最多评论: the page on show reloads from the start in that order.
        String top = BookApi.getInstance().getDiscussions(BOOK_1, "comment-count", "normal,vote", 0, 10).toBlocking().first().posts.get(0).title;
        // Position 2 of the sort dialog is taken to be the comment-count order whose first title
        // was just fetched.
        a.findViewById(R.id.detail_community_sort).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        // Exactly ten rows together with the new first title show the list was replaced from the
        // start, not appended to the rows already loaded.
        waitFor(() -> discussions.getAdapter().getItemCount() == 10 && title(discussions, 0, R.id.tvTitle).equals(top));

        ((ViewPager) a.findViewById(R.id.detail_community_pager)).setCurrentItem(1);
        CustomRecyclerView reviews = a.findViewById(R.id.fragment_book_detail_review_recycle);
        List<HotReview.Review> allReviews = BookApi.getInstance().getReviewsByBook(BOOK_1, "updated", 0, 100).toBlocking().first().reviews;
        waitForRows(reviews, 9);
        loadMore(reviews);
        waitForRows(reviews, 10);
        assertEquals(allReviews.size(), reviews.getAdapter().getItemCount());
        assertEquals(allReviews.get(10).title, title(reviews, 10, R.id.tvTitle));
    }

    /** On a second visit the cached first page shows, and the network copy replaces it. */
    @Test
    public void secondVisitShowsTheFirstPageOnce() throws Exception {
        for (int visit = 0; visit < 2; visit++) {
            BookDetailCommunityActivity a = Robolectric.buildActivity(BookDetailCommunityActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), BookDetailCommunityActivity.class).putExtra("bookId", BOOK_1)).setup().get();
            BookDiscussDetailActivity post = Robolectric.buildActivity(BookDiscussDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), BookDiscussDetailActivity.class).putExtra("discussionId", "p1")).setup().get();
            // settle() waits a fixed time rather than for a condition, so a late duplicate of the
            // first page would arrive before the counts are read.
            settle();
            assertEquals(10, ((RecyclerView) a.findViewById(R.id.fragment_book_detail_discuss_recycler)).getAdapter().getItemCount());
            // 17 rows: head, hot label, three hot comments, count label, ten comments and the more
            // row, the same layout the next test derives from the API.
            assertEquals(1 + 1 + 3 + 1 + 10 + 1, ((RecyclerView) post.findViewById(R.id.activity_book_discussion_detail_recycler)).getAdapter().getItemCount());
        }
    }

    @Test
    public void postShowsHotCommentsThenPagedComments() throws Exception {
        BookDiscussDetailActivity a = Robolectric.buildActivity(BookDiscussDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookDiscussDetailActivity.class).putExtra("discussionId", "p1")).setup().get();
        RecyclerView list = a.findViewById(R.id.activity_book_discussion_detail_recycler);
        List<CommentList.CommentsBean> hot = BookApi.getInstance().getBestComments("p1").toBlocking().first().comments;
        List<CommentList.CommentsBean> all = BookApi.getInstance().getComments("p1", 0, 100).toBlocking().first().comments;
        // head, "神评论", hot comments, "共N条评论", ten comments, "more".
        final int firstPage = 1 + 1 + hot.size() + 1 + 10 + 1;
        // The non-empty head title also waits for the post itself, which loads apart from its
        // comments.
        waitFor(() -> list.getAdapter().getItemCount() == firstPage && title(list, 0, R.id.tvTitle).length() > 0);
        assertEquals(hot.get(0).content, title(list, 2, R.id.tvTitle));
        assertEquals("共" + all.size() + "条评论", title(list, 2 + hot.size(), R.id.tvTip));
        row(list, firstPage - 1).performClick();
        // After the more row is clicked, the list holds the head, both labels, the hot comments
        // and every comment, with no more row: three hot and 25 comments give 31 rows.
        waitFor(() -> list.getAdapter().getItemCount() == 3 + hot.size() + all.size());
        // 3 + hot + 10 skips the head, both labels, the hot comments and the first ten comments,
        // landing on the eleventh comment.
        assertEquals(all.get(10).content, title(list, 3 + hot.size() + 10, R.id.tvTitle));
    }
}

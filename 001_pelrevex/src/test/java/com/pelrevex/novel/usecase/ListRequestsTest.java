/*
 * Smoke-checks every list and detail request against the stub server. Each use case goes through
 * last(), which waits for onCompleted and returns the final result handed on. Each check is that
 * the page is non-empty or carries the stub data's expected values. The explicit this.<T>last(...)
 * form is needed where the result is used straight away in an expression, because Java cannot
 * infer T there; an assignment to a typed local infers it.
 */
package com.pelrevex.novel.usecase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelrevex.novel.bean.AutoComplete;
import com.pelrevex.novel.bean.BookDetail;
import com.pelrevex.novel.bean.BookListTag;
import com.pelrevex.novel.bean.BooksByCat;
import com.pelrevex.novel.bean.BooksByTag;
import com.pelrevex.novel.bean.CategoryBean;
import com.pelrevex.novel.bean.CategoryBeanLv2;
import com.pelrevex.novel.bean.CommentList;
import com.pelrevex.novel.bean.Discussion;
import com.pelrevex.novel.bean.DiscussionList;
import com.pelrevex.novel.bean.HotReview;
import com.pelrevex.novel.bean.Ranking;
import com.pelrevex.novel.bean.Recommend;
import com.pelrevex.novel.bean.RecommendBookList;
import com.pelrevex.novel.bean.SearchDetail;
import com.pelrevex.novel.bean.TopicBookList;
import com.pelrevex.novel.usecase.book.detail.BookDetailUseCase;
import com.pelrevex.novel.usecase.book.search.SearchBookUseCase;
import com.pelrevex.novel.usecase.impl.AuthorBooksUseCase;
import com.pelrevex.novel.usecase.impl.BookListTagUseCase;
import com.pelrevex.novel.usecase.impl.BooksByCatUseCase;
import com.pelrevex.novel.usecase.impl.CategoryLv2UseCase;
import com.pelrevex.novel.usecase.impl.GetDiscussionList;
import com.pelrevex.novel.usecase.impl.GetHotReviewList;
import com.pelrevex.novel.usecase.impl.RandomBookUseCase;
import com.pelrevex.novel.usecase.impl.RankingUseCase;
import com.pelrevex.novel.usecase.impl.RecommendUseCase;
import com.pelrevex.novel.usecase.impl.TopicBookListUseCase;
import com.pelrevex.novel.usecase.impl.book.BookDetailRequest;
import com.pelrevex.novel.usecase.impl.book.GetHotReviewUseCase;
import com.pelrevex.novel.usecase.impl.book.GetRecommendBookListUseCase;
import com.pelrevex.novel.usecase.impl.book.GetRecommendUseCase;
import com.pelrevex.novel.usecase.impl.search.AutoCompleteUseCase;
import com.pelrevex.novel.usecase.impl.search.SearchDetailRequest;
import com.pelrevex.novel.usecase.request.BooksByTagRequest;
import com.pelrevex.novel.usecase.request.CategoryRequest;
import com.pelrevex.novel.usecase.request.GetCommentsPageUseCase;
import com.pelrevex.novel.usecase.request.GetDiscussionUseCase;
import com.pelrevex.novel.usecase.request.GetHotCommentsUseCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ListRequestsTest extends ServerTestBase {
    /**
     * The book id the stub server answers for; TocAndChapterTest uses the same value.
     */
    private static final String BOOK = "5c1f00000000000000000001";

    @Test
    public void searchAndCatalogueRequestsReturnTheirPage() throws Exception {
        assertFalse(this.<Recommend>last(new RecommendUseCase("female", true)).books.isEmpty());
        AutoComplete words = last(new AutoCompleteUseCase("剑"));
        assertFalse(words.keywords.isEmpty());
        SearchDetail found = last(new SearchDetailRequest("太初"));
        // In the stub data, the first hit for 太初 is 太初剑尊, and SearchBookUseCase must return as
        // many books as SearchDetailRequest.
        assertEquals("太初剑尊", found.books.get(0).title);
        assertEquals(found.books.size(), this.<SearchDetail>last(new SearchBookUseCase("太初")).books.size());
        BooksByTag byAuthor = last(new AuthorBooksUseCase("风青阳"));
        assertEquals(2, byAuthor.books.size());
        assertFalse(this.<CategoryBean>last(new CategoryRequest()).male.isEmpty());
        assertFalse(this.<CategoryBeanLv2>last(new CategoryLv2UseCase()).female.isEmpty());
        assertFalse(this.<BooksByCat>last(new BooksByCatUseCase("male", "hot", "玄幻", "", 0, 10)).books.isEmpty());
        assertFalse(this.<TopicBookList>last(new TopicBookListUseCase("", "collectorCount", 0, 8, "", "male")).bookLists.isEmpty());
        assertFalse(this.<BookListTag>last(new BookListTagUseCase()).data.isEmpty());

        // (start, end) pages: the same size each, none skipped or repeated
        List<BooksByTag.TagBook> page1 = this.<BooksByTag>last(new BooksByTagRequest("热血", 0, 10)).books;
        List<BooksByTag.TagBook> page2 = this.<BooksByTag>last(new BooksByTagRequest("热血", 10, 20)).books;
        assertEquals(10, page1.size());
        assertEquals(5, page2.size());
        Set<String> ids = new HashSet<>();
        for (BooksByTag.TagBook b : page1) ids.add(b._id);
        for (BooksByTag.TagBook b : page2) ids.add(b._id);
        assertEquals(15, ids.size());

        // DiscoverFragment zips rankings and keeps bare Ranking items
        List<Object> ranking = items(new RankingUseCase("54d42d92321052167dfb75e3").buildObservable());
        assertTrue(ranking.get(0) instanceof Ranking);
        assertFalse(((Ranking) ranking.get(0)).ranking.books.isEmpty());
        List<Object> random = items(new RandomBookUseCase().buildObservable());
        assertTrue(random.get(0) instanceof Ranking.RankingBean.BooksBean);
    }

    @Test
    public void bookAndCommunityRequestsReturnTheirPage() throws Exception {
        BookDetail detail = last(new BookDetailRequest(BOOK));
        assertEquals(BOOK, detail._id);
        assertEquals(detail.title, this.<BookDetail>last(new BookDetailUseCase(BOOK)).title);
        assertFalse(this.<Recommend>last(new GetRecommendUseCase(BOOK)).books.isEmpty());
        assertNotNull(this.<RecommendBookList>last(new GetRecommendBookListUseCase(BOOK)).booklists);
        assertFalse(this.<HotReview>last(new GetHotReviewUseCase(BOOK)).reviews.isEmpty());
        assertFalse(this.<HotReview>last(new GetHotReviewList(BOOK, "updated", 0, 10)).reviews.isEmpty());
        DiscussionList posts = last(new GetDiscussionList(BOOK, "updated", "normal,vote", 0, 10));
        assertFalse(posts.posts.isEmpty());
        // The first post's id links the discussion request and both comment requests to one post,
        // so its title can be compared across two responses.
        String postId = posts.posts.get(0)._id;
        assertEquals(posts.posts.get(0).title, this.<Discussion>last(new GetDiscussionUseCase(postId)).post.title);
        assertNotNull(this.<CommentList>last(new GetHotCommentsUseCase(postId)).comments);
        assertNotNull(this.<CommentList>last(new GetCommentsPageUseCase(postId, 0, 10)).comments);
    }
}

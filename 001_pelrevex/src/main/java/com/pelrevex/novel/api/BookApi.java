/*
 * Gives the app one object for the JSON book endpoints. getInstance() creates it lazily, and
 * construction builds a Gson-backed Retrofit for the book API host plus a BookService proxy from
 * it. Each public method passes its arguments unchanged to one service method. The returned
 * Observables send no request until subscribed, so scheduling, retries and error handling belong
 * to the subscriber. Some wrappers carry different names from the service methods they call, such
 * as searchBooks for fuzzy search and getCategories for the category statistics endpoint.
 */
package com.pelrevex.novel.api;

import com.pelrevex.novel.bean.AutoComplete;
import com.pelrevex.novel.bean.BookDetail;
import com.pelrevex.novel.bean.BookListDetail;
import com.pelrevex.novel.bean.BookListTag;
import com.pelrevex.novel.bean.BookMixAToc;
import com.pelrevex.novel.bean.BookSourceListBean;
import com.pelrevex.novel.bean.BooksByCat;
import com.pelrevex.novel.bean.BooksByTag;
import com.pelrevex.novel.bean.CategoryBean;
import com.pelrevex.novel.bean.CategoryBeanLv2;
import com.pelrevex.novel.bean.CommentList;
import com.pelrevex.novel.bean.Discussion;
import com.pelrevex.novel.bean.DiscussionList;
import com.pelrevex.novel.bean.HotReview;
import com.pelrevex.novel.bean.HotWord;
import com.pelrevex.novel.bean.RankCategory;
import com.pelrevex.novel.bean.Ranking;
import com.pelrevex.novel.bean.ReadChapter;
import com.pelrevex.novel.bean.Recommend;
import com.pelrevex.novel.bean.RecommendBookList;
import com.pelrevex.novel.bean.SearchDetail;
import com.pelrevex.novel.bean.TopicBookList;

import java.util.List;

import retrofit2.http.Query;

import rx.Observable;

public class BookApi extends BaseApi {
    public static BookApi instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static BookApi getInstance() {
        if (null == instance) {
            instance = new BookApi();
        }
        return instance;
    }

    /**
     * Initialized during construction, so each BookApi owns exactly one Retrofit and one proxy.
     * The base URL has no path, so the service's leading-slash paths land on the host root.
     */
    private BookService service = createGsonRetrofit("http://api.zhuishushenqi.com").create(BookService.class);

    public Observable<Recommend> getRecommend(String gender) {
        return service.getRecommend(gender);
    }

    public Observable<HotWord> getHotWords() {
        return service.getHotWords();
    }

    public Observable<AutoComplete> getAutoComplete(String query) {
        return service.autoComplete(query);
    }

    public Observable<SearchDetail> searchBooks(String query) {
        return service.fuzzySearch(query);
    }

    /**
     * The query goes to the accurate-search endpoint as the author parameter, and the results are
     * decoded as BooksByTag.
     */
    public Observable<BooksByTag> searchByAuthor(String query) {
        return service.searchByAuthor(query);
    }

    public Observable<BookDetail> getBookDetail(String id) {
        return service.getBookDetail(id);
    }

    public Observable<HotReview> getBestReviews(String id) {
        return service.getBestReviews(id);
    }

    /**
     * limit is a String here and is sent as the limit query parameter exactly as given.
     */
    public Observable<RecommendBookList> getBookListRecommend(String bookId, String limit) {
        return service.getBookListRecommend(bookId, limit);
    }

    public Observable<Recommend> getRecommendByBook(String bookId) {
        return service.getRecommendByBook(bookId);
    }

    public Observable<BooksByTag> getBooksByTags(String tags, int start, int limit) {
        return service.getBooksByTags(tags, start, limit);
    }

    /**
     * bookId fills the {bookSourceId} path segment of /toc, and view goes out as a query
     * parameter.
     */
    public Observable<BookMixAToc> getBookMixToc(String bookId, String view) {
        return service.getBookMixToc(bookId, view);
    }

    /**
     * synchronized only serializes building the Observable. The HTTP call itself runs later, on
     * subscription, outside the lock.
     */
    public synchronized Observable<ReadChapter> getChapter(String id) {
        return service.getChapter(id);
    }

    /**
     * The response body has to be a top-level JSON array, because Gson decodes it straight into a
     * List of BookSource.
     */
    public synchronized Observable<List<BookSourceListBean.BookSource>> getBookSourceList(String book, String view) {
        return service.getBookSourceList(book, view);
    }

    public Observable<RankCategory> getRankCategories() {
        return service.getRankingCategories();
    }

    public Observable<Ranking> getRanking(String rankingId) {
        return service.getRanking(rankingId);
    }

    public Observable<TopicBookList> getBookLists(String duration, String sort, int start, int limit, String tag,
                                                  String gender) {
        return service.getBookLists(duration, sort, start, limit, tag, gender);
    }

    public Observable<BookListTag> getBookListTags() {
        return service.getBookListTags();
    }

    public Observable<BookListDetail> getBookListDetail(String id) {
        return service.getBookListDetail(id);
    }

    /**
     * Calls the level-2 category statistics endpoint, not the plain /cats/lv2 path that
     * getCategoriesLv2 uses.
     */
    public synchronized Observable<CategoryBean> getCategories() {
        return service.getCategoryStatistics();
    }

    public Observable<CategoryBeanLv2> getCategoriesLv2() {
        return service.getCategoriesLv2();
    }

    public Observable<BooksByCat> getBooksByCategory(String gender, String type, String major, String minor,
                                                     int start, @Query("limit") int limit) {
        return service.getBooksByCategory(gender, type, major, minor, start, limit);
    }

    public Observable<Discussion> getDiscussion(String id) {
        return service.getDiscussion(id);
    }

    public Observable<CommentList> getBestComments(String disscussionId) {
        return service.getBestComments(disscussionId);
    }

    public Observable<CommentList> getComments(String disscussionId, int start, int limit) {
        return service.getComments(disscussionId, start, limit);
    }

    /**
     * Forwards to the by-book discussions endpoint, where all five arguments become query
     * parameters.
     */
    public Observable<DiscussionList> getDiscussions(String book, String sort, String type, int start, int limit) {
        return service.getDiscussionsByBook(book, sort, type, start, limit);
    }

    public Observable<HotReview> getReviewsByBook(String book, String sort, int start, int limit) {
        return service.getReviewsByBook(book, sort, start, limit);
    }
}

/*
 * Describes the book API's HTTP GET endpoints for Retrofit, which turns each method into a
 * request. @Path arguments replace the braces in the path, @Query arguments are appended as query
 * parameters, and the body is decoded by whichever converter the creating Retrofit was built with.
 * BookApi creates this interface over Gson and calls the bean-returning methods. BookRawApi
 * creates it over the raw converter and calls only getBookRaw, whose String result relies on that
 * converter. Retrofit leaves out a @Query whose value is null and rejects a null @Path value.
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

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Paths starting with a slash resolve from the host root of the base URL, so any path segment
 * added to a base URL would be dropped. Int paging values are sent as decimal text.
 */
public interface BookService {

    // 推荐书籍
    @GET("/book/recommend")
    Observable<Recommend> getRecommend(@Query("gender") String gender);

    // 热门搜索
    @GET("/book/hot-word")
    Observable<HotWord> getHotWords();

    // 自动补全
    @GET("/book/auto-complete")
    Observable<AutoComplete> autoComplete(@Query("query") String query);

    // 根据关键字搜索书籍
    @GET("/book/fuzzy-search")
    Observable<SearchDetail> fuzzySearch(@Query("query") String query);

    // 精准搜索书籍
    @GET("/book/accurate-search")
    Observable<BooksByTag> searchByAuthor(@Query("author") String author);

    // 获取书籍详细信息
    @GET("/book/{bookId}")
    Observable<BookDetail> getBookDetail(@Path("bookId") String bookId);

    // 根据标签获取书籍
    @GET("/book/by-tags")
    Observable<BooksByTag> getBooksByTags(@Query("tags") String tags, @Query("start") int start,
                                          @Query("limit") int limit);

    // 获取补充书籍
    @GET("/book/{bookId}/recommend")
    Observable<Recommend> getRecommendByBook(@Path("bookId") String bookId);

    // 获取书籍原始数据
    @GET("/book")
    Observable<String> getBookRaw(@Query("view") String view, @Query("id") String id);

    // 获取所有章节
    @GET("/toc/{bookSourceId}")
    Observable<BookMixAToc> getBookMixToc(@Path("bookSourceId") String id, @Query("view") String view);

    /**
     * This absolute URL replaces the base URL, so chapters always come from their own host,
     * whichever wrapper created the proxy. With encoded = false, Retrofit percent-encodes the
     * argument, including any slash, question mark or ampersand, so a whole chapter link travels
     * as a single path segment.
     */
    @GET("http://chapterup.zhuishushenqi.com/chapter/{url}")
    Observable<ReadChapter> getChapter(@Path(value = "url", encoded = false) String url);


    // 获取所有源
    @GET("/toc")
    Observable<List<BookSourceListBean.BookSource>> getBookSourceList(@Query("book") String id, @Query("view") String view);

    // 获取排行榜数据
    @GET("/ranking/gender")
    Observable<RankCategory> getRankingCategories();

    /**
     * Fetches one ranking; rankingId is percent-encoded and inserted into the path.
     */
    @GET("/ranking/{rankingId}")
    Observable<Ranking> getRanking(@Path("rankingId") String rankingId);

    // 获取书单
    @GET("/book-list")
    Observable<TopicBookList> getBookLists(@Query("duration") String duration, @Query("sort") String sort, @Query(
            "start") int start, @Query("limit") int limit, @Query("tag") String tag, @Query(
            "gender") String gender);

    //书单标签
    @GET("/book-list/tagType")
    Observable<BookListTag> getBookListTags();

    //获取书单详情
    @GET("/book-list/{bookListId}")
    Observable<BookListDetail> getBookListDetail(@Path("bookListId") String bookListId);

    /**
     * limit is typed as a String here, unlike the int limits of the other endpoints, and is sent
     * unchanged. bookId fills the segment under /book-list.
     */
    @GET("/book-list/{bookId}/recommend")
    Observable<RecommendBookList> getBookListRecommend(@Path("bookId") String bookId,
                                                       @Query("limit") String limit);

    //详细分类统计
    @GET("/cats/lv2/statistics")
    Observable<CategoryBean> getCategoryStatistics();

    /**
     * Uses the same category path as getCategoryStatistics without the statistics suffix, and
     * decodes into CategoryBeanLv2 instead of CategoryBean.
     */
    @GET("/cats/lv2")
    Observable<CategoryBeanLv2> getCategoriesLv2();

    // 分类页
    @GET("/book/by-categories")
    Observable<BooksByCat> getBooksByCategory(@Query("gender") String gender, @Query("type") String type, @Query(
            "major") String major, @Query("minor") String minor, @Query("start") int start, @Query("limit") int limit);

    // 讨论区
    @GET("/post/{disscussionId}")
    Observable<Discussion> getDiscussion(@Path("disscussionId") String discussionId);

    //获取书籍的最佳评论
    @GET("/post/review/best-by-book")
    Observable<HotReview> getBestReviews(@Query("book") String id);

    //获取讨论的最佳评论
    @GET("/post/{disscussionId}/comment/best")
    Observable<CommentList> getBestComments(@Path("disscussionId") String disscussionId);

    //获取讨论的评论
    @GET("/post/{disscussionId}/comment")
    Observable<CommentList> getComments(@Path("disscussionId") String disscussionId, @Query("start") int start, @Query
            ("limit") int limit);

    //获取书籍的讨论
    @GET("/post/by-book")
    Observable<DiscussionList> getDiscussionsByBook(@Query("book") String book, @Query("sort") String sort, @Query(
            "type") String type, @Query("start") int start, @Query("limit") int limit);

    /**
     * Lists a book's reviews. The book, sort, start and limit values all go out as query
     * parameters.
     */
    @GET("/post/review/by-book")
    Observable<HotReview> getReviewsByBook(@Query("book") String book, @Query("sort") String sort, @Query("start")
                                           int start, @Query("limit") int limit);
}

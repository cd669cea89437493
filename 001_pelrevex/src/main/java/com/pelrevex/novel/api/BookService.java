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

import retrofit2.b.f;
import retrofit2.b.s;
import retrofit2.b.t;

import rx.Observable;

/**
 * One interface serves two Retrofit instances with different converters. BookRawApi calls only
 * getBookRaw, whose result type is String; BookApi calls the rest. Paths starting with "/" resolve
 * against the base URL of whichever Retrofit created the proxy.
 */
public interface BookService {

    // 推荐书籍
    @f(a = "/book/recommend")
    Observable<Recommend> getRecommend(@t(a = "gender") String gender);

    // 热门搜索
    @f(a = "/book/hot-word")
    Observable<HotWord> getHotWords();

    // 自动补全
    @f(a = "/book/auto-complete")
    Observable<AutoComplete> autoComplete(@t(a = "query") String query);

    // 根据关键字搜索书籍
    @f(a = "/book/fuzzy-search")
    Observable<SearchDetail> fuzzySearch(@t(a = "query") String query);

    // 精准搜索书籍
    @f(a = "/book/accurate-search")
    Observable<BooksByTag> searchByAuthor(@t(a = "author") String author);

    // 获取书籍详细信息
    @f(a = "/book/{bookId}")
    Observable<BookDetail> getBookDetail(@s(a = "bookId") String bookId);

    // 根据标签获取书籍
    @f(a = "/book/by-tags")
    Observable<BooksByTag> getBooksByTags(@t(a = "tags") String tags, @t(a = "start") int start,
                                          @t(a = "limit") int limit);

    // 获取补充书籍
    @f(a = "/book/{bookId}/recommend")
    Observable<Recommend> getRecommendByBook(@s(a = "bookId") String bookId);

    // 获取书籍原始数据
    @f(a = "/book")
    Observable<String> getBookRaw(@t(a = "view") String view, @t(a = "id") String id);

    // 获取所有章节
    @f(a = "/toc/{bookSourceId}")
    Observable<BookMixAToc> getBookMixToc(@s(a = "bookSourceId") String id, @t(a = "view") String view);

    /**
     * A full URL, so this request goes to its own host whatever base URL the Retrofit has. The url
     * argument fills the whole {url} segment.
     */
    @f(a = "http://chapterup.zhuishushenqi.com/chapter/{url}")
    Observable<ReadChapter> getChapter(@s(a = "url", b = false) String url);


    // 获取所有源
    @f(a = "/toc")
    Observable<List<BookSourceListBean.BookSource>> getBookSourceList(@t(a = "book") String id, @t(a = "view") String view);

    // 获取排行榜数据
    @f(a = "/ranking/gender")
    Observable<RankCategory> getRankingCategories();

    /**
     * rankingId fills the path segment.
     */
    @f(a = "/ranking/{rankingId}")
    Observable<Ranking> getRanking(@s(a = "rankingId") String rankingId);

    // 获取书单
    @f(a = "/book-list")
    Observable<TopicBookList> getBookLists(@t(a = "duration") String duration, @t(a = "sort") String sort, @t(a =
            "start") int start, @t(a = "limit") int limit, @t(a = "tag") String tag, @t(a =
            "gender") String gender);

    //书单标签
    @f(a = "/book-list/tagType")
    Observable<BookListTag> getBookListTags();

    //获取书单详情
    @f(a = "/book-list/{bookListId}")
    Observable<BookListDetail> getBookListDetail(@s(a = "bookListId") String bookListId);

    /**
     * Although the path sits under /book-list, the segment carries a book id: BookApi passes its
     * bookId here. limit is sent as a String query value.
     */
    @f(a = "/book-list/{bookId}/recommend")
    Observable<RecommendBookList> getBookListRecommend(@s(a = "bookId") String bookId,
                                                       @t(a = "limit") String limit);

    //详细分类统计
    @f(a = "/cats/lv2/statistics")
    Observable<CategoryBean> getCategoryStatistics();

    /**
     * Same prefix as getCategoryStatistics, but mapped to a different response type.
     */
    @f(a = "/cats/lv2")
    Observable<CategoryBeanLv2> getCategoriesLv2();

    // 分类页
    @f(a = "/book/by-categories")
    Observable<BooksByCat> getBooksByCategory(@t(a = "gender") String gender, @t(a = "type") String type, @t(a =
            "major") String major, @t(a = "minor") String minor, @t(a = "start") int start, @t(a = "limit") int limit);

    // 讨论区
    @f(a = "/post/{disscussionId}")
    Observable<Discussion> getDiscussion(@s(a = "disscussionId") String discussionId);

    //获取书籍的最佳评论
    @f(a = "/post/review/best-by-book")
    Observable<HotReview> getBestReviews(@t(a = "book") String id);

    //获取讨论的最佳评论
    @f(a = "/post/{disscussionId}/comment/best")
    Observable<CommentList> getBestComments(@s(a = "disscussionId") String disscussionId);

    //获取讨论的评论
    @f(a = "/post/{disscussionId}/comment")
    Observable<CommentList> getComments(@s(a = "disscussionId") String disscussionId, @t(a = "start") int start, @t
            (a = "limit") int limit);

    //获取书籍的讨论
    @f(a = "/post/by-book")
    Observable<DiscussionList> getDiscussionsByBook(@t(a = "book") String book, @t(a = "sort") String sort, @t(a =
            "type") String type, @t(a = "start") int start, @t(a = "limit") int limit);

    /**
     * Unlike getBestReviews, this call takes sort, start and limit as query values.
     */
    @f(a = "/post/review/by-book")
    Observable<HotReview> getReviewsByBook(@t(a = "book") String book, @t(a = "sort") String sort, @t(a = "start")
                                           int start, @t(a = "limit") int limit);
}

/*
 * Picks a site-specific parser for search, book info, table of contents or chapter text by
 * checking which known host prefix appears in a site or URL string. searchBooks sends one search
 * to each BookSourceItem, runs each on the shared NetworkUseCase thread pool, and zips the results
 * into one list. That list has no duplicates and puts exact title matches first. The other factory
 * methods build a single task for one site and return null when the string is empty or matches no
 * host. The factory keeps no state beyond its lazily created shared instance.
 */
package com.pelrevex.novel.webbook;

import android.text.TextUtils;

import com.pelrevex.novel.bean.BookMixAToc;
import com.pelrevex.novel.bean.ReadChapter;
import com.pelrevex.novel.usecase.base.CacheUseCase;
import com.pelrevex.novel.usecase.base.NetworkUseCase;
import com.pelrevex.novel.utils.CollectionUtils;
import com.pelrevex.novel.webbook.model.BookInfoBean;
import com.pelrevex.novel.webbook.model.SearchBookListBean;
import com.pelrevex.novel.webbook.source.BookInfoTask;
import com.pelrevex.novel.webbook.source.ChapterTask;
import com.pelrevex.novel.webbook.source.SearchTask;
import com.pelrevex.novel.webbook.source.TocTask;
import com.pelrevex.novel.webbook.source.common.BookInfoBxwx;
import com.pelrevex.novel.webbook.source.common.BookTocBxwx;
import com.pelrevex.novel.webbook.source.common.ChapterTaskBxwx;
import com.pelrevex.novel.webbook.source.search.parser.SearchTaskBxwx;
import com.pelrevex.novel.webbook.site23us.parser.Site23usBookInfo;
import com.pelrevex.novel.webbook.site23us.parser.Site23usContent;
import com.pelrevex.novel.webbook.site23us.parser.Site23usToc;
import com.pelrevex.novel.webbook.siteggdown.parser.SiteGgdownBookInfo;
import com.pelrevex.novel.webbook.siteggdown.parser.SiteGgdownContent;
import com.pelrevex.novel.webbook.siteggdown.parser.SiteGgdownToc;
import com.pelrevex.novel.webbook.source.sites.sitegxwztv.parser.BookInfoGxwztv;
import com.pelrevex.novel.webbook.source.sites.sitegxwztv.parser.BookTocGxwztv;
import com.pelrevex.novel.webbook.source.sites.sitegxwztv.parser.ChapterTaskGxwztv;
import com.pelrevex.novel.webbook.source.sites.sitegxwztv.parser.SearchTaskGxwztv;
import com.pelrevex.novel.webbook.source.sites.sitekanshuge.parser.BookInfoKanshuge;
import com.pelrevex.novel.webbook.source.sites.sitekanshuge.parser.BookTocKanshuge;
import com.pelrevex.novel.webbook.source.sites.sitekanshuge.parser.ChapterTaskKanshuge;
import com.pelrevex.novel.webbook.source.sites.sitekanshuge.parser.SearchTaskKanshuge;
import com.pelrevex.novel.webbook.source.sites.siteqsw.BookTocQsw;
import com.pelrevex.novel.webbook.source.sites.sitex88dushu.parser.BookInfoX88;
import com.pelrevex.novel.webbook.source.sites.sitex88dushu.parser.BookTocX88;
import com.pelrevex.novel.webbook.source.sites.sitex88dushu.parser.ChapterTaskX88;
import com.pelrevex.novel.webbook.source.sites.sitex88dushu.parser.SearchTaskX88;
import com.pelrevex.novel.webbook.source.sites.sitezwda.parser.BookInfoZwda;
import com.pelrevex.novel.webbook.source.sites.sitezwda.parser.BookTocZwda;
import com.pelrevex.novel.webbook.source.sites.sitezwda.parser.ChapterTaskZwda;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;

public class BookSourceFactory {

    /**
     * The only field, set once by getInstance, so all callers that use getInstance share one
     * factory.
     */
    private static BookSourceFactory instance;

    /**
     * The outer null check skips the lock once the instance exists. The inner check stops two
     * threads that both passed the outer check from each building a factory.
     */
    public static BookSourceFactory getInstance() {
        if (instance == null) {
            synchronized (BookSourceFactory.class){
                if (instance == null) {
                    instance = new BookSourceFactory();
                }
            }
        }
        return instance;
    }

    /**
     * zip waits for every per-site search to emit, then merges all results into one
     * SearchBookListBean. Under RxJava zip rules, an error from any one search ends the combined
     * stream with that error, so one failing site cancels the whole result.
     */
    public Observable<Object> searchBooks(String name, String author, int page) {
        List<Observable<SearchBookListBean>> observableList = searchEachSource(name, author, page);
        return Observable.zip(observableList, new FuncN<Object>() {

            @Override
            public Object call(Object... args) {
                // The args arrive in the order of observableList, which follows BookSourceItem
                // order. So when two sites return an equal book, the copy from the earlier site is
                // the one kept.
                SearchBookListBean item = new SearchBookListBean();
                ArrayList<SearchBookListBean.SearchBookBean> list = new ArrayList<>();

                for (Object obj: args) {
                    // args are typed Object, so this check drops anything that is not a search
                    // result, and mergeResults is only ever given a SearchBookListBean.
                    if (obj instanceof SearchBookListBean){
                        mergeResults(list, (SearchBookListBean) obj, name);
                    }
                }
                item.list = list;
                return item;
            }
        });
    }

    /**
     * One search per BookSourceItem, in BookSourceItem.values() order.
     */
    public List<Observable<SearchBookListBean>> searchEachSource(String name, String author, int page) {
        List<Observable<SearchBookListBean>> observableList = new ArrayList<>();
        for (BookSourceItem item : BookSourceItem.values()) {

            // searchSource returns null for skipped or unmapped sites, and those sites are left
            // out rather than added as null.
            Observable<SearchBookListBean> observable = searchSource(item.tag, name, author, page);
            if (observable != null) {
                observableList.add(observable);
            }
        }
        return observableList;
    }

    /**
     * source must be non-null, because contains is called on it before createSearchTask checks for
     * an empty string. A null return means the site takes no part in a search, and
     * searchEachSource skips it.
     */
    private Observable<SearchBookListBean> searchSource(String source, String name, String author, int page) {
        Observable<SearchBookListBean> observable = null;
        // These two hosts are left out of aggregated search even though createSearchTask would
        // build a task for them, SearchTaskGxwztv and SearchTaskBxwx respectively.
        if (source.contains("https://www.gxwztv.com") || source.contains("http://www.23us.so/")) {
            return null;
        }

        // A null task comes from ggdown or an unknown host, and it leaves observable null so the
        // site is skipped.
        CacheUseCase<SearchBookListBean> search = getInstance().createSearchTask(source, name, author, page);
        if (search != null) {
            // Only the first page (page 0) may use cached results. Page 1 and later always have
            // useCache set to false.
            search.setUseCache(page == 0);

            // Each site's fetch is subscribed on the shared pool instead of the caller's thread,
            // so searches for different sites can run at the same time before zip joins them.
            observable = search.fetchFromNetwork().subscribeOn(Schedulers.from(NetworkUseCase.threadPool));
        }
        return observable;
    }

    /**
     * Books are deduplicated by SearchBookBean.equals, and each new exact title match is inserted
     * at index 0. Example with bookName "A": a first site returns [B, A, C], which gives [B], then
     * [A, B], then [A, B, C]. A second site then returns [A', D], where A' equals A, so A' is
     * skipped and D is appended, giving [A, B, C, D]. If several exact matches arrive, the last
     * one to arrive ends up first.
     */
    private void mergeResults(List<SearchBookListBean.SearchBookBean> list, SearchBookListBean bookList, String bookName){
        // books whose title matches exactly go to the front of the list
        if (bookList !=null && !CollectionUtils.isEmpty(bookList.list)){
            for (SearchBookListBean.SearchBookBean item : bookList.list) {
                // contains is a linear scan, so merging n books in total costs on the order of n
                // squared comparisons.
                if (!list.contains(item)) {
                    if (item.name.equals(bookName)) {
                        list.add(0, item);
                    } else {
                        list.add(item);
                    }
                }
            }
        }
    }

    /**
     * Returns null for an empty site, for ggdown, and for any unknown host. The first two host
     * groups both map to SearchTaskBxwx, which is the only task here that is given the site
     * string. The gxwztv, x88dushu and kanshuge tasks get only name, author and start, which they
     * receive unchanged.
     */
    public CacheUseCase<SearchBookListBean> createSearchTask(String site, String name, String author, int start) {
        SearchTask task = null;
        if (TextUtils.isEmpty(site)) {
            return null;
        }
        if (site.contains("https://www.qsw.la/")
                || site.contains("http://www.23us.so/")
                || site.contains("http://www.shuhuangge.org")
                || site.contains("http://www.37zw.com")
                || site.contains("http://www.mianhuatang.la/")
                || site.contains("http://www.kuwen.net")
                || site.contains("http://www.tycqxs.com")
                || site.contains("http://www.lread.cc/")
                || site.contains("http://www.166xs.com")
                || site.contains("http://www.630book.net")
                || site.contains("http://www.jdxs5200.com")
                || site.contains("http://www.xquledu.com")
                || site.contains("http://www.huaxiangju.com")) {
            task = new SearchTaskBxwx(site, name, author, start);
        } else if (site.contains("https://www.biqubao.com")
                || site.contains("https://www.zwdu.com")
                || site.contains("https://www.biyuwu.cc")
                || site.contains("https://www.siluke.tw")
                || site.contains("https://www.23txt.com")
                || site.contains("https://www.zwda.com")
                || site.contains("https://www.xbiquge6.com")
                || site.contains("http://www.quduwu.com")
                || site.contains("https://www.liewen.cc")) {
            task = new SearchTaskBxwx(site, name, author, start);
        } else if (site.contains("http://www.ggdown.com/")) {
            // ggdown has no search task
        } else if (site.contains("https://www.gxwztv.com")) {
            task = new SearchTaskGxwztv(name, author, start);
        } else if (site.contains("https://www.x88dushu.com")) {
            task = new SearchTaskX88(name, author, start);
        } else if (site.contains("http://www.kanshuge.co")) {
            task = new SearchTaskKanshuge(name, author, start);
        }
        return task;
    }

    /**
     * Both strings must be non-empty or null is returned. qsw.la shares the common BookInfoBxwx
     * parser here, while its table of contents uses a parser of its own in createTocTask.
     */
    public CacheUseCase<BookInfoBean> createInfoTask(String site, String url) {
        BookInfoTask task = null;
        if (TextUtils.isEmpty(site) || TextUtils.isEmpty(url)) {
            return null;
        }
        // gxwztv comes first, but no other pattern contains it, so reordering the branches would
        // not change which parser a given host gets.
        if (site.contains("https://www.gxwztv.com")) {
            task = new BookInfoGxwztv(url);
        } else if (site.contains("https://www.xbiquge6.com")
                || site.contains("https://www.siluke.tw")
                || site.contains("https://www.qsw.la/")
                || site.contains("https://www.biqubao.com")
                || site.contains("http://www.shuhuangge.org")
                || site.contains("http://www.37zw.com")
                || site.contains("https://www.zwdu.com")
                || site.contains("http://www.mianhuatang.la/")
                || site.contains("http://www.kuwen.net")
                || site.contains("http://www.tycqxs.com")
                || site.contains("http://www.lread.cc/")
                || site.contains("http://www.166xs.com")
                || site.contains("http://www.630book.net")
                || site.contains("http://www.jdxs5200.com")
                || site.contains("http://www.xquledu.com")
                || site.contains("https://www.23txt.com")
                || site.contains("http://www.huaxiangju.com")
                || site.contains("https://www.biyuwu.cc")
                || site.contains("http://www.quduwu.com")
                || site.contains("https://www.liewen.cc")) {
            task = new BookInfoBxwx(url);
        } else if (site.contains("http://www.23us.so/")) {
            task = new Site23usBookInfo(url);
        } else if (site.contains("https://www.zwda.com")) {
            task = new BookInfoZwda(url);
        } else if (site.contains("http://www.ggdown.com/")) {
            task = new SiteGgdownBookInfo(url);
        } else if (site.contains("https://www.x88dushu.com")) {
            task = new BookInfoX88(url);
        } else if (site.contains("http://www.kanshuge.co")) {
            task = new BookInfoKanshuge(url);
        }

        return task;
    }

    /**
     * Requires both strings to be non-empty, otherwise null. It covers the same hosts as
     * createInfoTask, but qsw.la is missing from the shared group on purpose.
     */
    public CacheUseCase<BookMixAToc> createTocTask(String site, String url) {
        TocTask task = null;
        if (TextUtils.isEmpty(site) || TextUtils.isEmpty(url)) {
            return null;
        }
        if (site.contains("https://www.gxwztv.com")) {
            task = new BookTocGxwztv(url);
        } else if (site.contains("https://www.xbiquge6.com")
                || site.contains("https://www.siluke.tw")
                || site.contains("https://www.biqubao.com")
                || site.contains("http://www.shuhuangge.org")
                || site.contains("http://www.37zw.com")
                || site.contains("https://www.zwdu.com")
                || site.contains("http://www.mianhuatang.la/")
                || site.contains("http://www.kuwen.net")
                || site.contains("http://www.tycqxs.com")
                || site.contains("http://www.lread.cc/")
                || site.contains("http://www.166xs.com")
                || site.contains("http://www.630book.net")
                || site.contains("http://www.jdxs5200.com")
                || site.contains("http://www.xquledu.com")
                || site.contains("https://www.23txt.com")
                || site.contains("http://www.huaxiangju.com")
                || site.contains("https://www.biyuwu.cc")
                || site.contains("http://www.quduwu.com")
                || site.contains("https://www.liewen.cc")) {
            // qsw.la must stay out of this group. If it were added, it would match here first and
            // the BookTocQsw branch below could never be reached.
            task = new BookTocBxwx(url);
        } else if (site.contains("http://www.23us.so/")) {
            task = new Site23usToc(url);
        } else if (site.contains("https://www.zwda.com")) {
            task = new BookTocZwda(url);
        } else if (site.contains("http://www.ggdown.com/")) {
            task = new SiteGgdownToc(url);
        } else if (site.contains("https://www.qsw.la/")) {
            task = new BookTocQsw(url);
        } else if (site.contains("https://www.x88dushu.com")) {
            task = new BookTocX88(url);
        } else if (site.contains("http://www.kanshuge.co")) {
            task = new BookTocKanshuge(url);
        }

        return task;
    }

    /**
     * All three strings must be non-empty, otherwise null is returned. chapterUrl and index are
     * handed to the parser unchanged. index is not range-checked here.
     */
    public NetworkUseCase<ReadChapter> createChapterTask(String bookId, String source, String chapterUrl, int index) {
        ChapterTask task = null;
        // bookId is checked even though no host branch uses it for selection, so a missing id
        // returns null before any parser is built.
        if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(source) || TextUtils.isEmpty(chapterUrl)) {
            return null;
        }
        if (source.contains("https://www.gxwztv.com")) {
            task = new ChapterTaskGxwztv(bookId, chapterUrl, index);
        } else if (source.contains("https://www.xbiquge6.com")
                || source.contains("https://www.siluke.tw")
                || source.contains("https://www.qsw.la/")
                || source.contains("https://www.biqubao.com")
                || source.contains("http://www.shuhuangge.org")
                || source.contains("http://www.37zw.com")
                || source.contains("https://www.zwdu.com")
                || source.contains("http://www.mianhuatang.la/")
                || source.contains("http://www.kuwen.net")
                || source.contains("http://www.tycqxs.com")
                || source.contains("http://www.lread.cc/")
                || source.contains("http://www.166xs.com")
                || source.contains("http://www.630book.net")
                || source.contains("http://www.jdxs5200.com")
                || source.contains("http://www.xquledu.com")
                || source.contains("https://www.23txt.com")
                || source.contains("http://www.huaxiangju.com")
                || source.contains("https://www.biyuwu.cc")
                || source.contains("http://www.quduwu.com")
                || source.contains("https://www.liewen.cc")) {
            task = new ChapterTaskBxwx(bookId, chapterUrl, index);
        } else if (source.contains("http://www.23us.so/")) {
            task = new Site23usContent(bookId, chapterUrl, index);
        } else if (source.contains("https://www.zwda.com")) {
            task = new ChapterTaskZwda(bookId, chapterUrl, index);
        } else if (source.contains("http://www.ggdown.com/")) {
            task = new SiteGgdownContent(bookId, chapterUrl, index);
        } else if (source.contains("https://www.x88dushu.com")) {
            task = new ChapterTaskX88(bookId, chapterUrl, index);
        } else if (source.contains("http://www.kanshuge.co")) {
            task = new ChapterTaskKanshuge(bookId, chapterUrl, index);
        }

        return task;
    }

    /**
     * Returns true for exactly the hosts that createInfoTask, createTocTask and createChapterTask
     * can map. For any non-empty url, true here means those factories return a task rather than
     * null. Null or empty input gives false.
     */
    public boolean isSupported(String url) {
        boolean isSupported = false;
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.contains("https://www.gxwztv.com")) {
            isSupported = true;
        } else if (url.contains("https://www.xbiquge6.com")
                || url.contains("https://www.siluke.tw")
                || url.contains("https://www.qsw.la/")
                || url.contains("https://www.biqubao.com")
                || url.contains("http://www.shuhuangge.org")
                || url.contains("http://www.37zw.com")
                || url.contains("https://www.zwdu.com")
                || url.contains("http://www.mianhuatang.la/")
                || url.contains("http://www.kuwen.net")
                || url.contains("http://www.tycqxs.com")
                || url.contains("http://www.lread.cc/")
                || url.contains("http://www.166xs.com")
                || url.contains("http://www.630book.net")
                || url.contains("http://www.jdxs5200.com")
                || url.contains("http://www.xquledu.com")
                || url.contains("https://www.23txt.com")
                || url.contains("http://www.huaxiangju.com")
                || url.contains("https://www.biyuwu.cc")
                || url.contains("http://www.quduwu.com")
                || url.contains("https://www.liewen.cc")
        ) {
            isSupported = true;
        } else if (url.contains("http://www.23us.so/")) {
            isSupported = true;
        } else if (url.contains("https://www.zwda.com")){
            isSupported = true;
        } else if (url.contains("http://www.ggdown.com/")) {
            isSupported = true;
        } else if (url.contains("https://www.x88dushu.com")) {
            isSupported = true;
        } else if (url.contains("http://www.kanshuge.co")) {
            isSupported = true;
        }
        return isSupported;
    }

    public boolean isSearchUrl(String url){
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.contains("search_");
    }
}

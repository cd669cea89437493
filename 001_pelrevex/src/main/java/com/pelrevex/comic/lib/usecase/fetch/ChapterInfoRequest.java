/*
 * Fetches one chapter page through ComicHttpClient and builds its page list from the page links.
 * The id, name and address given to the constructor are copied into the result unchanged. The
 * cache key includes the chapter address, so each chapter has its own entry. loadCached reads that
 * entry synchronously, while execute reads it in the background.
 */
package com.pelrevex.comic.lib.usecase.fetch;

import com.google.gson.reflect.TypeToken;
import com.pelrevex.comic.lib.usecase.base.BaseUseCase;
import com.pelrevex.comic.lib.usecase.bean.ComicChapterInfoBean;
import com.pelrevex.comic.lib.usecase.remote.site.ComicHttpClient;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Func1;

/**
 * A chapter's page list, read from its page links (.chapter-pages a) on the chapter page.
 */
public class ChapterInfoRequest extends BaseUseCase<ComicChapterInfoBean> {

    private int chapterId;
    private String chapterName;
    private String chapterLinkUrl;

    public ChapterInfoRequest(int chapterId, String chapterName, String chapterLinkUrl) {
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.chapterLinkUrl = chapterLinkUrl;
    }

    @Override
    protected String getCacheKey() {
        // The key is the class name, an underscore, then the chapter address.
        return super.getCacheKey() + "_" + chapterLinkUrl;
    }

    @Override
    protected TypeToken<ComicChapterInfoBean> getTypeToken() {
        return new TypeToken<ComicChapterInfoBean>() {
        };
    }

    /**
     * The cached chapter, read at once, or null.
     */
    public ComicChapterInfoBean loadCached() {
        // Reads the disk and parses the JSON on the calling thread, unlike execute.
        return getCached();
    }

    @Override
    public Observable<ComicChapterInfoBean> load() {
        return ComicHttpClient.getInstance().getService().getChapter(chapterLinkUrl)
                .map(new Func1<String, ComicChapterInfoBean>() {
                    @Override
                    public ComicChapterInfoBean call(String html) {
                        ComicChapterInfoBean bean = new ComicChapterInfoBean();
                        bean.chapterId = chapterId;
                        bean.chapterName = chapterName;
                        bean.chapterUrl = chapterLinkUrl;
                        bean.pageUrls = new ArrayList<>();
                        // Link order on the page becomes page order. A page with no matching links
                        // gives an empty list, not null.
                        for (Element a : Jsoup.parse(html).select(".chapter-pages a")) {
                            // Jsoup's attr returns the href as written; it is not resolved against
                            // the chapter address.
                            bean.pageUrls.add(a.attr("href"));
                        }
                        return bean;
                    }
                });
    }
}

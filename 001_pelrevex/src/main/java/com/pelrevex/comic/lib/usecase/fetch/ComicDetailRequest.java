/*
 * Fetches a comic's detail page through ComicHttpClient and turns it into a ComicDetailBean with
 * Jsoup selectors. The info fields are read from .comic-info. Each .chapter-group becomes a
 * chapter group made of its h2 title and its li a links. The cache key includes the detail
 * address, so each comic is cached separately.
 */
package com.pelrevex.comic.lib.usecase.fetch;

import com.google.gson.reflect.TypeToken;
import com.pelrevex.comic.lib.usecase.base.BaseUseCase;
import com.pelrevex.comic.lib.usecase.bean.ComicChaptersBean;
import com.pelrevex.comic.lib.usecase.bean.ComicDetailBean;
import com.pelrevex.comic.lib.usecase.bean.ComicItemBean;
import com.pelrevex.comic.lib.usecase.remote.site.ComicHttpClient;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Func1;

/**
 * A comic's detail page: its info (.comic-info) and its chapter groups (.chapter-group).
 */
public class ComicDetailRequest extends BaseUseCase<ComicDetailBean> {

    private String linkUrl;

    public ComicDetailRequest(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    @Override
    protected String getCacheKey() {
        return super.getCacheKey() + "_" + linkUrl;
    }

    @Override
    protected TypeToken<ComicDetailBean> getTypeToken() {
        return new TypeToken<ComicDetailBean>() {
        };
    }

    @Override
    public Observable<ComicDetailBean> load() {
        return ComicHttpClient.getInstance().getService().getDetail(linkUrl)
                .map(new Func1<String, ComicDetailBean>() {
                    @Override
                    public ComicDetailBean call(String html) {
                        Document doc = Jsoup.parse(html);
                        ComicItemBean info = new ComicItemBean();
                        // The request address is the comic's key (collection, read record).
                        info.linkUrl = linkUrl;
                        // Selectors run over the whole document. When nothing matches, Jsoup's
                        // attr and text return an empty string, so a missing field comes back
                        // empty rather than null.
                        info.imageUrl = doc.select(".comic-info mip-img").attr("src");
                        info.title = doc.select(".comic-info .title").text();
                        info.author = doc.select(".comic-info .author").text();
                        info.type = doc.select(".comic-info .type").text();
                        info.updateTime = doc.select(".comic-info .update").text();
                        info.desc = doc.select(".comic-info .desc").text();
                        ComicDetailBean detail = new ComicDetailBean();
                        detail.infoBean = info;
                        detail.chaptersBeans = new ArrayList<>();
                        // Groups and chapters keep page order. ChapterAdapter and the read record
                        // refer to a chapter by its index within its group, so this order decides
                        // which chapter a stored record points at.
                        for (Element groupEle : doc.select(".chapter-group")) {
                            ComicChaptersBean group = new ComicChaptersBean();
                            // ChapterAdapter matches a read record to its group by this text. Two
                            // groups with the same h2 text would both match one record.
                            group.title = groupEle.select("h2").text();
                            group.chapterList = new ArrayList<>();
                            for (Element a : groupEle.select("li a")) {
                                ComicChaptersBean.Chapter chapter = new ComicChaptersBean.Chapter();
                                chapter.chapterName = a.text();
                                // The raw href as written in the page, not resolved against the
                                // detail address.
                                chapter.chapterLinkUrl = a.attr("href");
                                group.chapterList.add(chapter);
                            }
                            detail.chaptersBeans.add(group);
                        }
                        return detail;
                    }
                });
    }
}

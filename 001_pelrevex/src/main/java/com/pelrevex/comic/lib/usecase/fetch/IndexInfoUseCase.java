/*
 * Builds the home screen data: load downloads the index page, and parseIndexPage fills one
 * IndexInfoResponse with a banner list and five section lists. Each section is found by its
 * element id, and parseComicList reads it from its "list-comic" cards. Each list parser catches
 * its own errors. A missing or malformed section yields an empty or shortened list, and the other
 * sections are still filled.
 */
package com.pelrevex.comic.lib.usecase.fetch;

import com.google.gson.reflect.TypeToken;
import com.pelrevex.comic.lib.usecase.base.BaseUseCase;
import com.pelrevex.comic.lib.usecase.bean.ComicItemBean;
import com.pelrevex.comic.lib.usecase.bean.IndexInfoResponse;
import com.pelrevex.comic.lib.usecase.remote.site.ComicHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class IndexInfoUseCase extends BaseUseCase<IndexInfoResponse> {

    @Override
    protected TypeToken<IndexInfoResponse> getTypeToken() {
        return new TypeToken<IndexInfoResponse>() {
        };
    }

    @Override
    public Observable<IndexInfoResponse> load() {
        // Fetches the fixed index URL, and flatMap turns the returned HTML into a single response.
        return ComicHttpClient.getInstance().getService().getIndex("http://m.gufengmh.com/")
                .flatMap(new Func1<String, Observable<IndexInfoResponse>>() {
                    @Override
                    public Observable<IndexInfoResponse> call(String html) {
                        return parseIndexPage(html);
                    }
                });
    }

    private Observable<IndexInfoResponse> parseIndexPage(final String html) {
        // Emits exactly one response and then completes. Exceptions thrown by Jsoup.parse are not
        // caught in this method.
        return Observable.create(new Observable.OnSubscribe<IndexInfoResponse>() {
            @Override
            public void call(Subscriber<? super IndexInfoResponse> subscriber) {
                Document mainDoc = Jsoup.parse(html);
                IndexInfoResponse response = new IndexInfoResponse();
                // 滚动图
                response.bannerBeans = parseBanners(mainDoc);
                // 推荐
                response.recommendBeans = parseRecommends(mainDoc);
                // 热度
                response.hotBeans = parseHot(mainDoc);
                // 更新
                response.recentBeans = parseRecent(mainDoc);
                // 国漫
                response.chinaBeans = parseChina(mainDoc);
                // 日漫
                response.japanBeans = parseJapan(mainDoc);
                // Reached even when every list is empty, because the list parsers let no exception
                // out.
                subscriber.onNext(response);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Reads the first "mip-carousel" element; if there is none, get(0) throws, the exception is
     * caught and the list stays empty. Each anchor gives one bean with the image src, the
     * "mip-carousle-subtitle" text and the href; recentTitle and recentLinkUrl stay unset. An
     * anchor missing either child ends the loop, and earlier beans are kept. With three anchors
     * where the second has no subtitle, one bean is returned.
     */
    private List<ComicItemBean> parseBanners(Document mainDoc) {
        List<ComicItemBean> beans = new ArrayList<>();
        try {
            // 滚动图
            org.jsoup.select.Elements carouselEles = mainDoc.getElementsByTag("mip-carousel");
            Element carouselEle = carouselEles.get(0);
            org.jsoup.select.Elements carouselLis = carouselEle.getElementsByTag("a");

            for (Element itemEle : carouselLis) {
                ComicItemBean bean = new ComicItemBean();
                String linkUrl = itemEle.attr("href");
                Element picEle = itemEle.getElementsByTag("mip-img").get(0);
                String picUrl = picEle.attr("src");
                Element comicNameEle = itemEle.getElementsByClass("mip-carousle-subtitle").get(0);
                String comicName = comicNameEle.text();

                bean.imageUrl = picUrl;
                bean.title = comicName;
                bean.linkUrl = linkUrl;
                beans.add(bean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return beans;
    }

    /**
     * The five section parsers differ only in the id passed to getElementById, w1 to w5 in section order.
     */
    private List<ComicItemBean> parseRecommends(Document mainDoc) {
        Element recommendsDiv = mainDoc.getElementById("w1");
        return parseComicList(recommendsDiv);
    }

    private List<ComicItemBean> parseHot(Document mainDoc) {
        Element hotDiv = mainDoc.getElementById("w2");
        return parseComicList(hotDiv);
    }

    private List<ComicItemBean> parseRecent(Document mainDoc) {
        Element recentDiv = mainDoc.getElementById("w3");
        return parseComicList(recentDiv);
    }

    private List<ComicItemBean> parseChina(Document mainDoc) {
        Element chinaDiv = mainDoc.getElementById("w4");
        return parseComicList(chinaDiv);
    }

    private List<ComicItemBean> parseJapan(Document mainDoc) {
        Element japanDiv = mainDoc.getElementById("w5");
        return parseComicList(japanDiv);
    }

    /**
     * 解析漫画子项
     */
    private List<ComicItemBean> parseComicList(Element comicListParentDiv) {
        // Each item needs at least three entries from getElementsByTag("a"). The first gives
        // imageUrl, the second gives title and linkUrl, and the third gives recentTitle and
        // recentLinkUrl.
        List<ComicItemBean> beans = new ArrayList<>();

        // getElementById returns null when the id is absent, so the section becomes an empty list
        // without entering the try.
        if (comicListParentDiv == null) return beans;
        try {
            List<Element> comicItemDivs = comicListParentDiv.getElementsByClass("list-comic");
            // One failing card stops the loop but keeps the cards before it. With six cards where
            // the fourth has only two anchors, eleList.get(2) throws and three beans are returned.
            for (Element itemDiv : comicItemDivs) {
                ComicItemBean bean = new ComicItemBean();
                // Anchors come from all descendants in document order, so a nested anchor shifts
                // which one counts as the first, second or third.
                List<Element> eleList = itemDiv.getElementsByTag("a");
                Element comicPicEle = eleList.get(0);
                // imageUrl comes from the first mip-img inside the first anchor, not from the
                // anchor's own attributes.
                String imageUrl = comicPicEle.getElementsByTag("mip-img").get(0).attr("src");
                Element comicNameEle = eleList.get(1);
                String linkUrl = comicNameEle.attr("href");
                String title = comicNameEle.text();
                Element recentNameEle = eleList.get(2);
                String recentLinkUrl = recentNameEle.attr("href");
                String recentTitle = recentNameEle.text();

                bean.imageUrl = imageUrl;
                bean.title = title;
                bean.linkUrl = linkUrl;
                bean.recentTitle = recentTitle;
                bean.recentLinkUrl = recentLinkUrl;
                beans.add(bean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return beans;
    }
}

/*
 * Resolves the image URL of one chapter page into a PicBean. load returns the bean from getCached
 * when that is not null; otherwise it downloads chapterUrl and parses the HTML in parsePicPage.
 * fetch adds a network check and passes every loaded bean, cached or fresh, to saveToCache.
 * chapterId and index are copied into the bean without being read.
 */
package com.pelrevex.comic.lib.usecase.fetch;

import com.google.gson.reflect.TypeToken;
import com.pelrevex.comic.lib.usecase.base.BaseUseCase;
import com.pelrevex.comic.lib.usecase.bean.PicBean;
import com.pelrevex.comic.lib.usecase.exception.NetException;
import com.pelrevex.comic.lib.usecase.remote.site.ComicHttpClient;
import com.pelrevex.comic.lib.utils.AppContext;
import com.pelrevex.comic.lib.utils.NetworkUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class ChapterPicUseCase extends BaseUseCase<PicBean> {

    private int chapterId;
    private int index;
    private String chapterUrl;

    public ChapterPicUseCase(int chapterId, int index, String chapterUrl) {
        this.chapterId = chapterId;
        this.index = index;
        this.chapterUrl = chapterUrl;
    }

    @Override
    protected String getCacheKey() {
        // Only chapterUrl is appended, so two use cases with the same URL but different chapterId
        // or index share one entry.
        return super.getCacheKey() + "_" + chapterUrl;
    }

    @Override
    protected TypeToken<PicBean> getTypeToken() {
        return new TypeToken<PicBean>() {
        };
    }

    @Override
    public Observable<PicBean> load() {
        if (getCached() != null) {
            return Observable.just(getCached());
        }
        return ComicHttpClient.getInstance().getService().getChapter(chapterUrl)
                .flatMap(new Func1<String, Observable<PicBean>>() {
                    @Override
                    public Observable<PicBean> call(String html) {
                        return parsePicPage(html);
                    }
                });
    }

    public Observable<PicBean> fetch() {
        // The check runs before load, so with no network even a cached bean is not returned, and
        // the error carries code -3.
        if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
            return Observable.error(new NetException(-3, "网络已断开，请打开网络"));
        }
        return load().map(new Func1<PicBean, PicBean>() {
            @Override
            public PicBean call(PicBean bean) {
                saveToCache(bean);
                return bean;
            }
        });
    }

    private Observable<PicBean> parsePicPage(final String html) {
        return Observable.create(new Observable.OnSubscribe<PicBean>() {
            @Override
            public void call(Subscriber<? super PicBean> subscriber) {
                Document doc = Jsoup.parse(html);
                String picUrl;
                try {
                    // Tries the first img inside the first "chapter-content" element; if either is
                    // missing, get(0) throws and the "UnderPage" layout is tried instead.
                    picUrl = doc.getElementsByClass("chapter-content").get(0).getElementsByTag("img").get(0).attr("src");
                } catch (Exception e) {
                    e.printStackTrace();
                    // This second lookup is not caught, so if it also fails, no bean is emitted.
                    picUrl = doc.getElementsByClass("UnderPage").get(0).getElementsByTag("mip-img").get(0).attr("src");
                }
                PicBean bean = new PicBean();
                bean.chapterId = chapterId;
                bean.index = index;
                bean.picUrl = picUrl;
                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        });
    }
}

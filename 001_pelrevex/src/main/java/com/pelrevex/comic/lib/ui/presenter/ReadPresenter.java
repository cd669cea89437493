/*
 * Drives chapter-by-chapter reading for a ReadView. init stores the comic, its chapter list and
 * the starting index, and then skipToChapter, prevChapter and nextChapter each become one
 * requestChapterInfo call. That call checks the bounds and the chapter's link, serves the
 * request's stored result when there is one, and otherwise runs the request through the base
 * class's subscribe, caching each loaded chapter by index. chapterIndex is the shared position:
 * skipToChapter moves it before loading, while prev and next move it only once a chapter has
 * loaded. attachView must come first, because the callbacks use view and subscribe uses the
 * composite that attachView creates.
 */
package com.pelrevex.comic.lib.ui.presenter;

import android.text.TextUtils;
import android.util.SparseArray;

import com.pelrevex.comic.lib.ui.view.ReadView;
import com.pelrevex.comic.lib.usecase.bean.ComicChapterInfoBean;
import com.pelrevex.comic.lib.usecase.bean.ComicChaptersBean;
import com.pelrevex.comic.lib.usecase.bean.ComicItemBean;
import com.pelrevex.comic.lib.usecase.fetch.ChapterInfoRequest;
import com.pelrevex.comic.lib.usecase.subscriber.ChapterInfoSubscriber;
import com.pelrevex.comic.lib.utils.CollectionUtils;
import com.pelrevex.comic.lib.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ReadPresenter extends BasePresenter<ReadView> {
    private ComicItemBean comic;
    private ComicChaptersBean chapters;
    /**
     * Starts empty and is replaced only by a non-empty list from init. With no chapters, every
     * request ends in a boundary tip.
     */
    private List<ComicChaptersBean.Chapter> chapterList = new ArrayList<>();
    /**
     * Index within chapterList of the chapter being read; prevChapter and nextChapter step from
     * it.
     */
    private int chapterIndex;

    /**
     * Holds loaded chapter contents keyed by chapter index. requestChapterInfo fills it and
     * getChapterInfo reads it. append acts like put for a key that is not larger than every stored
     * key, so reloading a chapter replaces its entry.
     */
    private SparseArray<ComicChapterInfoBean> chapterInfoCache = new SparseArray<>();

    @Override
    protected void onViewAttached() {
        super.onViewAttached();
    }

    public void init(ComicItemBean comic, ComicChaptersBean chapters, int chapterIndex) {
        this.comic = comic;
        this.chapters = chapters;
        this.chapterIndex = chapterIndex;
        if (chapters != null && !CollectionUtils.isEmpty(chapters.chapterList)) {
            this.chapterList = chapters.chapterList;
        }
    }

    public void skipToChapter(final int toChapterIndex) {
        LogUtils.log("ReadPresenter", "skipToChapter chapterId = " + toChapterIndex);
        // Clamps the index into the list: with ten chapters, 12 becomes 9 and -3 becomes 0. With
        // an empty list the upper clamp yields -1, so the request ends with the first-chapter tip.
        int chapterId = toChapterIndex < 0 ? 0 : toChapterIndex;
        chapterId = chapterId >= chapterList.size() ? chapterList.size() - 1 : chapterId;
        // chapterIndex moves before the load, so it changes even if the chapter then fails to
        // load.
        chapterIndex = chapterId;
        final int targetIndex = chapterId;
        requestChapterInfo(chapterId, new ChapterInfoCallback() {
            @Override
            public void onChapterInfo(int chapterId, ComicChapterInfoBean comicChapterInfoBean) {
                view.onChapterLoaded(targetIndex, comicChapterInfoBean);
            }
        });
    }

    public void prevChapter() {
        LogUtils.log("ReadPresenter", "prevChapter");
        // The target comes from the current chapterIndex, but chapterIndex changes only in the
        // callback. At index 0 this asks for -1, which ends with the first-chapter tip and leaves
        // the index at 0.
        final int chapterId = chapterIndex - 1;
        // The loading cue is shown before the bounds check, so the view receives it even when the
        // request ends at once with a tip.
        view.showPrevLoading();
        requestChapterInfo(chapterId, new ChapterInfoCallback() {
            @Override
            public void onChapterInfo(int chapterId, ComicChapterInfoBean comicChapterInfoBean) {
                chapterIndex = chapterId;
                chapterIndex = chapterIndex<0?0:chapterIndex;
                view.onPrevChapterLoaded(chapterIndex, comicChapterInfoBean);
            }
        });
    }

    public void nextChapter() {
        LogUtils.log("ReadPresenter", "nextChapter");
        // With ten chapters, index 9 asks for 10, which ends with the last-chapter tip and leaves
        // chapterIndex at 9.
        final int chapterId = chapterIndex + 1;
        view.showNextLoading();
        requestChapterInfo(chapterId, new ChapterInfoCallback() {
            @Override
            public void onChapterInfo(int chapterId, ComicChapterInfoBean comicChapterInfoBean) {
                chapterIndex = chapterId;
                chapterIndex = chapterIndex>=chapterList.size()?chapterList.size()-1:chapterIndex;
                view.onNextChapterLoaded(chapterIndex, comicChapterInfoBean);
            }
        });
    }

    public ComicChapterInfoBean getChapterInfo(int chapterId) {
        // Returns null for a chapter that has not been loaded yet.
        return chapterInfoCache.get(chapterId);
    }

    public ComicChaptersBean.Chapter getChapter(int chapterId) {
        // There is no bounds check here; an id outside chapterList makes List.get throw.
        return chapterList.get(chapterId);
    }

    /**
     * An out-of-range id ends with a tip, and a null chapter or empty link ends with an error.
     * None of these invoke the callback. A cached result calls back synchronously. A network
     * result calls back only on success, and a failed one ends with an error.
     */
    private void requestChapterInfo(final int chapterId, final ChapterInfoCallback callback) {
        LogUtils.log("ReadPresenter", "requestChapterInfo chapterId = " + chapterId);
        //判断章节
        if (chapterId >= chapterList.size()) {
            // The upper bound is tested first, so an id of 0 against an empty list ends here with
            // the last-chapter tip.
            view.showLastChapterTip();
            return;
        }
        if (chapterId < 0) {
            view.showFirstChapterTip();
            return;
        }
        //章节链接、名称
        ComicChaptersBean.Chapter chapter = chapterList.get(chapterId);
        if (chapter == null) {
            view.showChapterError();
            return;
        }
        String chapterLinkUrl = chapter.chapterLinkUrl;
        String chapterName = chapter.chapterName;
        if (TextUtils.isEmpty(chapterLinkUrl)) {
            view.showChapterError();
            return;
        }
        //请求流程
        final ChapterInfoRequest request = new ChapterInfoRequest(chapterId, chapterName, chapterLinkUrl);
        // A stored result is served without a network call and is also copied into
        // chapterInfoCache, so getChapterInfo can see it.
        ComicChapterInfoBean comicChapterInfoBean = request.loadCached();
        if (comicChapterInfoBean != null) {
            //缓存存在
            LogUtils.log("ReadPresenter", "requestChapterInfo comicChapterInfoBean exist");
            chapterInfoCache.append(chapterId, comicChapterInfoBean);
            if (callback != null) {
                callback.onChapterInfo(chapterId, comicChapterInfoBean);
            }
        } else {
            LogUtils.log("ReadPresenter", "requestChapterInfo comicChapterInfoBean request");
            // subscribe adds this request to the composite made in attachView, so detachView can
            // cancel it before its result arrives.
            subscribe(request, new ChapterInfoSubscriber<ComicChapterInfoBean>() {
                @Override
                protected void onSuccess(ComicChapterInfoBean response, int tag) {
                    // The key is the chapterId captured when the request started. A late response
                    // is therefore stored under the chapter it was asked for, whatever
                    // chapterIndex is by then.
                    chapterInfoCache.append(chapterId, response);
                    if (callback != null) {
                        callback.onChapterInfo(chapterId, response);
                    }
                }

                // Failed requests give no callback; the view shows the chapter error.
                @Override
                public void onError(int code, String errorMessage) {
                    view.showChapterError();
                }

                @Override
                public void onCompleted() {
                }
            });
        }
    }


    /**
     * Receives a loaded chapter together with the index it was requested for. requestChapterInfo
     * calls it at most once per request and never after a tip or error.
     */
    public interface ChapterInfoCallback {
        void onChapterInfo(int chapterId, ComicChapterInfoBean comicChapterInfoBean);
    }
}

/*
 * Loads a book's table of contents and single chapters through use cases and forwards the results
 * to two callback interfaces. Each load starts a use case and maps its subscriber events to
 * loaded, failed and completed calls. The callback is null-checked every time, so null is an
 * accepted argument. An empty id makes a load start nothing, and no callback fires. getInstance
 * returns a lazily created shared loader, although the constructor is public as well.
 */
package com.pelrevex.novel.speech;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelrevex.novel.bean.BookMixAToc;
import com.pelrevex.novel.bean.ReadChapter;
import com.pelrevex.novel.usecase.callback.AutoCompleteCallback;
import com.pelrevex.novel.usecase.subscriber.ResultSubscriber;
import com.pelrevex.novel.usecase.impl.book.BookTocUseCase;
import com.pelrevex.novel.usecase.impl.book.ChapterUseCase;

public class BookContentLoader {

    private static BookContentLoader instance;

    public static BookContentLoader getInstance() {
        if (instance == null) {
            synchronized (BookContentLoader.class) {
                if (instance == null) {
                    instance = new BookContentLoader();
                }
            }
        }
        return instance;
    }

    private Handler mainHandler;


    public BookContentLoader() {
        mainHandler = new Handler(Looper.getMainLooper());
    }


    /**
     * Matches "custom_" anywhere in the id, not only as a prefix. Null or empty ids are not
     * custom.
     */
    public boolean isCustomBookId(String bookId){
        if(TextUtils.isEmpty(bookId)){
            return false;
        }else
            return bookId.contains("custom_");
    }

    public void loadToc(String bookId, TocLoadCallback callback){
        // Defaults autoDownload to true, so results of every source type reach onTocLoaded.
        loadToc(bookId,true,callback);
    }

    /**
     * With an empty bookId no use case starts, so none of the callbacks is called.
     */
    public void loadToc(String bookId,boolean autoDownload, TocLoadCallback callback){
        if (!TextUtils.isEmpty(bookId)){
            new BookTocUseCase(bookId).execute(new ResultSubscriber<BookMixAToc>() {
                @Override
                protected void onSuccess(BookMixAToc result,int sourceType) {
                    // When the result carries sourceType 1 and autoDownload is off, onTocLoaded is
                    // skipped. onError and onCompleted still reach the callback through their own
                    // overrides.
                    if(sourceType == 1 && !autoDownload){
                        return;
                    }
                    if (callback != null) {
                        callback.onTocLoaded(result);
                    }
                }

                @Override
                public void onError(int code, String errMsg) {
                    if (callback != null) {
                        callback.onTocLoadFailed();
                    }
                }

                @Override
                public void onCompleted() {
                    if (callback != null) {
                        callback.onTocLoadCompleted();
                    }
                }
            });
        }
    }

    /**
     * Only chapterId is checked. An empty chapterId starts nothing and fires no callback, while
     * bookId is passed to ChapterUseCase as it is.
     */
    public void loadChapter(String bookId,String chapterId,int chapterNum,ChapterLoadCallback callback){
        if (!TextUtils.isEmpty(chapterId)){
            new ChapterUseCase(bookId,chapterId,chapterNum).execute(new AutoCompleteCallback(){
                @Override
                public void onNext(final Object object) {
                    // The use case delivers an untyped object, which is cast here to ReadChapter
                    // before it reaches the caller.
                    onChapterLoaded((ReadChapter) object);
                }

                @Override
                public void onError(int code, String errMsg) {
                    if (callback != null) {
                        callback.onLoadFailed();
                    }
                }

                @Override
                public void onCompleted() {
                    if (callback != null) {
                        callback.onLoadCompleted();
                    }
                }

                public void onChapterLoaded(final ReadChapter result) {
                    if (callback != null) {
                        callback.onChapterLoaded(result);
                    }
                }
            });
        }
    }


    public interface TocLoadCallback {

        void onTocLoadFailed();

        void onTocLoaded(BookMixAToc bookMixAToc);

        void onTocLoadCompleted();
    }

    public interface ChapterLoadCallback {

        void onLoadFailed();

        void onChapterLoaded(ReadChapter chapter);

        void onLoadCompleted();
    }
}

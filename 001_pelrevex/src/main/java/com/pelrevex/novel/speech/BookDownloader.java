/*
 * Starts chapter caching for a bookshelf book. fetchChapters picks one of four routes to get a
 * table of contents, and each route that yields a non-empty chapter list ends in downloadChapters.
 * downloadChapters turns the TOC into indexed Chapter objects off the main thread and hands them
 * to DownloadBookService as one queue entry. Web-source routes first get book info through
 * loadTocAndDownload, from cache or network, to learn the chapter URL, then fetch the TOC in
 * fetchTocAndDownload. Network use cases start through executeUseCase and their subscriptions
 * collect in one CompositeSubscription, while errors in every route end in empty callbacks.
 */
package com.pelrevex.novel.speech;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelrevex.novel.bean.BookMixAToc;
import com.pelrevex.novel.bean.RecommendBook;
import com.pelrevex.novel.download.DownloadBookService;
import com.pelrevex.novel.download.DownloadQueue;
import com.pelrevex.novel.usecase.request.TocRequest;
import com.pelrevex.novel.usecase.base.CacheUseCase;
import com.pelrevex.novel.usecase.base.NetworkUseCase;
import com.pelrevex.novel.usecase.base.bean.BaseBean;
import com.pelrevex.novel.usecase.subscriber.ResultSubscriber;
import com.pelrevex.novel.webbook.BookSourceFactory;
import com.pelrevex.novel.webbook.model.BookInfoBean;
import com.pelrevex.novel.widget.readview.Chapter;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 下载书籍，目录
 */
public class BookDownloader {

    private static BookDownloader instance;
    /**
     * Every use case started through executeUseCase adds its subscription here; the singleton owns
     * this one container for all books.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Bound to the main looper; downloadChapters and the network book-info success path post
     * through it, so the Rx chain and the following TOC request start on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Lazily creates the single shared instance with double-checked locking.
     */
    public static BookDownloader getInstance() {
        if (instance == null) {
            synchronized (BookDownloader.class) {
                if (instance == null) {
                    instance = new BookDownloader();
                }
            }
        }
        return instance;
    }

    public void cacheBook(RecommendBook recommendBook) {
        // A null book, or one with isFromSD set, is skipped; every other book goes to
        // fetchChapters with its id and path.
        if (recommendBook != null && !recommendBook.isFromSD) {
            fetchChapters(recommendBook._id, recommendBook.path);
        }
    }


    public void toggleDownload(RecommendBook recommendBook) {
        // Acts only when DownloadBookService already holds a queue for this id; it then adds a new
        // DownloadQueue built from the id and true. With no queue nothing happens.
        DownloadQueue queue = DownloadBookService.getQueue(recommendBook._id);
        if (queue != null) {
            DownloadBookService.addToQueue(new DownloadQueue(recommendBook._id, true));
        }
    }

    /**
     * Checks the queue flags in order: isStartDownload gives 1, then isFinish gives 2, then not
     * cancelled gives 0. No queue, or a cancelled queue with neither earlier flag, gives -1.
     * Example: a queue with isStartDownload and isFinish both true returns 1, since the first
     * check wins.
     */
    public int getDownloadState(RecommendBook recommendBook) {
        DownloadQueue queue = DownloadBookService.getQueue(recommendBook._id);
        if (queue != null) {
            if (queue.isStartDownload) {
                return 1;
            } else if (queue.isFinish) {
                return 2;
            } else if (!queue.isCancel) {
                return 0;
            }
        }
        return -1;
    }


    /**
     * 下载小说的目录
     */
    private void fetchChapters(final String bookId, String path) {
        // getBookSource defaults to the book id, so a book with no saved source reaches these
        // checks with its own id. There are four routes: a book added from a web-source search, a
        // supported web source, a custom id, and otherwise the default TOC request.
        String bookSource = SettingsManager.getInstance().getBookSource(bookId);
        // Example: id "search_siteA_p1" with path "p1" loses "search_" and then "_p1", leaving
        // "siteA" as the source, while the path itself is passed as the book URL.
        if (BookSourceFactory.getInstance().isSearchUrl(bookId)) {
            // The id is "search_" + site + "_" + book page, as the reader reads it.
            loadTocAndDownload(bookId, bookId.replace("search_", "").replace("_" + path, ""), path);
        } else if (BookSourceFactory.getInstance().isSupported(bookSource)) {
            // The book URL is the value setWebBook stored for this id and source, or "" if none
            // was saved.
            loadTocAndDownload(bookId, bookSource, SettingsManager.getInstance().getWebBook(bookId, bookSource));
        } else if (BookContentLoader.getInstance().isCustomBookId(bookSource)) {
            // The prefix is stripped before loadToc, so "custom_42" is loaded as "42".
            bookSource = bookSource.replace("custom_", "");
            BookContentLoader.getInstance().loadToc(bookSource, false, new BookContentLoader.TocLoadCallback() {
                @Override
                public void onTocLoaded(BookMixAToc bookMixAToc) {
                    // Only a non-null TOC with at least one chapter starts a download; the failure
                    // and completion callbacks do nothing.
                    if (bookMixAToc != null) {
                        if (bookMixAToc.chapters != null && bookMixAToc.chapters.size() != 0) {
                            downloadChapters(bookId, bookMixAToc.chapters);
                        }
                    }
                }

                @Override
                public void onTocLoadFailed() {
                }

                @Override
                public void onTocLoadCompleted() {

                }
            });
        } else {
            // Default route: a TocRequest for the book id, started through executeUseCase.
            TocRequest request = new TocRequest(bookId);
            ResultSubscriber<BookMixAToc> subscriber = new ResultSubscriber<BookMixAToc>() {
                @Override
                protected void onSuccess(BookMixAToc data, int source) {
                    // A result reported with source 1 is ignored, as is a null TOC or an empty
                    // chapter list; only other sources lead to downloadChapters.
                    if (source != 1 && data != null) {
                        if (data.chapters != null && data.chapters.size() != 0) {
                            downloadChapters(bookId, data.chapters);
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                }

                @Override
                public void onCompleted() {
                }
            };
            executeUseCase(request, subscriber);
        }
    }

    /**
     * Builds the chapters on the io scheduler, then on the main thread stores the count and queues
     * the range 0 to size. For example, 120 chapters gives count 120 and a queue from 0 to 120.
     * Errors end in the empty onError and are dropped.
     */
    private void downloadChapters(final String bookId, final List<BookMixAToc.Chapter> tocChapters) {
        // Posting makes the Observable get created and subscribed on the main thread whatever
        // thread the TOC callback arrived on; subscribeOn moves buildChapterList to the io
        // scheduler and observeOn brings onNext back to the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Observable.create(new Observable.OnSubscribe<List<Chapter>>() {
                    @Override
                    public void call(Subscriber<? super List<Chapter>> observer) {
                        List<Chapter> result = buildChapterList(bookId, tocChapters);
                        // Emits the whole list once and completes, so onNext runs at most once per
                        // call.
                        observer.onNext(result);
                        observer.onCompleted();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<List<Chapter>>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(List<Chapter> chapters) {
                                // An empty result stores nothing and queues nothing; otherwise the
                                // chapter count is saved before the download is queued.
                                if (chapters != null && chapters.size() != 0) {
                                    BookshelfRepository.getInstance().updateChaptersCount(bookId, chapters.size());
                                    DownloadBookService.addToQueue(new DownloadQueue(bookId, chapters, 0, chapters.size()));
                                }
                            }
                        });
            }
        });
    }


    /**
     * 创建章节
     */
    private List<Chapter> buildChapterList(final String _id, List<BookMixAToc.Chapter> chapters) {
        // Indexes are 0-based in TOC order, as is the queue range built from this list.
        List<Chapter> result = new ArrayList<Chapter>(chapters.size());
        // Incremented once per TOC entry, so each chapter's index equals its position in the
        // returned list.
        int position = 0;
        for (BookMixAToc.Chapter bean : chapters) {
            Chapter chapter = new Chapter();
            chapter.bookId = _id;
            chapter.index = position;
            chapter.title = bean.title;
            chapter.link = bean.link;
            chapter.isVip = bean.isVip;
            result.add(chapter);
            position++;
        }
        return result;
    }


    /**
     * 加载目录操作
     */
    private void loadTocAndDownload(final String _id, final String bookSource, String bookUrl) {
        // The info task depends on the source; when the factory returns null for it, nothing
        // further happens for this book.
        CacheUseCase request = BookSourceFactory.getInstance().createInfoTask(bookSource, bookUrl);
        if (request != null) {
            BookInfoBean cacheBookDetailBean = (BookInfoBean) request.loadCache();
            // A cached bean counts only if it carries a non-empty chapterUrl; a cached bean
            // without one still triggers the network request below.
            boolean cacheIsPresent = cacheBookDetailBean != null &&
                    !TextUtils.isEmpty(cacheBookDetailBean.chapterUrl);
            if (cacheIsPresent) {
                fetchTocAndDownload(_id, bookSource, cacheBookDetailBean.chapterUrl);
            } else {
                ResultSubscriber<BookInfoBean> subscriber = new ResultSubscriber<BookInfoBean>() {
                    @Override
                    protected void onSuccess(final BookInfoBean data, int source) {
                        // The cached path calls fetchTocAndDownload on the caller's thread, while
                        // this network path first hops to the main thread.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                fetchTocAndDownload(_id, bookSource, data.chapterUrl);
                            }
                        });
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                    }

                    @Override
                    public void onCompleted() {
                    }
                };
                executeUseCase(request, subscriber);
            }
        }
    }

    private void fetchTocAndDownload(final String _id, final String bookSource, final String chapterUrl) {
        // The factory may return null here; executeUseCase then starts nothing, so no download
        // follows.
        NetworkUseCase request = BookSourceFactory.getInstance().createTocTask(bookSource, chapterUrl);
        ResultSubscriber<BookMixAToc> subscriber = new ResultSubscriber<BookMixAToc>() {
            @Override
            protected void onSuccess(BookMixAToc data, int source) {
                // Same filter as the default route: source 1, null data and empty chapter lists
                // are all dropped.
                if (source != 1 && data != null) {
                    if (data.chapters != null && data.chapters.size() != 0) {
                        downloadChapters(_id, data.chapters);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }

            @Override
            public void onCompleted() {
            }
        };
        executeUseCase(request, subscriber);
    }


    /**
     * A null use case is skipped silently; otherwise the returned subscription is added to
     * subscriptions.
     */
    protected <T extends BaseBean> void executeUseCase(NetworkUseCase<T> useCase,
                                                       Subscriber<T> subscriber) {
        if (useCase != null) {
            subscriptions.add(useCase.execute(subscriber));
        }
    }

}

/*
 * Work enters through the static addToQueue, which keeps one DownloadQueue per book. startNext
 * takes the first waiting queue as current, and downloadNext moves its position through the range,
 * starting each fetch from the previous fetch's completion. A finished queue posts a
 * DownloadMessage, and then startNext looks for the next one. The queues, current and loading are
 * static, and toggle and release change them, so this state belongs to the process, not to the
 * service instance that onStartCommand puts in the foreground.
 */
package com.pelrevex.novel.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.pelrevex.novel.config.AppConfig;
import com.pelrevex.novel.speech.BookContentLoader;
import com.pelrevex.novel.speech.ChapterCacheManager;
import com.pelrevex.novel.speech.SettingsManager;
import com.pelrevex.novel.usecase.base.NetworkUseCase;
import com.pelrevex.novel.usecase.callback.AutoCompleteCallback;
import com.pelrevex.novel.usecase.impl.ChapterContentUseCase;
import com.pelrevex.novel.usecase.impl.book.ChapterUseCase;
import com.pelrevex.novel.utils.FileUtils;
import com.pelrevex.novel.webbook.BookSourceFactory;
import com.pelrevex.novel.widget.readview.Chapter;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okio.BufferedSource;
import okio.Okio;
import rx.Subscription;

/**
 * Keeps the app running while books are cached (a foreground service from Android 8 on). The queues
 * are worked through one at a time on the main thread, one chapter after the other: each chapter is
 * fetched by the use case of the book's source, which saves it to the chapter cache.
 */
public class DownloadBookService extends Service {
    private static final String CHANNEL_ID = "download";
    /** Every book's latest queue, in the order they were queued. */
    private static final Map<String, DownloadQueue> queues = new LinkedHashMap<>();
    /**
     * The one queue being worked, or null when none is; startNext starts nothing while it is set.
     */
    private static DownloadQueue current;
    /**
     * The subscription of the chapter fetch in flight, unsubscribed to stop that fetch on pause or
     * release.
     */
    private static Subscription loading;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Notification channels exist from API 26 on; creating one again with the same id only
        // updates it, so this can run on every start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "缓存", NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("缓存服务")
                .build();
        // startForeground needs a non-zero id; START_STICKY asks Android to recreate the service
        // if it is killed.
        startForeground(1, notification);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Called on the main thread. A queue replaces the book's earlier one and waits its turn; a
     * toggle queue (bookId, true) pauses the book's queue, or lets a paused one wait its turn again.
     */
    public static void addToQueue(DownloadQueue queue) {
        // A put on an existing key keeps the book's first place in the LinkedHashMap order. If the
        // replaced queue is current, it runs on to its end; the new queue then starts and skips
        // every chapter it finds cached.
        if (queue.toggle) {
            toggle(queue.bookId);
        } else {
            queues.put(queue.bookId, queue);
        }
        startNext();
    }

    public static DownloadQueue getQueue(String bookId) {
        return queues.get(bookId);
    }

    /**
     * Stops the fetch in flight and forgets every queue, so later getQueue and toggle calls find
     * nothing.
     */
    public static void release() {
        if (loading != null) {
            loading.unsubscribe();
        }
        queues.clear();
        current = null;
    }

    /**
     * There are three outcomes. A paused queue is only unpaused and left for startNext to pick up.
     * An unfinished queue is paused, stopped if it is running, and announced. A finished or
     * unknown book changes nothing.
     */
    private static void toggle(String bookId) {
        DownloadQueue queue = queues.get(bookId);
        if (queue != null && queue.isCancel) {
            queue.isCancel = false;
        } else if (queue != null && !queue.isFinish) {
            queue.isCancel = true;
            queue.isStartDownload = false;
            if (queue == current) {
                loading.unsubscribe();
                current = null;
            }
            EventBus.getDefault().post(new DownloadMessage(bookId, "已暂停缓存", true));
        }
    }

    /**
     * Picks the first queue in insertion order that is not started, not finished and not paused,
     * and restarts it from start, so a resumed queue scans its range again and skips cached
     * chapters.
     */
    private static void startNext() {
        if (current != null) {
            return;
        }
        for (DownloadQueue queue : queues.values()) {
            if (!queue.isStartDownload && !queue.isFinish && !queue.isCancel) {
                current = queue;
                queue.isStartDownload = true;
                queue.position = queue.start;
                downloadNext(queue);
                return;
            }
        }
    }

    /**
     * Fetches the next chapter not yet cached; a failed chapter is passed over. Each fetched chapter
     * posts its progress; at the end of the range the queue is done.
     */
    private static void downloadNext(final DownloadQueue queue) {
        // position stays below end, and DownloadQueue caps end at chapters.size(), so
        // get(position) stays in range. A chapter with no task is passed over by the loop, and
        // after starting a fetch the method returns, so only one fetch is in flight.
        for (; queue.position < queue.end; queue.position++) {
            if (ChapterCacheManager.getInstance().getChapterFile(queue.bookId, queue.position) != null) {
                continue;
            }
            NetworkUseCase task = chapterTask(queue.bookId, queue.chapters.get(queue.position).getUrl(), queue.position);
            if (task != null) {
                loading = task.execute(new AutoCompleteCallback() {
                    @Override
                    public void onNext(Object o) {
                    }

                    @Override
                    public void onCompleted() {
                        // Example: start 10, end 20, chapters 10 to 12 cached. The loop skips to
                        // 13, and its completion sets position to 14 and posts 4/10, so skipped
                        // chapters count as done.
                        queue.position++;
                        EventBus.getDefault().post(new DownloadProgress(queue.bookId,
                                "正在缓存" + (queue.position - queue.start) + "/" + (queue.end - queue.start)));
                        // a listener may have paused the queue
                        if (!queue.isCancel) {
                            downloadNext(queue);
                        }
                    }
                });
                return;
            }
        }
        queue.isStartDownload = false;
        queue.isFinish = true;
        current = null;
        String message = queue.exportTxt ? "已导出到" + exportTxt(queue) : "缓存完成";
        EventBus.getDefault().post(new DownloadMessage(queue.bookId, message, true));
        startNext();
    }

    /**
     * The same routes as the reader: a supported web source, a custom link, else the book API.
     */
    private static NetworkUseCase chapterTask(String bookId, String url, int index) {
        // The checks run in this order, so a source that is both supported and custom goes to
        // BookSourceFactory. An empty url yields null, and downloadNext skips that chapter.
        String source = SettingsManager.getInstance().getBookSource(bookId);
        if (TextUtils.isEmpty(url)) {
            return null;
        } else if (BookSourceFactory.getInstance().isSupported(source)) {
            return BookSourceFactory.getInstance().createChapterTask(bookId, source, url, index);
        } else if (BookContentLoader.getInstance().isCustomBookId(source)) {
            return new ChapterUseCase(bookId, url, index);
        }
        return new ChapterContentUseCase(bookId, url, index);
    }

    /**
     * Writes each chapter's title and cached text, in order, to BOOK_DIR/<bookId>/<title>.txt.
     */
    private static String exportTxt(DownloadQueue queue) {
        // Example: bookId b1 and title T give BOOK_DIR + b1/T.txt.
        String path = AppConfig.BOOK_DIR + queue.bookId + File.separator + queue.title + ".txt";
        // The whole text is built in memory, each title and each chapter text followed by CRLF. A
        // chapter with no cached file, or one whose file fails to read, keeps only its title.
        StringBuilder text = new StringBuilder();
        for (int i = queue.start; i < queue.end; i++) {
            Chapter chapter = queue.chapters.get(i);
            text.append(chapter.title).append("\r\n");
            File file = ChapterCacheManager.getInstance().getChapterFile(queue.bookId, i);
            if (file != null) {
                try (BufferedSource source = Okio.buffer(Okio.source(file))) {
                    text.append(source.readUtf8()).append("\r\n");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        FileUtils.writeFile(path, text.toString(), false);
        return path;
    }
}

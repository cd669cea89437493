/*
 * Manages the on-disk copies of a book's chapters and its cached table of contents, and measures
 * and clears the app's caches. Chapter files are found through FileUtils using the book's source
 * from SettingsManager, either by chapter number or by chapter id. Chapter text passes through
 * TextEncoder before it is written. getCacheSize and clearCache are synchronized on the same
 * instance, so a size count never overlaps a clear on that instance. clearCache also reaches into
 * preferences, BookshelfRepository and DiskCache.
 */
package com.pelrevex.novel.speech;

import android.content.Context;
import android.text.TextUtils;

import com.pelrevex.novel.bean.ReadChapter;
import com.pelrevex.novel.config.AppConfig;
import com.pelrevex.novel.utils.AppContext;
import com.pelrevex.novel.utils.DiskCache;
import com.pelrevex.novel.utils.FileUtils;
import com.pelrevex.novel.utils.PreferenceHelper;
import com.pelrevex.novel.utils.TextEncoder;

import java.io.File;

public class ChapterCacheManager {
    private static ChapterCacheManager instance;

    public static ChapterCacheManager getInstance() {
        if (instance == null) {
            synchronized (ChapterCacheManager.class) {
                if (instance == null) {
                    instance = new ChapterCacheManager();
                }
            }
        }
        return instance;
    }


    public void removeBookToc(Context context, String bookid) {
        // Removes only the cached toc. The book's chapter files stay on disk.
        DiskCacheManager.removeCache(tocCacheKey(bookid));
    }

    /**
     * For example, book "abc" maps to the key "abc-bookToc", the key BookTocUseCase caches the
     * toc under in DiskCacheManager.
     */
    private String tocCacheKey(String bookId) {
        return bookId + "-bookToc";
    }


    public File getChapterFile(String bookId, int chapter){
        // The file is located by the book's current source, so after the source changes, chapters
        // saved under the old source are not returned.
        String bookSource = SettingsManager.getInstance().getBookSource(bookId);
        File file = FileUtils.getChapterFile(bookSource, chapter);
        // Files of 5 bytes or fewer count as missing. For example, a 3-byte file yields null just
        // like an absent one, so the chapter reads as not cached.
        if (file == null || file.length()<=5) {
            file = null;
        }
        return file;
    }

    public void saveChapterText(String bookId, String chapterId, String text) {
        String bookSource = SettingsManager.getInstance().getBookSource(bookId);
        File chapterFile = FileUtils.getChapterFileById(bookSource, chapterId);
        // Nothing is written when no file can be resolved or the text is null or empty.
        if (chapterFile != null && !TextUtils.isEmpty(text)) {
            FileUtils.writeFile(chapterFile.getAbsolutePath(), TextEncoder.encode(text), true);
        }
    }
    public void appendChapter(String bookId, String chapterId, ReadChapter.Chapter chapter) {
        String bookSource = SettingsManager.getInstance().getBookSource(bookId);
        File chapterFile = FileUtils.getChapterFileById(bookSource, chapterId);
        if (chapterFile != null) {
            String content;
            // VIP chapters are stored as a fixed notice text instead of their body.
            if (chapter.isVip) {
                content = "追书神器VIP章节解析失败，尝试换源阅读";
            } else {
                // cpContent is preferred, and body is the fallback when cpContent is null or
                // empty.
                content =chapter.cpContent;
                if(TextUtils.isEmpty(content)) {
                    content = chapter.body;
                }
                // Content containing the marker phrase is replaced by the same notice as a VIP
                // chapter.
                if(!TextUtils.isEmpty(content) && content.contains("请更新到最新版APP阅读本作品。")) {
                    content = "追书神器VIP章节解析失败，尝试换源阅读";
                }
            }
            // Empty content writes nothing, leaving any earlier file as it was.
            if (!TextUtils.isEmpty(content)) {
                FileUtils.writeFile(chapterFile.getAbsolutePath(), TextEncoder.encode(content), true);
            }
        }
    }

    public void saveChapter(String bookId, int chapter, ReadChapter.Chapter chapterBody) {
        String bookSource = SettingsManager.getInstance().getBookSource(bookId);
        File chapterFile = FileUtils.getChapterFile(bookSource, chapter);
        if (chapterFile != null) {
            String content;
            if (chapterBody.isVip) {
                content = "追书神器VIP章节解析失败，尝试换源阅读";
            } else {
                content =chapterBody.cpContent;
                if(TextUtils.isEmpty(content)) {
                    content = chapterBody.body;
                }
                if(!TextUtils.isEmpty(content) && content.contains("请更新到最新版APP阅读本作品。")) {
                    content = "追书神器VIP章节解析失败，尝试换源阅读";
                }
            }
            if (!TextUtils.isEmpty(content)) {
                // appendChapter and saveChapterText pass true as the last argument to writeFile,
                // while this method passes false. The file here is found by chapter number rather
                // than by chapter id.
                FileUtils.writeFile(chapterFile.getAbsolutePath(), TextEncoder.encode(content), false);
            }
        }
    }


    /**
     * 获取当前设备的缓存大小
     *
     * @return 当前设备的缓存大小
     */
    public  synchronized String getCacheSize() {
        long size = 0;
        try {
            // CACHE_PATH is always counted. The external cache dir is added only when the SD card
            // is available and a context exists. If an exception occurs partway, the size summed
            // so far is still formatted and returned.
            size += FileUtils.getFolderSize(AppConfig.CACHE_PATH);
            if (FileUtils.isSdCardAvailable()) {
                Context context = AppContext.getContext();
                if (context != null) {
                    File dir = context.getExternalCacheDir();
                    if (dir != null) {
                        size += FileUtils.getFolderSize(dir.getPath());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return FileUtils.formatFileSize(size);
    }

    /**
     * 清除缓存
     */
    public  synchronized void clearCache(boolean clearSettings, boolean clearBookshelf) {
        try {
            String path = "";
            Context context = AppContext.getContext();
            if (context != null) {
                File cache = context.getCacheDir();
                if (cache != null) {
                    path += cache.getPath();
                }
            }
            FileUtils.deleteFileOrDirectory(new File(path));

            if (FileUtils.isSdCardAvailable()) {
                FileUtils.deleteFileOrDirectory(new File(AppConfig.ROOT_PATH));
            }

            // 清除设置，只保留用户选择的性别
            if (clearSettings) {
                // The value must be read before clear(), because it is written back from this copy
                // once the preferences are wiped.
                String userChooseSex = SettingsManager.getInstance().getUserChooseSex();
                PreferenceHelper.getInstance().clear();
                SettingsManager.getInstance().setUserChooseSex(userChooseSex);
            }
            // 清除书架上的书籍
            if(clearBookshelf) {
                BookshelfRepository.getInstance().clearRecommendBooks();
            }
            // All steps share one try, so an exception in an earlier step skips every step after
            // it, including this DiskCache clear.
            DiskCache.getInstance(AppContext.getContext()).clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Derives a display name from a page title, with the rule chosen by which known site link the URL
 * contains. parseTitle returns "" for empty input and for three sites. It sends the other known
 * sites to their own splitters, and any other URL to parseChapterTitle, which strips common suffix
 * phrases. parseLatestChapter falls back to parseChapterTitle when its comma layout is missing.
 */
package com.pelrevex.novel.ui.activity.h5;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pelrevex.novel.config.DiscoverItem;

public class TitleParser {

    /**
     * The first site whose link the URL contains wins, so the order matters if a URL contains more
     * than one site link.
     */
    public static String parseTitle(String link, String title) {
        String realTitle = "";
        if (TextUtils.isEmpty(link) || TextUtils.isEmpty(title)) {
            return realTitle;
        }
        if (link.contains(DiscoverItem.YISOU.link)
                || link.contains(DiscoverItem.SHUQI.link)
                || link.contains(DiscoverItem.ZHUISHU.link)) {
            // 不需要
            realTitle = "";
        }else if (link.contains(DiscoverItem.YANZHI.link)) {
            realTitle = parseBookName(title);
        } else if (link.contains(DiscoverItem.JINJIANG.link)) {
            // 晋江文学城
            realTitle = parseBookTitle(title);
        } else if (link.contains(DiscoverItem.XIAOXIANG.link)) {
            // 潇湘书院
            realTitle = parseNovelName(title);
        } else if (link.contains(DiscoverItem.ZHULANG.link)) {
            // 逐浪原创小说网
            realTitle = parseLatestChapter(link, title);
        } else {
            // TENGXUN links also arrive here; parseChapterTitle checks for them itself.
            realTitle = parseChapterTitle(link, title);
        }
        return realTitle;
    }

    @Nullable
    private static String parseChapterTitle(String link, String title) {
        // Only the text before the first "_" is kept. A title made only of underscores, such as
        // "__", splits into an empty array and yields "". For example, "书名最新章节_站" becomes "书名".
        String[] arr = title.split("_");
        if (arr != null && arr.length > 0) {
            title = arr[0];
            // The phrases are tried in this order, and only the first one found is removed.
            // The longer phrase is tried first, or "最新章节" would leave "全文阅读" behind.
            if (title.contains("最新章节全文阅读")) {
                title = title.replace("最新章节全文阅读","").trim();
            }else if (title.contains("最新章节")) {
                title = title.replace("最新章节","").trim();
            }else if (title.contains("小说在线阅读")){
                title = title.replace("小说在线阅读","").trim();
            }else if (title.contains("章节阅读")){
                title = title.replace("章节阅读","").trim();
            }else if (title.contains("小说全文阅读无弹窗")){
                title = title.replace("小说全文阅读无弹窗","").trim();
            } else if (link.contains(DiscoverItem.TENGXUN.link)) {
                // 腾讯阅读
                title = parseAuthor(title);
            }else {
                // Keeps the text before the first "-", so "书名 - 站点" gives "书名".
                arr = title.split("-");
                if (arr != null && arr.length > 0) {
                    title = arr[0];
                }
                title = title.trim();
            }
        } else {
            title = "";
        }

        return title;
    }

    /**
     * 作者
     */
    public static String parseAuthor(String title) {
        String realTitle;
        if (TextUtils.isEmpty(title)) {
            realTitle = title.trim();
        } else {
            // Takes the second "-" segment, so "书名-作者-站点" gives "作者". A title with no "-" comes
            // back whole, trimmed.
            String[] arr = title.split("-");
            if (arr != null && arr.length > 1) {
                realTitle = arr[1].trim();
            } else {
                realTitle = title.trim();
            }
        }
        return realTitle;
    }

    /**
     * 书名
     */
    public static String parseBookName(String title) {
        String realTitle;
        if (TextUtils.isEmpty(title)) {
            realTitle = title.trim();
        } else {
            // The split needs spaces around the hyphen, so "a-b - 站" keeps "a-b" intact.
            String[] arr = title.split(" - ");
            if (arr != null && arr.length > 0) {
                realTitle = arr[0].trim();
            } else {
                realTitle = title.trim();
            }
        }
        return realTitle;
    }

    /**
     * 书名号《》中的书名
     */
    public static String parseBookTitle(String title) {
        String realTitle;
        if (TextUtils.isEmpty(title)) {
            realTitle = title.trim();
        } else {
            // A leading "《" is dropped only at index 0, then the text up to the first "》" is kept,
            // so "《书名》作者" gives "书名".
            if (title.indexOf("《") == 0) {
                title = title.substring(1);
            }
            String[] arr = title.split("》");
            if (arr != null && arr.length > 0) {
                title = arr[0];
                realTitle = title.trim();
            } else {
                realTitle = title.trim();
            }
        }
        return realTitle;
    }

    /**
     * 第一个逗号前的书名
     */
    public static String parseNovelName(String title) {
        String realTitle;
        if (TextUtils.isEmpty(title)) {
            realTitle = title.trim();
        } else {
            // Splits on the ASCII comma, not the full-width "，". For example, "书名章节阅读,作者" gives
            // "书名".
            String[] arr = title.split(",");
            if (arr != null && arr.length > 0) {
                title = arr[0];
                realTitle = title.trim();
                if (realTitle.contains("章节阅读")) {
                    realTitle = realTitle.replace("章节阅读","").trim();
                }
            } else {
                realTitle = title.trim();
            }
        }
        return realTitle;
    }

    /**
     * 取逗号分隔的第二段，否则按章节标题解析
     */
    public static String parseLatestChapter(String link, String title) {
        String realChapterTitle;
        // At least two comma parts are needed. The second part is cut at its first "-", so
        // "书,第一章-站" gives "第一章". If that part is just "-", the split is empty and the fallback
        // below runs.
        String[] arr = title.split(",");
        if (arr != null && arr.length > 1) {
            realChapterTitle = arr[1].trim();
            arr = realChapterTitle.split("-");
            if (arr != null && arr.length > 0) {
                realChapterTitle = arr[0];
                if (realChapterTitle.contains("最新章节全文阅读")) {
                    realChapterTitle = realChapterTitle.replace("最新章节全文阅读", "").trim();
                } else {
                    realChapterTitle = realChapterTitle.trim();
                }
                return realChapterTitle;
            }
        }
        return parseChapterTitle(link, title);
    }

}

/*
 * Keeps the chapter list and the current chapter and page, breaks one chapter's text into lines
 * grouped into pages that fit the view, and draws a page with header and footer. Navigation goes
 * through loadChapter, which resets the position and reads the text at once from the cache file or
 * the local split. If text is found it is laid out; if not, the state stays loading until
 * refreshPage runs after the text is saved. A requested page waits in pendingPage until layout.
 * Setters that change text metrics lay the chapter out again; the others only redraw.
 */
package com.pelrevex.novel.widget.readview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.pelrevex.novel.bean.BookMixAToc;
import com.pelrevex.novel.bean.RecommendBook;
import com.pelrevex.novel.bean.support.BookMark;
import com.pelrevex.novel.speech.ChapterCacheManager;
import com.pelrevex.novel.speech.SettingsManager;
import com.pelrevex.novel.speech.TypefaceManager;
import com.pelrevex.novel.utils.ScreenUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Page controller of a PageView: holds the chapter list and the position, lays the current
 * chapter out in pages and draws them. Chapter text comes from the chapter cache files, or, for a
 * local TXT file, from the file split into chapters. Sizes are kept in px; spacing setters take dp.
 */
public class ReadView {
    /** Load states: 0 nothing open, 1 waiting for the current chapter's text, 2 laid out, 3 failed. */
    public static final int STATE_NONE = 0, STATE_LOADING = 1, STATE_LOADED = 2, STATE_ERROR = 3;
    /**
     * Matches a whole line whose first non-blank text is 第, then ASCII digits or the listed
     * numeral characters, then one of the listed marker characters. Group 1 is the title without
     * leading blanks. MULTILINE makes ^ and $ match at every line.
     */
    private static final Pattern CHAPTER_TITLE =
            Pattern.compile("^[ \\t\u3000]*(第[0-9零一二三四五六七八九十百千万两]+[章回节卷集部篇].*)$", Pattern.MULTILINE);

    public interface ReadListener {
        void onChapterPageLoaded(List<Chapter> chapters, int selectIndex);

        void onChapterListReady(List<Chapter> chapters);

        void onPageReady(int chapterIndex);

        void onPageChanged(int chapterIndex);

        void onPageCompleted(int chapterIndex);
    }

    private final PageView pageView;
    private final boolean isLocalFile;
    private ReadListener listener;
    private String bookId;
    private final List<Chapter> chapters = new ArrayList<>();
    /**
     * Text of each local chapter, at the same index as in chapters; stays empty for cached books.
     */
    private final List<String> localTexts = new ArrayList<>();
    /**
     * Pages of the current chapter only; always replaced by a new list, never edited in place.
     */
    private List<TxtPage> pages = new ArrayList<>();
    /**
     * curPage indexes pages and is 0 while pages is empty.
     */
    private int curChapter, curPage;
    private int pendingPage = -1; // page to show once the chapter text arrives; MAX_VALUE = last
    /**
     * Record given before the book was open; openBook uses it once instead of the stored one.
     */
    private BookRecordBean pendingRecord;
    private int loadState = STATE_NONE;
    /**
     * Set by openBook once chapters exist. Until then setBookRecord defers and saveReadState does
     * nothing.
     */
    private boolean ready;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int width, height;
    /**
     * Spacing in px: textPara between lines, graphaPara after a paragraph, widthPara added to each
     * side margin, heightPara added to the top and bottom margins.
     */
    private int textPara, graphaPara, widthPara, heightPara;
    /**
     * bgAlpha is 0..255, scaled from a 0..100 setting.
     */
    private int bgColor, textColor, bgAlpha = 255;
    private Bitmap bgBitmap;
    private boolean nightMode;
    private int pageMode;
    private int battery = 100;
    private String time = "";

    ReadView(PageView pageView, boolean isLocalFile) {
        this.pageView = pageView;
        this.isLocalFile = isLocalFile;
        SettingsManager settings = SettingsManager.getInstance();
        textPaint.setTextSize(ScreenUtils.dpToPx(settings.getReadFontSize()));
        tipPaint.setTextSize(ScreenUtils.dpToPx(12));
        int spaceMode = settings.getSpaceMode();
        // Space mode -1 means a custom spacing stored in dp; any other mode takes a preset from
        // ReadViewUtils.
        textPara = spaceMode == -1 ? ScreenUtils.dpToPx(settings.getTextPara()) : ReadViewUtils.getLineSpacing(spaceMode);
        graphaPara = ScreenUtils.dpToPx(settings.getGraphaPara());
        widthPara = ScreenUtils.dpToPx(settings.getWidthPara());
        heightPara = ScreenUtils.dpToPx(settings.getHeightPara());
        // Example: a stored 60 gives 60 * 255 / 100 = 153.
        bgAlpha = settings.getReadThemeBgAlpha() * 255 / 100;
        pageMode = settings.getPageMode();
        // Screen size until PageView reports its own size through setSize.
        width = ScreenUtils.getScreenWidth();
        height = ScreenUtils.getScreenHeight();
        nightMode = settings.isNight();
        textPaint.setTypeface(TypefaceManager.getInstance().getTypeface());
        textPaint.setFakeBoldText(settings.isBold());
        textPaint.setTextSkewX(settings.isItalic() ? -0.25f : 0);
        textPaint.setUnderlineText(settings.isUnderLine());
        // Runs after nightMode is read, because a preset theme takes the night colours when night
        // mode is on.
        applyTheme(settings.getReadTheme());
        updateTime();
    }

    public void setChapterListener(ReadListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the whole list but leaves the current position and pages untouched.
     */
    public void setChapters(String bookId, List<BookMixAToc.Chapter> list) {
        this.bookId = bookId;
        chapters.clear();
        for (int i = 0; i < list.size(); i++) {
            BookMixAToc.Chapter c = list.get(i);
            addChapter(c.title, c.link, c.isVip);
        }
        if (listener != null) listener.onChapterListReady(chapters);
    }

    private void addChapter(String title, String link, boolean isVip) {
        Chapter chapter = new Chapter();
        chapter.bookId = bookId;
        // Equals the list position, because the size is read just before the append.
        chapter.index = chapters.size();
        chapter.title = chapter.name = title == null ? "" : title;
        chapter.link = chapter.url = link;
        chapter.isVip = isVip;
        chapters.add(chapter);
    }

    /** Starts reading at the saved (or given) record, or at the last chapter. */
    public void openBook(RecommendBook book, boolean lastChapter) {
        bookId = book._id;
        // The split replaces any list set before it. A failed read leaves the list empty, the
        // listener still hears about it, and the check below returns without opening.
        if (isLocalFile) {
            splitLocalFile(book.cover);
            if (listener != null) listener.onChapterListReady(chapters);
        }
        if (chapters.isEmpty()) return;
        // A record from setBookRecord wins over the stored one and is used only once.
        BookRecordBean record = pendingRecord != null ? pendingRecord : SettingsManager.getInstance().getBookRecord(bookId);
        pendingRecord = null;
        ready = true;
        if (lastChapter) {
            loadChapter(chapters.size() - 1, 0);
        } else if (record != null) {
            // The chapter is clamped here and the page later in layoutChapter. Example: a record
            // for chapter 50 in a 40-chapter list opens chapter 39.
            loadChapter(Math.max(0, Math.min(record.getChapter(), chapters.size() - 1)), record.getPagePos());
        } else {
            loadChapter(0, 0);
        }
    }

    public void setBookRecord(BookRecordBean record) {
        // Before openBook, or with an out-of-range chapter, the record is kept for the next
        // openBook.
        if (ready && record.getChapter() >= 0 && record.getChapter() < chapters.size()) {
            loadChapter(record.getChapter(), record.getPagePos());
        } else {
            pendingRecord = record;
        }
    }

    public void saveReadState() {
        if (!ready || chapters.isEmpty()) return;
        // While a chapter is still loading, curPage is 0, so the saved page is 0 then.
        BookRecordBean record = new BookRecordBean(bookId, curChapter, Math.max(curPage, 0), chapters.get(curChapter).title);
        SettingsManager.getInstance().setBookRecord(bookId, record);
    }

    public void reset() {
        // Returns to the state before openBook; the listener and the appearance settings are kept.
        chapters.clear();
        localTexts.clear();
        pages = new ArrayList<>();
        curChapter = curPage = 0;
        pendingRecord = null;
        loadState = STATE_NONE;
        ready = false;
        pageView.postInvalidate();
    }

    public void release() {
        bgBitmap = null;
    }

    public boolean isReady() {
        return ready;
    }

    // ---- position ----

    public int getCurrentChapterIndex() {
        return curChapter;
    }

    public int getCurrentPageIndex() {
        // -1 means no page has been laid out.
        return pages.isEmpty() ? -1 : curPage;
    }

    public int getPageCount() {
        return pages.size();
    }

    public void setPageIndex(int index) {
        // Out-of-range values are ignored, which means every call does nothing while pages is
        // empty.
        if (index < 0 || index >= pages.size()) return;
        curPage = index;
        pageView.invalidate();
        if (listener != null) listener.onPageCompleted(curChapter);
    }

    public int nextChapter() {
        if (curChapter < chapters.size() - 1) {
            loadChapter(curChapter + 1, 0);
        }
        // The index after the step; it stays the same at the last chapter.
        return curChapter;
    }

    public void prevChapter() {
        if (curChapter > 0) {
            loadChapter(curChapter - 1, 0);
        }
    }

    public void jumpToChapter(int index) {
        if (index >= 0 && index < chapters.size()) {
            loadChapter(index, 0);
        }
    }

    boolean hasNextPage() {
        // True at a chapter's last page when a later chapter exists, so a turn there loads that
        // chapter.
        return curPage < pages.size() - 1 || curChapter < chapters.size() - 1;
    }

    boolean hasPrevPage() {
        return curPage > 0 || curChapter > 0;
    }

    public void nextPage() {
        if (curPage < pages.size() - 1) {
            curPage++;
            pageChanged();
        } else if (curChapter < chapters.size() - 1) {
            loadChapter(curChapter + 1, 0);
        }
    }

    public void prevPage() {
        if (curPage > 0) {
            curPage--;
            pageChanged();
        } else if (curChapter > 0) {
            // Integer.MAX_VALUE asks for the last page; layoutChapter clamps it to pages.size() -
            // 1.
            loadChapter(curChapter - 1, Integer.MAX_VALUE);
        }
    }

    private void pageChanged() {
        pageView.invalidate();
        if (listener != null) listener.onPageChanged(curChapter);
    }

    /** The page next to the current one inside this chapter (for drag drawing), or null. */
    TxtPage peekPage(int offset) {
        // Looks only inside the current chapter; an index past either edge gives null.
        int index = curPage + offset;
        return index >= 0 && index < pages.size() ? pages.get(index) : null;
    }

    // ---- chapter loading ----

    private void loadChapter(int index, int page) {
        // The old pages are dropped before the read, so drawing shows the loading tip if no text
        // is found.
        curChapter = index;
        curPage = 0;
        pendingPage = page;
        pages = new ArrayList<>();
        loadState = STATE_LOADING;
        // For a cached book the listener receives this chapter and the next one when it exists; a
        // local file passes an empty list.
        List<Chapter> wanted = new ArrayList<>();
        if (!isLocalFile) {
            for (int i = index; i <= index + 1 && i < chapters.size(); i++) {
                wanted.add(chapters.get(i));
            }
        }
        // Text already on hand is laid out at once; otherwise the state stays loading until
        // refreshPage or showError.
        String text = readChapterText(index);
        if (text != null) {
            layoutChapter(text);
        } else {
            pageView.invalidate();
        }
        if (listener != null) {
            listener.onChapterPageLoaded(wanted, index);
            listener.onPageChanged(curChapter);
        }
    }

    public int getChapterLoadState() {
        return loadState;
    }

    /** Re-reads the current chapter after its text has been saved, keeping the page position. */
    public void refreshPage() {
        // Before openBook nothing is read. pendingPage still holds the page that loadChapter asked
        // for, so layout applies it.
        String text = ready ? readChapterText(curChapter) : null;
        if (text != null) {
            layoutChapter(text);
        }
    }

    /** Lays the current chapter out again with the current settings (e.g. traditional Chinese). */
    public void refreshContent() {
        // Only a laid-out chapter is redone. pendingPage takes curPage so the page number is kept,
        // though after a font change that page may hold different text.
        if (loadState == STATE_LOADED) {
            pendingPage = curPage;
            layoutChapter(readChapterText(curChapter));
        }
    }

    public void showError() {
        // pendingPage is kept, so retry asks for the same page again.
        loadState = STATE_ERROR;
        pages = new ArrayList<>();
        pageView.invalidate();
    }

    /** A tap on the error page asks for the current chapter again. */
    void retry() {
        // Runs the whole load again, including the listener calls.
        loadChapter(curChapter, pendingPage);
    }

    private void layoutChapter(String text) {
        if (SettingsManager.getInstance().isFontJChinese()) {
            text = ReadViewUtils.toTraditional(text);
        }
        // A pending page wins over the current one; resetting it to -1 lets later relayouts keep
        // curPage.
        int page = pendingPage >= 0 ? pendingPage : curPage;
        pendingPage = -1;
        pages = paginate(chapters.get(curChapter).title, text);
        // paginate always returns at least one page, so the index is never negative. Example:
        // MAX_VALUE on a 7-page chapter gives 6.
        curPage = Math.max(0, Math.min(page, pages.size() - 1));
        loadState = STATE_LOADED;
        pageView.invalidate();
        if (listener != null) {
            listener.onPageReady(curChapter);
            listener.onPageCompleted(curChapter);
        }
    }

    /**
     * Returns null for a missing or unreadable file or an unknown local index; callers treat null
     * as not yet loaded.
     */
    private String readChapterText(int index) {
        if (isLocalFile) {
            return index < localTexts.size() ? localTexts.get(index) : null;
        }
        File file = ChapterCacheManager.getInstance().getChapterFile(bookId, index);
        if (file == null) return null;
        try {
            // Cache files are always read as UTF-8.
            return new String(readBytes(file), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] readBytes(File file) throws IOException {
        // Sized from the file length. A read may return fewer bytes than asked, so the loop keeps
        // reading until the array is full or the stream ends.
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) break;
                n += r;
            }
        }
        return data;
    }

    /** Splits a local TXT file (UTF-8, else GBK) at its "第…章" lines; no such line gives one chapter. */
    private void splitLocalFile(String path) {
        chapters.clear();
        localTexts.clear();
        String text;
        try {
            byte[] data = readBytes(new File(path));
            try {
                // A strict decoder throws on invalid UTF-8, whereas new String would substitute
                // characters; the throw is what selects the GBK fallback.
                text = Charset.forName("UTF-8").newDecoder().decode(ByteBuffer.wrap(data)).toString();
            } catch (CharacterCodingException e) {
                text = new String(data, "GBK");
            }
        } catch (IOException e) {
            return;
        }
        Matcher m = CHAPTER_TITLE.matcher(text);
        int start = 0;
        // Text before the first title line becomes a chapter named after the file, unless that
        // text is blank.
        String title = new File(path).getName();
        while (m.find()) {
            // Blank text between titles is dropped. With two title lines in a row only the second
            // becomes a chapter, titled by that line.
            if (!text.substring(start, m.start()).trim().isEmpty()) {
                addChapter(title, null, false);
                localTexts.add(text.substring(start, m.start()));
            }
            title = m.group(1).trim();
            // The body starts after the title line, so the title is not repeated in the text.
            start = m.end();
        }
        // The tail after the last title always becomes a chapter, even when empty; with no title
        // lines at all the whole file is one chapter named after the file.
        addChapter(title, null, false);
        localTexts.add(text.substring(start));
    }

    // ---- layout ----

    void setSize(int w, int h) {
        width = w;
        height = h;
        // Re-paginates only when a chapter is laid out; otherwise the new size is used at the next
        // layout.
        refreshContent();
    }

    private int marginWidth() {
        return ScreenUtils.dpToPx(15) + widthPara;
    }

    private int marginTop() {
        // Leaves room for the header line: 10 dp plus heightPara plus two tip text heights, and 24
        // dp more when the status bar is shown.
        int top = ScreenUtils.dpToPx(10) + heightPara + (int) tipPaint.getTextSize() * 2;
        return SettingsManager.getInstance().isReadShowStatusBar() ? top + ScreenUtils.dpToPx(24) : top;
    }

    private int marginBottom() {
        return ScreenUtils.dpToPx(10) + heightPara + (int) tipPaint.getTextSize() * 2;
    }

    private List<TxtPage> paginate(String title, String text) {
        List<TxtPage> result = new ArrayList<>();
        // Text width between the side margins; kept at least 1 so breakText always has a positive
        // width.
        int lineWidth = Math.max(1, width - 2 * marginWidth());
        int available = height - marginTop() - marginBottom();
        float lineHeight = textPaint.getTextSize() + textPara;
        // Title lines use 1.2 times the body text size.
        titlePaint.setTextSize(textPaint.getTextSize() * 1.2f);
        TxtPage page = newPage(result, title);
        float used = 0;
        List<String> paragraphs = new ArrayList<>();
        paragraphs.add(title);
        // Splits on \n or \r\n and drops blank lines; the title goes first as paragraph 0.
        for (String p : text.split("\r?\n")) {
            if (!p.trim().isEmpty()) paragraphs.add(p);
        }
        for (int i = 0; i < paragraphs.size(); i++) {
            String para = paragraphs.get(i);
            Paint paint = i == 0 ? titlePaint : textPaint;
            float height = i == 0 ? titlePaint.getTextSize() + textPara : lineHeight;
            while (para.length() > 0) {
                // A new page starts when the next line would overflow, but never while the page is
                // empty, so a line taller than the page still lands somewhere.
                if (used + height > available && !page.lines.isEmpty()) {
                    page = newPage(result, title);
                    used = 0;
                }
                // breakText counts the characters that fit in lineWidth, and at least 1 is taken
                // so the loop always advances. Example: if 18 characters fit, a 40-character
                // paragraph becomes lines of 18, 18 and 4.
                int count = Math.max(1, paint.breakText(para, true, lineWidth, null));
                String line = para.substring(0, count);
                para = para.substring(count);
                // The last line of a paragraph ends with "\n": drawing adds the paragraph spacing there.
                page.lines.add(para.length() == 0 ? line + "\n" : line);
                // Counted per page so drawPage uses the title paint for that page's first
                // titleLines lines, including a title that spills onto a second page.
                if (i == 0) page.titleLines++;
                used += height;
            }
            // Matches the extra gap drawPage adds after a line ending in \n.
            used += graphaPara;
        }
        return result;
    }

    private TxtPage newPage(List<TxtPage> pages, String title) {
        TxtPage page = new TxtPage();
        page.position = pages.size();
        page.title = title;
        pages.add(page);
        return page;
    }

    // ---- drawing ----

    void drawPage(Canvas canvas, TxtPage page) {
        if (bgBitmap != null) {
            // The colour is painted under the image, so an image drawn with bgAlpha below 255
            // blends with it.
            canvas.drawColor(bgColor);
            Paint paint = new Paint();
            paint.setAlpha(bgAlpha);
            canvas.drawBitmap(bgBitmap, null, new Rect(0, 0, width, height), paint);
        } else {
            canvas.drawColor(bgColor);
        }
        textPaint.setColor(textColor);
        titlePaint.setColor(textColor);
        tipPaint.setColor(textColor);
        // Header and footer use the text colour at alpha 160.
        tipPaint.setAlpha(160);
        int left = marginWidth();
        SettingsManager settings = SettingsManager.getInstance();
        // With no chapters only the background is drawn.
        if (chapters.isEmpty()) return;
        if (settings.isReadShowChapter()) {
            canvas.drawText(chapters.get(curChapter).title, left, marginTop() - tipPaint.getTextSize(), tipPaint);
        }
        if (page == null) {
            String tip = loadState == STATE_ERROR ? "加载失败，点击屏幕中间重试" : loadState == STATE_LOADING ? "正在加载..." : "";
            // A null page shows a tip chosen by load state: the error text, the loading text, or
            // nothing once the chapter is laid out.
            canvas.drawText(tip, left, height / 2f, textPaint);
            return;
        }
        float y = marginTop();
        for (int i = 0; i < page.lines.size(); i++) {
            boolean isTitle = i < page.titleLines;
            Paint paint = isTitle ? titlePaint : textPaint;
            // y moves by the text size before drawing because drawText places the baseline at y.
            y += paint.getTextSize();
            String line = page.lines.get(i);
            canvas.drawText(line.replace("\n", ""), left, y, paint);
            // Same spacing that paginate counted: textPara after each line, plus graphaPara after
            // a paragraph's last line.
            y += line.endsWith("\n") ? textPara + graphaPara : textPara;
        }
        float bottom = height - ScreenUtils.dpToPx(10) - heightPara;
        // Footer: one-based page number, page count and battery percent; the time is right-aligned
        // on the same baseline.
        canvas.drawText((page.position + 1) + "/" + pages.size() + "  " + battery + "%", left, bottom, tipPaint);
        if (settings.isReadShowTime()) {
            canvas.drawText(time, width - left - tipPaint.measureText(time), bottom, tipPaint);
        }
    }

    // ---- content for other features ----

    public TxtPage getCurrentPage() {
        return pages.isEmpty() ? null : pages.get(curPage);
    }

    public String getCurrentContent() {
        TxtPage page = getCurrentPage();
        // Joins lines with no separator; the \n kept on paragraph ends marks the breaks.
        return page == null ? "" : TextUtils.join("", page.lines);
    }

    public BookMark getBookMark() {
        // A bookmark records the chapter but not the page.
        if (chapters.isEmpty()) return null;
        BookMark mark = new BookMark();
        mark.bookId = bookId;
        mark.chapter = curChapter;
        mark.title = chapters.get(curChapter).title;
        return mark;
    }

    // ---- page mode and appearance ----

    public int getPageMode() {
        return pageMode;
    }

    /** Also stores the mode: nothing else does, and the reader restores the stored one on resume. */
    public void setPageMode(int pageMode) {
        this.pageMode = pageMode;
        SettingsManager.getInstance().setPageMode(pageMode);
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        pageView.invalidate();
    }

    /** Preset 0..5 (5 night), -1 the stored background image, -2 the stored custom colours. */
    public void setTheme(int theme) {
        applyTheme(theme);
        pageView.invalidate();
    }

    private void applyTheme(int theme) {
        SettingsManager settings = SettingsManager.getInstance();
        bgBitmap = null;
        if (theme == -1) {
            bgColor = ReadViewUtils.THEME_BG[0];
            textColor = settings.getReadThemeTextColor();
            // The first preset background colour sits under the stored image.
            String path = settings.getReadThemeBg();
            bgBitmap = TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
        } else if (theme == -2) {
            bgColor = settings.getCustomBackgroundColor();
            textColor = settings.getCustomTextColor();
        } else {
            // Night mode forces index 5; any other value is clamped into the table.
            int index = nightMode ? 5 : Math.max(0, Math.min(theme, ReadViewUtils.THEME_BG.length - 1));
            bgColor = ReadViewUtils.THEME_BG[index];
            textColor = ReadViewUtils.THEME_TEXT[index];
        }
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        bgBitmap = bitmap;
        pageView.invalidate();
    }

    public void setBgColor(int color) {
        // Setting a colour drops any background image.
        bgBitmap = null;
        bgColor = color;
        pageView.invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        pageView.invalidate();
    }

    /** 0..100, as the seek bar gives it. */
    public void setBgAlpha(int alpha) {
        // Example: 50 gives 50 * 255 / 100 = 127.
        bgAlpha = alpha * 255 / 100;
        pageView.invalidate();
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        titlePaint.setTypeface(typeface);
        refreshContent();
    }

    public void setTextBold(boolean bold) {
        textPaint.setFakeBoldText(bold);
        refreshContent();
    }

    public void setTextItalic(boolean italic) {
        textPaint.setTextSkewX(italic ? -0.25f : 0);
        refreshContent();
    }

    public void setTextUnderline(boolean underline) {
        textPaint.setUnderlineText(underline);
        // Underline changes no metrics, so a redraw is enough; bold, italic, typeface, size and
        // spacing all re-paginate.
        pageView.invalidate();
    }

    public void setFontSize(int px) {
        textPaint.setTextSize(px);
        refreshContent();
    }

    public void setLineSpacing(int px) {
        // Takes px, unlike setTextParas, which takes dp.
        textPara = px;
        refreshContent();
    }

    public int getTextPara() {
        return textPara;
    }

    public int getGraphaPara() {
        return graphaPara;
    }

    public int getHeightPara() {
        return heightPara;
    }

    public int getWidthPara() {
        return widthPara;
    }

    public void setTextParas(int lineSpacingDp, int paragraphSpacingDp) {
        textPara = ScreenUtils.dpToPx(lineSpacingDp);
        graphaPara = ScreenUtils.dpToPx(paragraphSpacingDp);
        refreshContent();
    }

    public void setWidthHeightParas(int widthDp, int heightDp) {
        widthPara = ScreenUtils.dpToPx(widthDp);
        heightPara = ScreenUtils.dpToPx(heightDp);
        refreshContent();
    }

    // ---- footer ----

    public void updateBattery(int level) {
        // Shown as given in the footer, followed by a percent sign.
        battery = level;
        pageView.invalidate();
    }

    public void updateTime() {
        // Formats the current clock as hours and minutes; nothing in this class refreshes it, so
        // the footer time only changes when this is called.
        time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        pageView.invalidate();
    }
}

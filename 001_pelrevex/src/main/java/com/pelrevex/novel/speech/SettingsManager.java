/*
 * Wraps PreferenceHelper as typed getters and setters for reader and app settings, where each
 * getter passes the default used when nothing is stored. Most keys are the string constants; the
 * per-book keys are built from a book id and a source. getBookSource links the two: it maps a book
 * id to its source, the id itself by default, and the reading record is keyed by that source. The
 * font setters are coupled, since setting either font choice clears the other.
 */
package com.pelrevex.novel.speech;

import android.graphics.Color;

import com.pelrevex.novel.db.biz.BookRecordDBManager;
import com.pelrevex.novel.utils.PreferenceHelper;
import com.pelrevex.novel.widget.readview.BookRecordBean;

public class SettingsManager {

    private static SettingsManager instance;

    public static SettingsManager getInstance() {
        if (instance == null) {
            synchronized (SettingsManager.class) {
                if (instance == null) {
                    instance = new SettingsManager();
                }
            }
        }
        return instance;
    }

    /**
     * These string values are the stored preference keys, so changing one means values saved under
     * the old string are no longer read.
     */
    public static final String READ_FONT_SIZE = "readFontSize";
    public static final String TEXT_DEFAULT = "text_default";
    public static final String READ_BRIGHTNESS = "read_brightness";

    public static final String READ_THEME = "readTheme";
    public static final String NIGHT = "isNight";
    public static final String PAGE_MODE = "pageMode";
    public static final String SPACE_MODE = "spaceMode";
    public static final String VOLUME_FLIP = "volumeFlip";
    public static final String AUTO_BRIGHTNESS = "autoBrightness";
    public static final String SHOW_RECOMMEND = "showRecommend";

    public static final String USER_CHOOSE_SEX = "userChooseSex";
    public static final String UPDATE_SORT = "update_sort";
    public static final String BOOK_SORT_TYPE = "bookSelfMode";
    public static final String READ_TIME = "readShowTime";
    public static final String READ_BATTERY = "readShowStatusBar";
    public static final String READ_TOP_BOTTOM = "readShowChapter";
    public static final String READ_FULL_CLICK = "readFullScreenClick";
    public static final String FONT_JCHINESE = "fontJChinese";
    public static final String FONT_STYLE = "fontStyle";
    public static final String LOCAL_FONT_STYLE = "localFontStyle";
    public static final String TRANSFER_STATEMENT = "transferStatement";
    public static final String READ_THEME_BG = "readThemeBg";
    public static final String READ_THEME_TEXT_COLOR = "readThemeTextColor";
    public static final String READ_THEME_BG_ALPHA = "readThemeBgAlpha";
    public static final String SOURCE_CHANGE = "sourceChange";

    //程序主题
    public static final String APP_THEME = "appTheme";
    public static final String MANHUA_SHOW = "manhuaShow";

    public static final String READ_LAND_SPACE = "readLandSpace";
    public static final String TOUCH_PAGE = "touchPage";
    public static final String CHAPTER_SORT_TYPE = "chapterSortType";
    public static final String OPEN_RAMDOM_READ_BOOK = "openRandomBook";
    public static final String RECENT_BOOK_ID = "recentBook";
    public static final String CUSTOM_BACKGROUND_COLOR = "customBackgroundColor";
    public static final String CUSTOM_TEXT_COLOR = "customTextColor";

    public static final String TEXT_PARA = "textPara";
    public static final String GRAPHA_PARA = "graphaPara";
    public static final String WIDTH_PARA = "widthPara";
    public static final String HEIGHT_PARA = "heightPara";

    public static final String REFRESH_PULL_MODE = "refreshPullMode";

    public static final String READ_BOLD = "bold";
    public static final String READ_ITALIC = "itatic";
    public static final String READ_UNDER_LINE = "underLine";

    public static final String START_TO_OPEN = "startToOpen";
    public static final String DAY_AND_NIGHT_CHANGE = "dayAndNightChange";
    public static final String KEEP_SCREEN_LIGH = "keep_screen_ligh";


    public void setReadFontSize(int fontSize) {
        PreferenceHelper.getInstance().put(READ_FONT_SIZE, fontSize);
    }

    public int getReadFontSize() {
        // Font size defaults to 20 until setReadFontSize stores another value.
        return PreferenceHelper.getInstance().get(READ_FONT_SIZE, 20);
    }

    public boolean isTextDefault() {
        return PreferenceHelper.getInstance().get(TEXT_DEFAULT, false);
    }

    public int getReadBrightness() {
        // Brightness defaults to 40.
        return PreferenceHelper.getInstance().get(READ_BRIGHTNESS, 40);
    }

    public void setReadBrightness(int brightness) {
        PreferenceHelper.getInstance().put(READ_BRIGHTNESS, brightness);
    }

    public void setReadTheme(int style) {
        PreferenceHelper.getInstance().put(READ_THEME, style);
    }

    public int getReadTheme() {
        // While isNight is true this returns 5 whatever is stored; otherwise it returns the stored
        // theme, 2 by default. A theme set during night mode is stored but only returned once
        // night is off.
        return isNight()?5:PreferenceHelper.getInstance().get(READ_THEME, 2);
    }

    public boolean isNight() {
        return PreferenceHelper.getInstance().get(NIGHT, false);
    }

    public void setNight(boolean night) {
        PreferenceHelper.getInstance().put(NIGHT, night);
    }

    public int getPageMode() {
        // Defaults to 0.
        return PreferenceHelper.getInstance().get(PAGE_MODE, 0);
    }

    public void setPageMode(int page) {
        PreferenceHelper.getInstance().put(PAGE_MODE, page);
    }

    public int getSpaceMode() {
        // Defaults to 3.
        return PreferenceHelper.getInstance().get(SPACE_MODE, 3);
    }

    public void setSpaceMode(int spaceMode) {
        PreferenceHelper.getInstance().put(SPACE_MODE, spaceMode);
    }

    public void setVolumeFlip(boolean volumeFlip) {
        PreferenceHelper.getInstance().put(VOLUME_FLIP, volumeFlip);
    }

    public boolean isVolumeFlip() {
        // True until setVolumeFlip(false) is stored.
        return PreferenceHelper.getInstance().get(VOLUME_FLIP, true);
    }

    public void setAutoBrightness(boolean autoBrightness) {
        PreferenceHelper.getInstance().put(AUTO_BRIGHTNESS, autoBrightness);
    }

    public boolean isAutoBrightness() {
        // True until setAutoBrightness(false) is stored.
        return PreferenceHelper.getInstance().get(AUTO_BRIGHTNESS, true);
    }

    /**
     * Only stores true; this class has no setter that writes false for this key.
     */
    public void enableShowRecommend() {
        PreferenceHelper.getInstance().put(SHOW_RECOMMEND, true);
    }

    public boolean isShowRecommend() {
        // No default is passed, so the result for a missing key is whatever PreferenceHelper's
        // one-argument get returns.
        return PreferenceHelper.getInstance().get(SHOW_RECOMMEND);
    }

    public void setUserChooseSex(String sex) {
        PreferenceHelper.getInstance().put(USER_CHOOSE_SEX, sex);
    }

    public String getUserChooseSex() {
        // Defaults to "male".
        return PreferenceHelper.getInstance().get(USER_CHOOSE_SEX,"male");
    }
    public static final String IS_NONE_COVER = "isNoneCover";

    public boolean isNoneCover() {
        // Defaults to false.
        return PreferenceHelper.getInstance().get(IS_NONE_COVER, false);
    }

    public void setNoneCover(boolean isNoneCover) {
        PreferenceHelper.getInstance().put(IS_NONE_COVER, isNoneCover);
    }



    public void setBookSource(String bookId, String bookSource) {
        // Per-book key, for example id "b1" is stored under "bookSource_b1".
        PreferenceHelper.getInstance().put("bookSource_" +bookId, bookSource);
    }

    public String getBookSource(String bookId) {
        // Falls back to the id itself, so a book with no saved source reads back its own id;
        // BookDownloader relies on this when choosing a route.
        return PreferenceHelper.getInstance().get("bookSource_" + bookId, bookId);
    }



    public void setWebBook(String bookId, String bookSource, String bookUrl) {
        // The key joins source and id, so one book keeps a separate URL for each source; source
        // "s" and id "b1" give "webBook_s_b1".
        PreferenceHelper.getInstance().put("webBook_" + bookSource + "_" + bookId, bookUrl);
    }

    public String getWebBook(String bookId, String bookSource) {
        // Returns "" when no URL was saved for this pair.
        return PreferenceHelper.getInstance().get("webBook_" + bookSource + "_" + bookId, "");
    }



    public void setUpdateSort(int updateSort) {
        PreferenceHelper.getInstance().put(UPDATE_SORT, updateSort);
    }

    public int getUpdateSort() {
        // Defaults to 0.
        return PreferenceHelper.getInstance().get(UPDATE_SORT, 0);
    }

    public void setBookRecord(String bookId, BookRecordBean bookRecord) {
        // The record is keyed by the book's source, not its id: with source "s" it goes under
        // "bookSourceChapter_s", and with no source saved the id is used. After setBookSource
        // changes the source, getBookRecord reads a different key.
        String sourceBook = getBookSource(bookId);
        PreferenceHelper.getInstance().put("bookSourceChapter_" + sourceBook, bookRecord);
    }

    public BookRecordBean getBookRecord(String bookId) {
        String sourceBook = getBookSource(bookId);
        // Asks PreferenceHelper for a BookRecordBean under the same source-based key that
        // setBookRecord writes.
        return PreferenceHelper.getInstance().get("bookSourceChapter_" + sourceBook, BookRecordBean.class);
    }


    /**
     * Deletes through BookRecordDBManager, and clears the preference entry that setBookRecord
     * writes, so getBookRecord then returns null.
     */
    public void deleteBookRecord(String bookId) {
        // The database delete uses the raw id, while the preference entry cleared next is keyed by
        // the current source.
        BookRecordDBManager.getInstance().delBookRecord(bookId);
        setBookRecord(bookId, null);
    }

    public void setBookSelfMode(int sortType) {
        PreferenceHelper.getInstance().put(BOOK_SORT_TYPE, sortType);
    }

    public int getBookSelfMode() {
        // Defaults to 0.
        return PreferenceHelper.getInstance().get(BOOK_SORT_TYPE, 0);
    }

    public void setReadShowTime(boolean isShow) {
        PreferenceHelper.getInstance().put(READ_TIME, isShow);
    }


    public boolean isReadShowTime() {
        // Defaults to true.
        return PreferenceHelper.getInstance().get(READ_TIME, true);
    }

    public void setReadShowStatusBar(boolean isShow) {
        PreferenceHelper.getInstance().put(READ_BATTERY, isShow);
    }


    public boolean isReadShowStatusBar() {
        // Defaults to false.
        return PreferenceHelper.getInstance().get(READ_BATTERY, false);
    }

    public void setReadShowChapter(boolean isShow) {
        PreferenceHelper.getInstance().put(READ_TOP_BOTTOM, isShow);
    }


    public boolean isReadShowChapter() {
        // Defaults to true.
        return PreferenceHelper.getInstance().get(READ_TOP_BOTTOM, true);
    }

    public void setReadFullScreenClick(boolean isOpen) {
        PreferenceHelper.getInstance().put(READ_FULL_CLICK, isOpen);
    }


    public boolean isReadFullScreenClick() {
        // Defaults to true.
        return PreferenceHelper.getInstance().get(READ_FULL_CLICK, true);
    }

    public void setFontJChinese(boolean isOpen) {
        PreferenceHelper.getInstance().put(FONT_JCHINESE, isOpen);
    }


    public boolean isFontJChinese() {
        // Defaults to false.
        return PreferenceHelper.getInstance().get(FONT_JCHINESE, false);
    }


    public void setFontStyle(String fontStyle) {
        // The local font path is cleared first; TypefaceManager prefers a non-empty local path, so
        // clearing it lets this named font take effect.
        PreferenceHelper.getInstance().put(LOCAL_FONT_STYLE, "");
        PreferenceHelper.getInstance().put(FONT_STYLE, fontStyle);
    }

    public String getFontStyle() {
        return PreferenceHelper.getInstance().get(FONT_STYLE, "");
    }

    public void setLocalFontStyle(String fontStyle) {
        // Clears the named font so only the local path remains set.
        PreferenceHelper.getInstance().put(FONT_STYLE, "");
        PreferenceHelper.getInstance().put(LOCAL_FONT_STYLE, fontStyle);
    }

    public String getLocalFontStyle() {
        return PreferenceHelper.getInstance().get(LOCAL_FONT_STYLE, "");
    }


    public void setTransferStatement(boolean open) {
        PreferenceHelper.getInstance().put(TRANSFER_STATEMENT, open);
    }

    public boolean isTransferStatement() {
        return PreferenceHelper.getInstance().get(TRANSFER_STATEMENT, false);
    }


    public void setReadThemeBg(String bg) {
        PreferenceHelper.getInstance().put(READ_THEME_BG, bg);
    }

    public String getReadThemeBg() {
        // Returns "" when no background was stored.
        return PreferenceHelper.getInstance().get(READ_THEME_BG, "");
    }

    public void setReadThemeTextColor(int color) {
        PreferenceHelper.getInstance().put(READ_THEME_TEXT_COLOR, color);
    }

    public int getReadThemeTextColor() {
        // Defaults to Color.BLACK, opaque black 0xFF000000.
        return PreferenceHelper.getInstance().get(READ_THEME_TEXT_COLOR, Color.BLACK);
    }

    public void setReadThemeBgAlpha(int alpha) {
        PreferenceHelper.getInstance().put(READ_THEME_BG_ALPHA, alpha);
    }

    public int getReadThemeBgAlpha() {
        // Defaults to 100.
        return PreferenceHelper.getInstance().get(READ_THEME_BG_ALPHA, 100);
    }

    public void setSourceChange(boolean open) {
        PreferenceHelper.getInstance().put(SOURCE_CHANGE, open);
    }

    public boolean isSourceChange() {
        // Defaults to false.
        return PreferenceHelper.getInstance().get(SOURCE_CHANGE, false);
    }

    public void setAppTheme(String appTheme) {
        PreferenceHelper.getInstance().put(APP_THEME, appTheme);
    }

    public String getAppTheme() {
        // Returns "" when no app theme was stored.
        return PreferenceHelper.getInstance().get(APP_THEME, "");
    }

    public void setManhuaShow(boolean show) {
        PreferenceHelper.getInstance().put(MANHUA_SHOW, show);
    }

    public boolean isManhuaShow() {
        // Defaults to false.
        return PreferenceHelper.getInstance().get(MANHUA_SHOW, false);
    }

    public void setReadLandSpace(boolean show) {
        PreferenceHelper.getInstance().put(READ_LAND_SPACE, show);
    }

    public boolean isReadLandSpace() {
        // Defaults to false.
        return PreferenceHelper.getInstance().get(READ_LAND_SPACE, false);
    }


    public void setTouchPage(int touchPage) {
        PreferenceHelper.getInstance().put(TOUCH_PAGE, touchPage);
    }

    public int getTouchPage() {
        // Defaults to 0.
        return PreferenceHelper.getInstance().get(TOUCH_PAGE, 0);
    }

    public void setChapterSortType(int sortType) {
        PreferenceHelper.getInstance().put(CHAPTER_SORT_TYPE, sortType);
    }

    public int getChapterSortType() {
        // Defaults to 0.
        return PreferenceHelper.getInstance().get(CHAPTER_SORT_TYPE, 0);
    }

    public void setOpenRandomBook(boolean open) {
        PreferenceHelper.getInstance().put(OPEN_RAMDOM_READ_BOOK, open);
    }

    public boolean isOpenRandomBook() {
        // True until setOpenRandomBook(false) is stored.
        return PreferenceHelper.getInstance().get(OPEN_RAMDOM_READ_BOOK, true);
    }

    public void setRecentBook(String bookId) {
        PreferenceHelper.getInstance().put(RECENT_BOOK_ID, bookId);
    }

    public String getRecentBook() {
        // Returns "" when no recent book was stored.
        return PreferenceHelper.getInstance().get(RECENT_BOOK_ID, "");
    }

    public void setCustomBackgroundColor(int color) {
        PreferenceHelper.getInstance().put(CUSTOM_BACKGROUND_COLOR, color);
    }

    public int getCustomBackgroundColor() {
        // Defaults to 0, which as an ARGB color int is fully transparent.
        return PreferenceHelper.getInstance().get(CUSTOM_BACKGROUND_COLOR, 0);
    }

    public void setCustomTextColor(int textColor) {
        PreferenceHelper.getInstance().put(CUSTOM_TEXT_COLOR, textColor);
    }

    public int getCustomTextColor() {
        // Also defaults to 0, the transparent color int.
        return PreferenceHelper.getInstance().get(CUSTOM_TEXT_COLOR, 0);
    }

    public void setTextPara(int textPara) {
        PreferenceHelper.getInstance().put(TEXT_PARA, textPara);
    }

    public int getTextPara() {
        // Defaults to 20.
        return PreferenceHelper.getInstance().get(TEXT_PARA, 20);
    }

    public void setGraphaPara(int graphaPara) {
        PreferenceHelper.getInstance().put(GRAPHA_PARA, graphaPara);
    }

    public int getGraphaPara() {
        // Defaults to 10.
        return PreferenceHelper.getInstance().get(GRAPHA_PARA, 10);
    }

    public void setWidthPara(int widthPara) {
        PreferenceHelper.getInstance().put(WIDTH_PARA, widthPara);
    }

    public int getWidthPara() {
        // Defaults to 0.
        return PreferenceHelper.getInstance().get(WIDTH_PARA, 0);
    }

    public void setHeightPara(int heightPara) {
        PreferenceHelper.getInstance().put(HEIGHT_PARA, heightPara);
    }

    public int getHeightPara() {
        // Defaults to 0.
        return PreferenceHelper.getInstance().get(HEIGHT_PARA, 0);
    }

    public void setRefreshPullMode(int mode) {
        PreferenceHelper.getInstance().put(REFRESH_PULL_MODE, mode);
    }

    public int getRefreshPullMode() {
        // Defaults to 1.
        return PreferenceHelper.getInstance().get(REFRESH_PULL_MODE, 1);
    }

    public void setBold(boolean b) {
        PreferenceHelper.getInstance().put(READ_BOLD, b);
    }

    public boolean isBold() {
        // Defaults to false, as do the italic and underline flags below.
        return PreferenceHelper.getInstance().get(READ_BOLD, false);
    }

    public void setItalic(boolean b) {
        PreferenceHelper.getInstance().put(READ_ITALIC, b);
    }

    public boolean isItalic() {
        return PreferenceHelper.getInstance().get(READ_ITALIC, false);
    }

    public void setUnderLine(boolean b) {
        PreferenceHelper.getInstance().put(READ_UNDER_LINE, b);
    }

    public boolean isUnderLine() {
        return PreferenceHelper.getInstance().get(READ_UNDER_LINE, false);
    }

    public void setStartToOpen(boolean b) {
        PreferenceHelper.getInstance().put(START_TO_OPEN, b);
    }

    public boolean isStartToOpen() {
        // Defaults to false.
        return PreferenceHelper.getInstance().get(START_TO_OPEN, false);
    }


    public void setDayAndNightChange(boolean b) {
        PreferenceHelper.getInstance().put(DAY_AND_NIGHT_CHANGE, b);
    }

    public boolean isDayAndNightChange() {
        // Defaults to false.
        return PreferenceHelper.getInstance().get(DAY_AND_NIGHT_CHANGE, false);
    }


    public void setKeepScreenLight(boolean b) {
        PreferenceHelper.getInstance().put(KEEP_SCREEN_LIGH, b);
    }

    public boolean isKeepScreenLight() {
        // Defaults to false.
        return PreferenceHelper.getInstance().get(KEEP_SCREEN_LIGH, false);
    }


}

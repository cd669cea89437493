/*
 * Exercises the process-wide managers that work beside the shelf: SettingsManager's defaults and
 * stored values, ChapterCacheManager's chapter files, size report and clearing, TypefaceManager's
 * font loading, and RecommendCategoryPicker's once-a-day choice. init() marks external storage as
 * mounted, gives AppContext the Robolectric application and drops the cached PreferenceHelper.
 * Calling init() again in the middle of a test makes the managers read through a new helper, as
 * after a restart, so values checked afterwards must come from storage.
 */
package com.pelrevex.novel.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.SystemClock;
import android.text.format.DateUtils;

import com.pelrevex.novel.bean.ReadChapter;
import com.pelrevex.novel.config.AppConfig;
import com.pelrevex.novel.utils.AppContext;
import com.pelrevex.novel.utils.FileUtils;
import com.pelrevex.novel.utils.PreferenceHelper;
import com.pelrevex.novel.widget.readview.BookRecordBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndCachesTest {

    @Before
    public void init() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppContext.init(RuntimeEnvironment.getApplication());
        // Clearing the static instance forces the next PreferenceHelper to be built anew, which is
        // what lets the second init() call check the stored values.
        Field f = PreferenceHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void settingsKeepWhatScreensRead() throws Exception {
        SettingsManager settings = SettingsManager.getInstance();
        // defaults while nothing is stored
        assertEquals(20, settings.getReadFontSize());
        assertFalse(settings.isShowRecommend());
        assertTrue(settings.isVolumeFlip());
        assertEquals("male", settings.getUserChooseSex());
        // An unset book source falls back to the book id itself, and a missing reading record is
        // null rather than an empty record.
        assertEquals("b1", settings.getBookSource("b1"));
        assertNull(settings.getBookRecord("b1"));

        settings.setReadFontSize(26);
        settings.enableShowRecommend();
        settings.setReadTheme(3);
        settings.setNight(true);
        settings.setUserChooseSex("female");
        // The source is stored per book id, and the record is stored as a whole BookRecordBean
        // under the same id.
        settings.setBookSource("b1", "b1_s2");
        BookRecordBean record = new BookRecordBean();
        record.setBookId("b1");
        record.setChapter(7);
        record.setChapterName("第八章");
        settings.setBookRecord("b1", record);
        settings.setFontStyle("http://cdn/fonts/kai.ttf");
        settings.setLocalFontStyle("/sdcard/my.ttf");

        // a new helper reads the stored values back, as after a restart
        init();
        assertEquals(26, settings.getReadFontSize());
        assertTrue(settings.isShowRecommend());
        // getReadTheme reports 5 while night mode is on; after setNight(false) the stored 3 comes
        // back, so night mode does not overwrite the saved theme.
        assertEquals(5, settings.getReadTheme());
        settings.setNight(false);
        assertEquals(3, settings.getReadTheme());
        assertEquals("female", settings.getUserChooseSex());
        assertEquals(7, settings.getBookRecord("b1").getChapter());
        assertEquals("第八章", settings.getBookRecord("b1").getChapterName());
        // the local font replaces the named one
        assertEquals("", settings.getFontStyle());
        assertEquals("/sdcard/my.ttf", settings.getLocalFontStyle());
    }

    @Test
    public void chapterCacheSavesReadsSizesAndClears() throws Exception {
        ChapterCacheManager cache = ChapterCacheManager.getInstance();
        assertNull(cache.getChapterFile("b1", 0));
        ReadChapter.Chapter chapter = new ReadChapter.Chapter();
        chapter.body = "第一段\n第二段";
        // saveChapter splits the body at line breaks, indents each paragraph with two ideographic
        // spaces and joins the paragraphs with CRLF: "第一段\n第二段" becomes the two indented
        // paragraphs separated by \r\n, as asserted below.
        cache.saveChapter("b1", 0, chapter);
        File file = cache.getChapterFile("b1", 0);
        assertEquals("\u3000\u3000第一段\r\n\u3000\u3000第二段",
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        chapter.isVip = true;
        // With isVip set, the stored file holds the VIP failure text instead of only the body.
        cache.saveChapter("b1", 1, chapter);
        assertTrue(new String(Files.readAllBytes(cache.getChapterFile("b1", 1).toPath()),
                StandardCharsets.UTF_8).contains("VIP章节解析失败"));

        // One file goes into the Android cache dir and another under AppConfig.CACHE_PATH. The
        // size string must change when the CACHE_PATH file is written, and clearing must remove
        // the cache-dir file as well.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.png");
        FileUtils.writeFile(cached.getPath(), "12345678", false);
        String before = cache.getCacheSize();
        FileUtils.writeFile(AppConfig.CACHE_PATH + "/data/a", "12345678", false);
        assertNotEquals(before, cache.getCacheSize());
        SettingsManager.getInstance().setUserChooseSex("female");
        SettingsManager.getInstance().setReadFontSize(30);
        // With these arguments clearCache removes the chapter files, the cache-dir file and
        // everything getCacheSize counts, so the size reads "0B". It also resets settings: the
        // font size falls back to 20 while the chosen sex survives.
        cache.clearCache(true, false);
        assertNull(cache.getChapterFile("b1", 0));
        assertFalse(cached.exists());
        assertEquals("0B", cache.getCacheSize());
        // settings are cleared except the chosen sex
        assertEquals(20, SettingsManager.getInstance().getReadFontSize());
        assertEquals("female", SettingsManager.getInstance().getUserChooseSex());
    }

    @Test
    public void typefaceAndDailyCategory() throws Exception {
        SettingsManager.getInstance().setFontStyle("http://cdn/fonts/kai.ttf");
        // No file for the font URL exists yet in AppConfig.fontDir, so reloading leaves the
        // typeface null. After a real TTF is copied to fontDir/kai.ttf, the file name at the end
        // of that URL, reloading yields a typeface.
        TypefaceManager.getInstance().reloadTypeface();
        assertNull(TypefaceManager.getInstance().getTypeface());
        File font = new File(AppConfig.fontDir, "kai.ttf");
        font.getParentFile().mkdirs();
        // a real font file, taken from Robolectric's native runtime
        Files.copy(getClass().getResourceAsStream("/fonts/AndroidClock.ttf"), font.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        TypefaceManager.getInstance().reloadTypeface();
        assertNotNull(TypefaceManager.getInstance().getTypeface());

        // the framework's clock, which DateUtils reads, set to the real one the picker reads
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        RecommendCategoryPicker picker = RecommendCategoryPicker.getInstance();
        String category = picker.getRecommendCategory();
        // Twenty more calls on the same day must all return the first pick, so the choice is
        // remembered rather than made anew on each call.
        for (int i = 0; i < 20; i++) {
            assertEquals(category, picker.getRecommendCategory());
        }
        // a pick from yesterday is replaced and stamped today
        PreferenceHelper.getInstance().putLong("recommend_category_time",
                System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);
        picker.getRecommendCategory();
        assertTrue(DateUtils.isToday(PreferenceHelper.getInstance().getLong("recommend_category_time", 0L)));
    }
}

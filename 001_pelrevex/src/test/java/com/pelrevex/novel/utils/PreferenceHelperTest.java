/*
 * Exercises the PreferenceHelper singleton: getters give the caller's default for keys that were
 * never set, typed puts read back as the same type, objects are stored and read back by class, and
 * clear() wipes everything. setUp clears the store first, so each test sees only its own writes.
 */
package com.pelrevex.novel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceHelperTest {
    /**
     * Plain holder with package fields only, written whole by put and rebuilt by get(key,
     * Record.class).
     */
    static class Record {
        String bookId;
        int chapter;
    }

    private PreferenceHelper prefs;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        prefs = PreferenceHelper.getInstance();
        prefs.clear();
    }

    @Test
    public void unsetKeysGiveTheCallersDefaults() {
        // Each unset key returns the default passed here unchanged, whatever its type.
        int fontSize = prefs.get("readFontSize", 20);
        boolean flip = prefs.get("volumeFlip", true);
        String sex = prefs.get("userChooseSex", "male");
        // Without a default, an unset boolean reads false, and getInt below reads 0.
        boolean showRecommend = prefs.get("showRecommend");
        assertEquals(20, fontSize);
        assertTrue(flip);
        assertEquals("male", sex);
        assertFalse(showRecommend);
        assertEquals(0, prefs.getInt("recommend_category"));
        assertEquals(0L, prefs.getLong("recommend_category_time", 0L));
        // An object key that was never written gives null, not an empty Record.
        assertNull(prefs.get("bookSourceChapter_x", Record.class));
    }

    @Test
    public void valuesComeBackWithTheirTypeAndClearRestoresDefaults() {
        prefs.put("readFontSize", 28);
        prefs.put("volumeFlip", false);
        prefs.put("showRecommend", true);
        prefs.put("bookSource_b1", "src");
        prefs.putFloat("speed_preference_mode", 1.5f);
        Record record = new Record();
        record.bookId = "b1";
        record.chapter = 7;
        // The object is stored under a string key; a later get by class restores both fields (b1,
        // 7).
        prefs.put("bookSourceChapter_src", record);

        int fontSize = prefs.get("readFontSize", 20);
        boolean flip = prefs.get("volumeFlip", true);
        boolean showRecommend = prefs.get("showRecommend");
        assertEquals(28, fontSize);
        assertFalse(flip);
        assertTrue(showRecommend);
        assertEquals("src", prefs.get("bookSource_b1", "b1"));
        // Delta 0: the float must come back exactly as 1.5.
        assertEquals(1.5f, prefs.getFloat("speed_preference_mode", 1.0f), 0f);
        Record read = prefs.get("bookSourceChapter_src", Record.class);
        assertEquals("b1", read.bookId);
        assertEquals(7, read.chapter);

        prefs.clear();
        // After clear, the caller's default b1 is returned again instead of src, and the object
        // key reads null.
        assertEquals("b1", prefs.get("bookSource_b1", "b1"));
        assertNull(prefs.get("bookSourceChapter_src", Record.class));
    }
}

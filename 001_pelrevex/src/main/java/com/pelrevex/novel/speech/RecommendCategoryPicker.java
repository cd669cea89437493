/*
 * Picks one recommended category per day and keeps it stable within that day using two preference
 * values, the pick time and the index. On each call, a saved time that is not today triggers a new
 * random pick, and the new index is saved along with the current time. Otherwise the saved index
 * is reused.
 */
package com.pelrevex.novel.speech;

import android.text.format.DateUtils;

import com.pelrevex.novel.utils.PreferenceHelper;

import java.util.Random;

public class RecommendCategoryPicker {

    private static RecommendCategoryPicker instance;

    public static RecommendCategoryPicker getInstance() {
        if (instance == null) {
            synchronized (RecommendCategoryPicker.class) {
                if (instance == null) {
                    instance = new RecommendCategoryPicker();
                }
            }
        }
        return instance;
    }

    private static final String[] CATEGORIES = new String[]{"玄幻", "科幻", "都市", "游戏", "同人", "武侠","灵异","军事", "奇幻"};

    public String getRecommendCategory() {
        // Read before the check, so a call on the same day returns the saved index unchanged.
        int index = PreferenceHelper.getInstance().getInt("recommend_category");
        if (!isCategoryPickedToday()) {
            PreferenceHelper.getInstance().putLong("recommend_category_time", System.currentTimeMillis());
            // Yields an index from 0 to 8 of the nine entries.
            index = new Random().nextInt(CATEGORIES.length);
            if (index >= CATEGORIES.length) {
                index = 0;
            }
            PreferenceHelper.getInstance().putInt("recommend_category", index);
        }
        return CATEGORIES[index];
    }

    private static boolean isCategoryPickedToday() {
        // Before the first pick the default 0L is not today, so the first call always picks.
        // DateUtils.isToday uses the device's local time zone, so a new pick happens on the first
        // call after local midnight.
        return DateUtils.isToday(PreferenceHelper.getInstance().getLong("recommend_category_time", 0L));
    }
}

/*
 * Checks that SkinUtils.setNightMode chooses colours from the theme saved in SettingsManager.
 * Night on loads the night colours, night off loads the saved skin, and with no theme saved the
 * app's own resource colours stay.
 */
package com.pelrevex.novel.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;

import com.pelrevex.novel.R;
import com.pelrevex.novel.speech.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import skin.support.content.res.SkinCompatResources;

@RunWith(RobolectricTestRunner.class)
public class SkinUtilsTest {

    @Test
    public void nightModeOnGivesNightSkinOffGivesSavedTheme() {
        Application app = RuntimeEnvironment.getApplication();
        // The theme must be saved before the toggles below, which read it.
        SettingsManager.getInstance().setAppTheme("zhuishu-blue.skin");

        // Night mode wins over the saved theme: both colours come from the night skin.
        SkinUtils.setNightMode(true);
        assertEquals(Color.parseColor("#212121"), SkinCompatResources.getColor(app, R.color.colorPrimary));
        assertEquals(Color.parseColor("#2B2B2B"), SkinCompatResources.getColor(app, R.color.white));

        SkinUtils.setNightMode(false);
        assertEquals(Color.parseColor("#039BE5"), SkinCompatResources.getColor(app, R.color.colorPrimary));
        // zhuishu-blue names no "white": the app's own colour is given.
        assertEquals(Color.WHITE, SkinCompatResources.getColor(app, R.color.white));

        // With the saved theme cleared, turning night off restores the plain app resources.
        SettingsManager.getInstance().setAppTheme("");
        SkinUtils.setNightMode(false);
        assertEquals(app.getResources().getColor(R.color.colorPrimary), SkinCompatResources.getColor(app, R.color.colorPrimary));
    }
}

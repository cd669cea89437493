/*
 * Lists the selectable app themes. Each pairs a display name, a colour int parsed once when the
 * enum loads, and the file name of its skin asset. value maps a stored skin name back to its
 * theme.
 */
package com.pelrevex.novel.config;

import android.graphics.Color;

public enum AppTheme {
    //主题颜色
    DEFAULT("默认主题", Color.parseColor("#333333"), ""),
    ZHUISHU_BLUE("追书蓝", Color.parseColor("#039BE5"), "zhuishu-blue.skin"),
    BLACK("高端黑", Color.parseColor("#333333"), "black.skin"),
    BLUE("知乎蓝", Color.parseColor("#33CCFF"), "blue.skin"),
    BROWN("古铜棕", Color.parseColor("#CC6600"), "brown.skin"),
    GREEN("水鸭青", Color.parseColor("#00CC66"), "green.skin"),
    GRAY("低调灰", Color.parseColor("#999999"), "gray.skin"),
    ORANGE("伊藤橙", Color.parseColor("#FF9933"), "orange.skin"),
    PINK("哔哩粉", Color.parseColor("#FF99CC"), "pink.skin"),
    PURPLE("基佬紫", Color.parseColor("#CC00FF"), "purple.skin"),
    RED("姨妈红", Color.parseColor("#FF3366"), "red.skin");

    public String colorName;

    public int colorInt;

    public String assetSkinName;

    AppTheme(String colorName, int colorInt, String assetSkinName) {
        this.colorName = colorName;
        this.colorInt = colorInt;
        this.assetSkinName = assetSkinName;
    }

    /**
     * Scans in declaration order and returns the first constant whose assetSkinName equals
     * skinName, or null when none does. A null argument also yields null, because equals on a
     * non-null name never matches null.
     */
    public static AppTheme value(String skinName) {
        AppTheme result = null;
        for (AppTheme item : AppTheme.values()) {
            if (item.assetSkinName.equals(skinName)) {
                result = item;
                break;
            }
        }
        return result;
    }
}

package com.pelrevex.novel.night;

public final class R {
    public static final class color {
        public static final int black = 2130771968;
        public static final int blue = 2130771969;
        public static final int blue_dark = 2130771970;
        public static final int coffee = 2130771971;
        public static final int colorAccent = 2130771972;
        public static final int colorControlHighlight = 2130771973;
        public static final int colorPrimary = 2130771974;
        public static final int colorPrimaryDark = 2130771975;
        public static final int gray = 2130771976;
        public static final int green = 2130771977;
        public static final int novel_common_bg = 2130771978;
        public static final int novel_common_black = 2130771979;
        public static final int novel_common_click_bg = 2130771980;
        public static final int novel_common_gray_bg = 2130771981;
        public static final int novel_common_item_bg = 2130771982;
        public static final int novel_common_text_color_black = 2130771983;
        public static final int novel_common_text_color_gray = 2130771984;
        public static final int novel_common_touch_bg = 2130771985;
        public static final int novel_theme_line_color = 2130771986;
        public static final int orange = 2130771987;
        public static final int red = 2130771988;
        public static final int transparent = 2130771989;
        public static final int white = 2130771990;
    }
    public static final class drawable {
        public static final int abc_ic_menu_moreoverflow_mtrl_alpha = 2130837504;
        public static final int bg_banner_round_text = 2130837505;
        public static final int bg_black_round_text = 2130837506;
        public static final int bg_red_round_text = 2130837507;
        public static final int bg_search_edit_text = 2130837508;
        public static final int novel_item_white = 2130837509;
        public static final int shape_add_book = 2130837510;
        public static final int shape_common_btn_solid_normal = 2130837511;
        public static final int shape_common_btn_solid_pressed = 2130837512;
        public static final int shape_common_btn_solid_selector = 2130837513;
        public static final int shape_common_gray_bg = 2130837514;
        public static final int shape_common_selector = 2130837515;
        public static final int shape_common_white_bg = 2130837516;
    }

}

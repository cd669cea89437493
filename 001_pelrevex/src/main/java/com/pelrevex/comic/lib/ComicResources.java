/*
 * Gathers the comic library's layout, view id and color resource ids under one class whose nested
 * classes mirror R, so code calls ComicResources.layout.x where it would call R.layout.x. Each
 * field copies one R value when the class is first initialized, and no field holds any logic.
 * Renaming a field here breaks every caller that uses it. Renaming a resource means changing only
 * its R reference, as long as the field name stays the same.
 */
package com.pelrevex.comic.lib;

/**
 * The comic library's resource ids, as compile-time constants (annotations use them); the one holder
 * for every comic screen.
 */
public final class ComicResources {
    /**
     * Layout ids to inflate; the prefix shows the kind of host: activity, dialog, fragment, item
     * or layout.
     */
    public static final class layout {
        /**
         * The comic_activity_ entries are whole-screen layouts.
         */
        public static final int comic_activity_comic_detail = R.layout.comic_activity_comic_detail;
        public static final int comic_activity_comic_list = R.layout.comic_activity_comic_list;
        /**
         * A screen-level layout whose name ends in _recyclerview, just like the dialog entry below
         * it.
         */
        public static final int comic_activity_detail_chapter_recyclerview = R.layout.comic_activity_detail_chapter_recyclerview;
        public static final int comic_activity_main = R.layout.comic_activity_main;
        public static final int comic_activity_reader = R.layout.comic_activity_reader;
        public static final int comic_activity_search = R.layout.comic_activity_search;
        /**
         * The comic_dialog_ entries are layouts for the preview dialogs.
         */
        public static final int comic_dialog_preview_bright = R.layout.comic_dialog_preview_bright;
        public static final int comic_dialog_preview_chapter_recyclerview = R.layout.comic_dialog_preview_chapter_recyclerview;
        public static final int comic_dialog_preview_setting = R.layout.comic_dialog_preview_setting;
        /**
         * The comic_fragment_ entries are layouts for fragments.
         */
        public static final int comic_fragment_comic_mine = R.layout.comic_fragment_comic_mine;
        public static final int comic_fragment_comic_recommend = R.layout.comic_fragment_comic_recommend;
        public static final int comic_fragment_comic_search = R.layout.comic_fragment_comic_search;
        public static final int comic_fragment_mine_list = R.layout.comic_fragment_mine_list;
        /**
         * The comic_item_ entries are the layouts for single list rows or pages inside a list.
         */
        public static final int comic_item_comic = R.layout.comic_item_comic;
        public static final int comic_item_detail_chapter_list = R.layout.comic_item_detail_chapter_list;
        /**
         * A row layout kept apart from the data rows; its name says it is a load-more footer.
         */
        public static final int comic_item_load_more = R.layout.comic_item_load_more;
        public static final int comic_item_reader_page = R.layout.comic_item_reader_page;
        public static final int comic_item_recommend_comic = R.layout.comic_item_recommend_comic;
        public static final int comic_item_search_result_list = R.layout.comic_item_search_result_list;
        /**
         * A section header row, kept beside the comic rows so a list can mix both.
         */
        public static final int comic_item_section_header = R.layout.comic_item_section_header;
        public static final int comic_item_text = R.layout.comic_item_text;
        /**
         * A shared title bar layout whose child views are comic_title_bar_back and
         * comic_title_bar_text in the id class.
         */
        public static final int comic_layout_title_bar = R.layout.comic_layout_title_bar;
    }

    /**
     * View ids for findViewById and similar lookups; each name starts with the layout or screen it
     * belongs to.
     */
    public static final class id {
        /**
         * The misspelled name must match the id in the XML exactly, so leave it as it stands.
         */
        public static final int activity_comic_categorgy_list = R.id.activity_comic_categorgy_list;
        /**
         * The activity_comic_detail_ ids all belong to the comic detail screen.
         */
        public static final int activity_comic_detail_app_bar = R.id.activity_comic_detail_app_bar;
        public static final int activity_comic_detail_chapters_container = R.id.activity_comic_detail_chapters_container;
        public static final int activity_comic_detail_desc = R.id.activity_comic_detail_desc;
        public static final int activity_comic_detail_read_btn = R.id.activity_comic_detail_read_btn;
        /**
         * The star button and its label each have their own id, so the code can change the text
         * apart from the button.
         */
        public static final int activity_comic_detail_star_btn = R.id.activity_comic_detail_star_btn;
        public static final int activity_comic_detail_star_btn_text = R.id.activity_comic_detail_star_btn_text;
        public static final int activity_comic_detail_top_back_btn = R.id.activity_comic_detail_top_back_btn;
        public static final int activity_comic_detail_top_image = R.id.activity_comic_detail_top_image;
        public static final int activity_comic_detail_top_subtitle = R.id.activity_comic_detail_top_subtitle;
        public static final int activity_comic_detail_top_title = R.id.activity_comic_detail_top_title;
        public static final int activity_comic_detail_top_title_text = R.id.activity_comic_detail_top_title_text;
        /**
         * The activity_preview_ ids cover the battery display, the bottom bars, the page seek bar,
         * the chapter-step buttons, the page index, the page list and the title.
         */
        public static final int activity_preview_battery_progress = R.id.activity_preview_battery_progress;
        public static final int activity_preview_battery_text = R.id.activity_preview_battery_text;
        /**
         * Each bottom panel (bright, normal, setting, toc) has its own id, so each can be shown or
         * hidden alone.
         */
        public static final int activity_preview_bottom_bright = R.id.activity_preview_bottom_bright;
        public static final int activity_preview_bottom_normal = R.id.activity_preview_bottom_normal;
        public static final int activity_preview_bottom_page_seekbar = R.id.activity_preview_bottom_page_seekbar;
        public static final int activity_preview_bottom_setting = R.id.activity_preview_bottom_setting;
        public static final int activity_preview_bottom_toc = R.id.activity_preview_bottom_toc;
        /**
         * These two buttons sit inside the toc panel that the id above refers to.
         */
        public static final int activity_preview_bottom_toc_next_btn = R.id.activity_preview_bottom_toc_next_btn;
        public static final int activity_preview_bottom_toc_preview_btn = R.id.activity_preview_bottom_toc_preview_btn;
        public static final int activity_preview_page_index_text = R.id.activity_preview_page_index_text;
        public static final int activity_preview_recycler = R.id.activity_preview_recycler;
        public static final int activity_preview_title = R.id.activity_preview_title;
        public static final int activity_preview_title_back = R.id.activity_preview_title_back;
        public static final int activity_preview_title_name = R.id.activity_preview_title_name;
        /**
         * The activity_search_ ids cover the history block, the recommend block, the result list
         * and the title bar with its edit field.
         */
        public static final int activity_search_history_clear = R.id.activity_search_history_clear;
        public static final int activity_search_history_label = R.id.activity_search_history_label;
        public static final int activity_search_history_layout = R.id.activity_search_history_layout;
        public static final int activity_search_recommend_label = R.id.activity_search_recommend_label;
        public static final int activity_search_recommend_layout = R.id.activity_search_recommend_layout;
        /**
         * Exactly three recommend slots have ids, so showing more needs new ids both here and in
         * the layout.
         */
        public static final int activity_search_recommend_list_item1 = R.id.activity_search_recommend_list_item1;
        public static final int activity_search_recommend_list_item2 = R.id.activity_search_recommend_list_item2;
        public static final int activity_search_recommend_list_item3 = R.id.activity_search_recommend_list_item3;
        public static final int activity_search_recommend_refresh = R.id.activity_search_recommend_refresh;
        public static final int activity_search_result_list = R.id.activity_search_result_list;
        public static final int activity_search_title_back_btn = R.id.activity_search_title_back_btn;
        public static final int activity_search_title_edit = R.id.activity_search_title_edit;
        public static final int activity_search_title_edit_clear = R.id.activity_search_title_edit_clear;
        public static final int activity_search_title_layout = R.id.activity_search_title_layout;
        /**
         * The banner ids, a container and its pager, both without a screen prefix.
         */
        public static final int bannerContainer = R.id.bannerContainer;
        public static final int banner_view_page = R.id.banner_view_page;
        /**
         * Empty and footer text views shared by the list layouts.
         */
        public static final int comic_empty_text = R.id.comic_empty_text;
        public static final int comic_footer_text = R.id.comic_footer_text;
        /**
         * Views inside the comic_item layout: image, title and a "more" view.
         */
        public static final int comic_item_image = R.id.comic_item_image;
        public static final int comic_item_more = R.id.comic_item_more;
        public static final int comic_item_title = R.id.comic_item_title;
        /**
         * A list id with no screen prefix, so several layouts can reuse it.
         */
        public static final int comic_list = R.id.comic_list;
        /**
         * The main screen's container and its tab ids: category, index and mine, plus the tab
         * group.
         */
        public static final int comic_main_container = R.id.comic_main_container;
        public static final int comic_main_tab_category = R.id.comic_main_tab_category;
        public static final int comic_main_tab_index = R.id.comic_main_tab_index;
        public static final int comic_main_tab_mine = R.id.comic_main_tab_mine;
        public static final int comic_main_tabs = R.id.comic_main_tabs;
        /**
         * The single view inside the reader page item layout.
         */
        public static final int comic_reader_page = R.id.comic_reader_page;
        /**
         * Children of comic_layout_title_bar, so every screen that includes the bar finds them by
         * the same ids.
         */
        public static final int comic_title_bar_back = R.id.comic_title_bar_back;
        public static final int comic_title_bar_text = R.id.comic_title_bar_text;
        /**
         * Ids in the preview setting dialog: two direction buttons, an up-down icon and the
         * vertical button.
         */
        public static final int dialog_preview_setting_horizontal_btn = R.id.dialog_preview_setting_horizontal_btn;
        public static final int dialog_preview_setting_left_right_btn = R.id.dialog_preview_setting_left_right_btn;
        public static final int dialog_preview_setting_up_down_icon = R.id.dialog_preview_setting_up_down_icon;
        public static final int dialog_preview_setting_vertical_btn = R.id.dialog_preview_setting_vertical_btn;
        /**
         * Ids in the mine fragment: a setting view, a tab layout and a view pager.
         */
        public static final int fragment_comic_mine_setting = R.id.fragment_comic_mine_setting;
        /**
         * The tab layout and view pager ids are a pair, since the tabs page through the pager.
         */
        public static final int fragment_comic_mine_tablayout = R.id.fragment_comic_mine_tablayout;
        public static final int fragment_comic_mine_viewpage = R.id.fragment_comic_mine_viewpage;
        /**
         * Ids in the recommend fragment: category, rank and recent entries, and the china, japan
         * and recent lists.
         */
        public static final int fragment_comic_recommend_category_item = R.id.fragment_comic_recommend_category_item;
        public static final int fragment_comic_recommend_china_recyclerview = R.id.fragment_comic_recommend_china_recyclerview;
        public static final int fragment_comic_recommend_japan_recyclerview = R.id.fragment_comic_recommend_japan_recyclerview;
        public static final int fragment_comic_recommend_rank_item = R.id.fragment_comic_recommend_rank_item;
        public static final int fragment_comic_recommend_recent_item = R.id.fragment_comic_recommend_recent_item;
        public static final int fragment_comic_recommend_recent_recyclerview = R.id.fragment_comic_recommend_recent_recyclerview;
        /**
         * Ids in the search fragment: the app bar, the bars, the category labels and list, and the
         * sort controls.
         */
        public static final int fragment_comic_search_app_bar = R.id.fragment_comic_search_app_bar;
        public static final int fragment_comic_search_bar = R.id.fragment_comic_search_bar;
        /**
         * The misspelled part of these two names must match the XML ids exactly.
         */
        public static final int fragment_comic_search_categpry_labels = R.id.fragment_comic_search_categpry_labels;
        public static final int fragment_comic_search_categpry_list = R.id.fragment_comic_search_categpry_list;
        public static final int fragment_comic_search_layout = R.id.fragment_comic_search_layout;
        /**
         * The sort group and its three choices: hot, post and update.
         */
        public static final int fragment_comic_search_sort_group = R.id.fragment_comic_search_sort_group;
        public static final int fragment_comic_search_sort_hot = R.id.fragment_comic_search_sort_hot;
        public static final int fragment_comic_search_sort_post = R.id.fragment_comic_search_sort_post;
        public static final int fragment_comic_search_sort_update = R.id.fragment_comic_search_sort_update;
        public static final int fragment_comic_search_tool_bar = R.id.fragment_comic_search_tool_bar;
        public static final int fragment_comic_search_tool_bar_text = R.id.fragment_comic_search_tool_bar_text;
        /**
         * Text id inside the detail chapter list row layout.
         */
        public static final int item_detail_chapter_list_text = R.id.item_detail_chapter_list_text;
        /**
         * Image and title ids inside the recommend comic row layout.
         */
        public static final int item_recommend_comic_list_image = R.id.item_recommend_comic_list_image;
        public static final int item_recommend_comic_list_title = R.id.item_recommend_comic_list_title;
        /**
         * Image, title, type and update ids inside the search result row layout.
         */
        public static final int item_search_result_image = R.id.item_search_result_image;
        public static final int item_search_result_title = R.id.item_search_result_title;
        public static final int item_search_result_type = R.id.item_search_result_type;
        public static final int item_search_result_update = R.id.item_search_result_update;
        /**
         * The auto-brightness checkbox and the brightness seek bar in the brightness dialog.
         */
        public static final int preview_setting_cb_brightness_auto = R.id.preview_setting_cb_brightness_auto;
        public static final int preview_setting_sb_brightness = R.id.preview_setting_sb_brightness;
        /**
         * A plain id that any layout which holds a single list may reuse.
         */
        public static final int recyclerview = R.id.recyclerview;
    }

    /**
     * Color resources; at present it holds only one line color.
     */
    public static final class color {
        /**
         * The value is a resource id; resolve it through the Context or Resources to get the
         * actual color.
         */
        public static final int comic_theme_line_color = R.color.comic_theme_line_color;
    }
}

/*
 * Maps each comic category's display name to a relative list path, and turns a display name into a
 * full list URL by prefixing AppConfig.baseUrl.
 */
package com.pelrevex.comic.lib.config;

public enum CategoryConfig {

    ALL("全部","/list/"),SHAONIAN("少年","/list/shaonian/"),
    SHAONV("少女","/list/shaonv/"),QINGNIAN("青年","/list/qingnian/"),RIBEN("日漫","/list/ribenmanhua/"),
    HANGUO("韩漫","/list/hanguomanhua/"),ZHONGGUO("国漫","/list/guochanmanhua/"),
    MAOXIAN("冒险","/list/maoxian/"),REXUE("热血","/list/rexue/"),KEHUAN("科幻","/list/kehuan/"),
    MOFA("魔法","/list/mofa/"),JINGJI("竞技","/list/jingji/"),HOUGONG("后宫","/list/hougong/"),
    WUXIA("武侠","/list/wuxia/"),KONGBU("恐怖","/list/kongbu/"),XUANYI("悬疑","/list/xuanyi/"),
    SHENMO("神魔","/list/shenmo/"),BAIHE("百合","/list/baihe/"),ZHENTAN("侦探","/list/zhentan/"),
    XIANXIA("仙侠","/list/xianxia/"),XIAOYUAN("校园","/list/xiaoyuan/"),GEDOU("格斗","/list/gedou/"),
    ZHIYU("治愈","/list/zhiyu/"),GAOXIAO("搞笑","/list/gaoxiao/");

    public String name;
    public String url;

    CategoryConfig(String name, String url) {
        this.name = name;
        this.url = url;
    }

    /**
     * Scans the constants in declaration order and returns the first whose name equals the
     * argument. For example, "少年" gives baseUrl + "/list/shaonian/". An unknown or null name
     * matches nothing and yields an empty string, not null.
     */
    public static String valueOfName(String name) {
        String url = "";
        for (CategoryConfig categ : values()) {
            if(categ.name.equals(name)) {
                url = AppConfig.baseUrl + categ.url;
                break;
            }
        }
        return url;
    }
}

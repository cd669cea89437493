/*
 * Each constant pairs a site's base URL, its tag, with its short domain name. valueOfTag maps a
 * stored tag back to its constant by a linear scan over values().
 */
package com.pelrevex.novel.webbook;

/**
 * The novel web sites books can be searched and read from, in union-search order. A tag is the URL
 * prefix BookSourceFactory routes by.
 */
public enum BookSourceItem {
    QSW("https://www.qsw.la/", "qsw.la"),
    US23("http://www.23us.so/", "23us.so"),
    SHUHUANGGE("http://www.shuhuangge.org", "shuhuangge.org"),
    ZW37("http://www.37zw.com", "37zw.com"),
    MIANHUATANG("http://www.mianhuatang.la/", "mianhuatang.la"),
    KUWEN("http://www.kuwen.net", "kuwen.net"),
    TYCQXS("http://www.tycqxs.com", "tycqxs.com"),
    LREAD("http://www.lread.cc/", "lread.cc"),
    XS166("http://www.166xs.com", "166xs.com"),
    BOOK630("http://www.630book.net", "630book.net"),
    JDXS5200("http://www.jdxs5200.com", "jdxs5200.com"),
    XQULEDU("http://www.xquledu.com", "xquledu.com"),
    HUAXIANGJU("http://www.huaxiangju.com", "huaxiangju.com"),
    BIQUBAO("https://www.biqubao.com", "biqubao.com"),
    ZWDU("https://www.zwdu.com", "zwdu.com"),
    BIYUWU("https://www.biyuwu.cc", "biyuwu.cc"),
    SILUKE("https://www.siluke.tw", "siluke.tw"),
    TXT23("https://www.23txt.com", "23txt.com"),
    ZWDA("https://www.zwda.com", "zwda.com"),
    XBIQUGE6("https://www.xbiquge6.com", "xbiquge6.com"),
    QUDUWU("http://www.quduwu.com", "quduwu.com"),
    LIEWEN("https://www.liewen.cc", "liewen.cc"),
    GGDOWN("http://www.ggdown.com/", "ggdown.com"),
    GXWZTV("https://www.gxwztv.com", "gxwztv.com"),
    X88DUSHU("https://www.x88dushu.com", "x88dushu.com"),
    KANSHUGE("http://www.kanshuge.co", "kanshuge.co");

    public final String tag;
    public final String name;

    BookSourceItem(String tag, String name) {
        this.tag = tag;
        this.name = name;
    }

    /** The site with this tag, or null. */
    public static BookSourceItem valueOfTag(String tag) {
        // values() returns a new array on each call; with 26 sites the scan stays cheap.
        for (BookSourceItem item : values()) {
            if (item.tag.equals(tag)) {
                return item;
            }
        }
        // An unknown tag, or null, ends up here because no tag equals it.
        return null;
    }
}

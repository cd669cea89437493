package stubserver;

/** Stand-in: registers every site the replacement server answers for, one line a site. */
final class Sites {

    private Sites() {
    }

    static void register(StubServer server) {
        server.site("api.zhuishushenqi.com", Zhuishu::api);
        server.site("chapterup.zhuishushenqi.com", Zhuishu::chapter);
        server.site("statics.zhuishushenqi.com", Placeholder::serve);
        server.site(ComicSite.HOST, new ComicSite());
        server.site("m.qidian.com", BookInfoSites::qidian);
        server.site("wap.zongheng.com", BookInfoSites::zongheng);
        server.site("m.zhulang.com", BookInfoSites::zhulang);
        server.site("www.ishuhui.net", Manhua::serve);
        server.site("www.shuhuangge.org", NovelSites::bxwx);
        server.site("www.37zw.com", NovelSites::bxwx);
        server.site("www.mianhuatang.la", NovelSites::bxwx);
        server.site("www.kuwen.net", NovelSites::bxwx);
        server.site("www.tycqxs.com", NovelSites::bxwx);
        server.site("www.lread.cc", NovelSites::bxwx);
        server.site("www.166xs.com", NovelSites::bxwx);
        server.site("www.630book.net", NovelSites::bxwx);
        server.site("www.jdxs5200.com", NovelSites::bxwx);
        server.site("www.xquledu.com", NovelSites::bxwx);
        server.site("www.huaxiangju.com", NovelSites::bxwx);
        server.site("www.biqubao.com", NovelSites::bxwx);
        server.site("www.zwdu.com", NovelSites::bxwx);
        server.site("www.biyuwu.cc", NovelSites::bxwx);
        server.site("www.siluke.tw", NovelSites::bxwx);
        server.site("www.23txt.com", NovelSites::bxwx);
        server.site("www.xbiquge6.com", NovelSites::bxwx);
        server.site("www.quduwu.com", NovelSites::bxwx);
        server.site("www.liewen.cc", NovelSites::bxwx);
        server.site("www.qsw.la", NovelSites::qsw);
        server.site("www.23us.so", NovelSites::us23);
        server.site("www.ggdown.com", NovelSites::ggdown);
        server.site("www.zwda.com", NovelSites::zwda);
        server.site("www.gxwztv.com", NovelSites::gxwztv);
        server.site("www.x88dushu.com", NovelSites::x88);
        server.site("www.kanshuge.co", NovelSites::kanshuge);
        server.site(FontSite.HOST, FontSite::serve);
    }
}

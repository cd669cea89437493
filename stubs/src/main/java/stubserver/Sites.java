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
        server.site("www.shuhuangge.org", NovelSites.site(NovelSites.Shape.BXWX));
        server.site("www.37zw.com", NovelSites.site(NovelSites.Shape.BXWX));
        server.site("www.mianhuatang.la", NovelSites.site(NovelSites.Shape.BXWX));
        server.site("www.kuwen.net", NovelSites.site(NovelSites.Shape.BXWX));
        server.site("www.tycqxs.com", NovelSites.site(NovelSites.Shape.BXWX));
        server.site("www.lread.cc", NovelSites.site(NovelSites.Shape.BXWX));
        server.site("www.166xs.com", NovelSites.site(NovelSites.Shape.BXWX));
        server.site("www.630book.net", NovelSites.site(NovelSites.Shape.BXWX));
        server.site("www.jdxs5200.com", NovelSites.site(NovelSites.Shape.BXWX));
        server.site("www.xquledu.com", NovelSites.site(NovelSites.Shape.BXWX));
        server.site("www.huaxiangju.com", NovelSites.site(NovelSites.Shape.BXWX));
        server.site("www.biqubao.com", NovelSites.site(NovelSites.Shape.BXWX));
        server.site("www.zwdu.com", NovelSites.site(NovelSites.Shape.BXWX));
        server.site("www.biyuwu.cc", NovelSites.site(NovelSites.Shape.BXWX));
        server.site("www.siluke.tw", NovelSites.site(NovelSites.Shape.BXWX));
        server.site("www.23txt.com", NovelSites.site(NovelSites.Shape.BXWX));
        server.site("www.xbiquge6.com", NovelSites.site(NovelSites.Shape.BXWX));
        server.site("www.quduwu.com", NovelSites.site(NovelSites.Shape.BXWX));
        server.site("www.liewen.cc", NovelSites.site(NovelSites.Shape.BXWX));
        server.site("www.qsw.la", NovelSites.site(NovelSites.Shape.QSW));
        server.site("www.23us.so", NovelSites.site(NovelSites.Shape.US23));
        server.site("www.ggdown.com", NovelSites.site(NovelSites.Shape.GGDOWN));
        server.site("www.zwda.com", NovelSites.site(NovelSites.Shape.ZWDA));
        server.site("www.gxwztv.com", NovelSites.site(NovelSites.Shape.GXWZTV));
        server.site("www.x88dushu.com", NovelSites.site(NovelSites.Shape.X88));
        server.site("www.kanshuge.co", NovelSites.site(NovelSites.Shape.KANSHUGE));
        server.site(FontSite.HOST, FontSite::serve);
    }
}

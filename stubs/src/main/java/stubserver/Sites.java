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
    }
}

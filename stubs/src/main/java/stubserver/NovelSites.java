package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in: the novel web sites the app reads pages from (www.23us.so, www.ggdown.com, the
 * biquge-style sites, gxwztv, x88dushu, kanshuge, zwda, qsw). Each site carries every book of the
 * book API's catalogue stubs/data/zhuishu.json (book n its n-th book) and answers with search, book,
 * table-of-contents and chapter pages in its own page shape; links are site-relative, so one page
 * serves http and https alike. Search finds books whose name or author holds the keyword, three a
 * page, pages from 1. Covers are placeholder images.
 */
final class NovelSites {

    /** Page shape of a group of sites: search path, its keyword and page parameters, page paths. */
    enum Shape {
        BXWX("/modules/article/search.php", "searchkey", "page", "/book/%d/", "/book/%d/", "/book/%d/%d.html"),
        QSW("/modules/article/search.php", "searchkey", "page", "/book/%d/", "/book/%d/", "/book/%d/%d.html"),
        US23("/modules/article/search.php", "searchkey", "page", "/files/article/html/%d/index.html",
                "/files/article/html/%d/index.html", "/files/article/html/%d/%d.html"),
        GGDOWN(null, null, null, "/txt/%d/", "/txt/%d/", "/txt/%d/%d.html"),
        ZWDA("/modules/article/search.php", "searchkey", "page", "/book_%d/", "/book_%d/list.html", "/book_%d/%d.html"),
        GXWZTV("/search.htm", "keyword", "pn", "/novel/%d.html", "/novel/%d/", "/novel/%d/%d.html"),
        X88("/search.php", "q", "page", "/xiaoshuo/%d/", "/xiaoshuo/%d/", "/xiaoshuo/%d/%d.html"),
        KANSHUGE("/modules/article/search.php", "searchkey", "page", "/kanshu/%d/", "/kanshu/%d/", "/kanshu/%d/%d.html");

        final String search, key, page, book, toc, chapter;

        Shape(String search, String key, String page, String book, String toc, String chapter) {
            this.search = search;
            this.key = key;
            this.page = page;
            this.book = book;
            this.toc = toc;
            this.chapter = chapter;
        }
    }

    /** Results on one search page. */
    private static final int PAGE_SIZE = 3;

    static final class Book {
        String name, author, kind, intro;
        List<Chapter> chapters = new ArrayList<>();
    }

    static final class Chapter {
        String title;
        List<String> text;
    }

    /** The books of the book API's catalogue, in its order (book n is the n-th row). */
    private static final List<Book> BOOKS = new ArrayList<>();

    static {
        JsonArray rows = new JsonParser().parse(new InputStreamReader(NovelSites.class.getResourceAsStream(
                "/stubdata/zhuishu.json"), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("books");
        List<String> head = new ArrayList<>();
        rows.get(0).getAsJsonArray().forEach(e -> head.add(e.getAsString()));
        for (int r = 1; r < rows.size(); r++) {
            JsonArray row = rows.get(r).getAsJsonArray();
            Book b = new Book();
            b.name = row.get(head.indexOf("title")).getAsString();
            b.author = row.get(head.indexOf("author")).getAsString();
            b.kind = row.get(head.indexOf("majorCate")).getAsString();
            b.intro = row.get(head.indexOf("shortIntro")).getAsString();
            for (JsonElement ch : row.get(head.indexOf("chapters")).getAsJsonArray()) {
                Chapter c = new Chapter();
                c.title = ch.getAsJsonArray().get(0).getAsString();
                c.text = Arrays.asList(ch.getAsJsonArray().get(1).getAsString().split("\n"));
                b.chapters.add(c);
            }
            BOOKS.add(b);
        }
    }

    private NovelSites() {
    }

    /** The handler of a site with page shape s. */
    static HttpHandler site(Shape s) {
        return ex -> serve(ex, s);
    }

    private static void serve(HttpExchange ex, Shape s) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = null;
        if (path.startsWith("/cover/")) {
            Placeholder.serve(ex);
            return;
        }
        if (path.equals(s.search)) {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String key = q.getOrDefault(s.key, "");
            int page = Integer.parseInt(q.getOrDefault(s.page, "1"));
            List<Integer> hits = new ArrayList<>();
            for (int i = 0; i < BOOKS.size(); i++) {
                Book b = BOOKS.get(i);
                if (!key.isEmpty() && (b.name.contains(key) || b.author.contains(key))) {
                    hits.add(i);
                }
            }
            int from = Math.min(hits.size(), Math.max(0, page - 1) * PAGE_SIZE);
            body = search(s, hits.subList(from, Math.min(hits.size(), from + PAGE_SIZE)));
        }
        for (int i = 0; body == null && i < BOOKS.size(); i++) {
            if (path.equals(String.format(s.book, i + 1))) {
                body = book(s, i);
            } else if (path.equals(String.format(s.toc, i + 1))) {
                body = toc(s, i, "");
            }
            for (int c = 0; body == null && c < BOOKS.get(i).chapters.size(); c++) {
                if (path.equals(String.format(s.chapter, i + 1, c + 1))) {
                    body = chapter(s, BOOKS.get(i).chapters.get(c));
                }
            }
        }
        if (body == null) {
            StubServer.send(ex, 404, "text/html; charset=utf-8", "<html><body>404</body></html>");
        } else {
            StubServer.send(ex, 200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"></head><body>"
                    + body + "</body></html>");
        }
    }

    private static String search(Shape s, List<Integer> hits) {
        StringBuilder h = new StringBuilder();
        if (s == Shape.GXWZTV) {
            h.append("<ul class=\"search-result\">");
        } else if (s == Shape.KANSHUGE) {
            h.append("<div class=\"novelslist2\"><ul><li><span class=\"s1\">作品分类</span><span class=\"s2\">作品名称</span>"
                    + "<span class=\"s3\">最新章节</span><span class=\"s4\">作者</span></li>");
        } else if (s != Shape.X88) {
            h.append("<table class=\"grid\"><tr><th>文章名称</th><th>最新章节</th><th>作者</th><th>类别</th></tr>");
        }
        for (int i : hits) {
            Book b = BOOKS.get(i);
            String book = String.format(s.book, i + 1);
            String last = String.format(s.chapter, i + 1, b.chapters.size());
            String lastTitle = b.chapters.get(b.chapters.size() - 1).title;
            String cover = "/cover/" + (i + 1) + ".png";
            if (s == Shape.GXWZTV) {
                h.append("<li><img src=\"").append(cover).append("\"><a class=\"book-name\" href=\"").append(book).append("\">")
                        .append(b.name).append("</a><span class=\"book-author\">").append(b.author)
                        .append("</span><span class=\"book-kind\">").append(b.kind).append("</span><a class=\"book-last\" href=\"")
                        .append(last).append("\">").append(lastTitle).append("</a><p class=\"book-intro\">").append(b.intro)
                        .append("</p></li>");
            } else if (s == Shape.X88) {
                h.append("<div class=\"bookbox\"><img src=\"").append(cover).append("\"><h4><a href=\"").append(book).append("\">")
                        .append(b.name).append("</a></h4><div class=\"author\">作者：").append(b.author)
                        .append("</div><div class=\"cat\">分类：").append(b.kind).append("</div><div class=\"update\"><a href=\"")
                        .append(last).append("\">").append(lastTitle).append("</a></div><div class=\"intro\">").append(b.intro)
                        .append("</div></div>");
            } else if (s == Shape.KANSHUGE) {
                h.append("<li><span class=\"s1\">").append(b.kind).append("</span><span class=\"s2\"><a href=\"").append(book)
                        .append("\">").append(b.name).append("</a></span><span class=\"s3\"><a href=\"").append(last).append("\">")
                        .append(lastTitle).append("</a></span><span class=\"s4\">").append(b.author).append("</span></li>");
            } else {
                h.append("<tr id=\"nr\"><td class=\"odd\"><a href=\"").append(book).append("\">").append(b.name)
                        .append("</a></td><td class=\"even\"><a href=\"").append(last).append("\">").append(lastTitle)
                        .append("</a></td><td class=\"odd\">").append(b.author).append("</td><td class=\"even\">")
                        .append(b.kind).append("</td></tr>");
            }
        }
        h.append(s == Shape.GXWZTV ? "</ul>" : s == Shape.KANSHUGE ? "</ul></div>" : s == Shape.X88 ? "" : "</table>");
        return h.toString();
    }

    /** The book page: its info, and its table of contents where the site has it on the same page. */
    private static String book(Shape s, int i) {
        Book b = BOOKS.get(i);
        String cover = "/cover/" + (i + 1) + ".png";
        switch (s) {
            case US23:
                return toc(s, i, "<div class=\"bdsub\"><h1>" + b.name + "</h1><h3>作者：" + b.author + "</h3>");
            case GGDOWN:
                return toc(s, i, "<div class=\"btitle\"><h1>" + b.name + "</h1><em><a href=\"/author/" + (i + 1) + "\">作者："
                        + b.author + "</a></em></div><div class=\"intro\">" + b.intro + "</div>");
            case ZWDA:
                return "<meta property=\"og:novel:book_name\" content=\"" + b.name + "\"><meta property=\"og:novel:author\" content=\""
                        + b.author + "\"><meta property=\"og:image\" content=\"" + cover + "\"><meta property=\"og:description\" content=\""
                        + b.intro + "\"><meta property=\"og:novel:read_url\" content=\"" + String.format(s.toc, i + 1)
                        + "\"><div class=\"book-text\"><h1>" + b.name + "</h1><a class=\"read\" href=\"list.html\">开始阅读</a></div>";
            case GXWZTV:
                return "<div class=\"bookinfo\"><img class=\"cover\" src=\"" + cover + "\"><h1>" + b.name + "</h1><p class=\"author\">"
                        + b.author + "</p><p class=\"kind\">" + b.kind + "</p><div class=\"intro\">" + b.intro
                        + "</div><a class=\"btn-read\" href=\"" + String.format(s.toc, i + 1) + "\">开始阅读</a></div>";
            case X88:
                return toc(s, i, "<div class=\"lf\"><img src=\"" + cover + "\"></div><div class=\"rt\"><h1>" + b.name
                        + "</h1><div class=\"msg\"><em>作者：" + b.author + "</em><em>分类：" + b.kind + "</em></div><div class=\"intro\">"
                        + b.intro + "</div></div>");
            case KANSHUGE:
                return toc(s, i, "<div id=\"maininfo\"><div id=\"fmimg\"><img src=\"" + cover + "\"></div><div id=\"info\"><h1>"
                        + b.name + "</h1><p>作\u3000\u3000者：" + b.author + "</p></div><div id=\"intro\">" + b.intro + "</div></div>");
            default:
                return toc(s, i, "<div id=\"fmimg\"><img src=\"" + cover + "\"></div><div id=\"info\"><h1>" + b.name + "</h1><p>作者："
                        + b.author + "</p><p>类别：" + b.kind + "</p></div><div id=\"intro\"><p>" + b.intro + "</p></div>");
        }
    }

    /** The table of contents after the given head; chapter links are relative to the page. */
    private static String toc(Shape s, int i, String head) {
        Book b = BOOKS.get(i);
        StringBuilder h = new StringBuilder(head);
        String item = "<dd><a href=\"%s\">%s</a></dd>";
        switch (s) {
            case US23:
                h.append("<table>");
                item = "<tr><td class=\"L\"><a href=\"%s\">%s</a></td></tr>";
                break;
            case GGDOWN:
                h.append("<dl class=\"chapterlist\">");
                break;
            case ZWDA:
                h.append("<ul class=\"chapter-list\">");
                item = "<li><a href=\"%s\">%s</a></li>";
                break;
            case GXWZTV:
                h.append("<div id=\"chapters\"><ul>");
                item = "<li><a href=\"%s\">%s</a></li>";
                break;
            case X88:
                h.append("<div class=\"mulu\"><ul>");
                item = "<li><a href=\"%s\">%s</a></li>";
                break;
            case KANSHUGE:
                h.append("<table class=\"chapters\">");
                item = "<tr><td><a href=\"%s\">%s</a></td></tr>";
                break;
            case QSW:
                // the newest chapters first, then the whole list
                h.append("<div class=\"listmain\"><dl><dt>《").append(b.name).append("》最新章节</dt>");
                for (int c = b.chapters.size() - 1; c >= Math.max(0, b.chapters.size() - 2); c--) {
                    h.append(String.format(item, (c + 1) + ".html", b.chapters.get(c).title));
                }
                h.append("<dt>《").append(b.name).append("》正文</dt>");
                break;
            default:
                h.append("<div id=\"list\"><dl><dt>《").append(b.name).append("》正文</dt>");
        }
        for (int c = 0; c < b.chapters.size(); c++) {
            String link = s == Shape.US23 ? String.format(s.chapter, i + 1, c + 1) : (c + 1) + ".html";
            h.append(String.format(item, link, b.chapters.get(c).title));
        }
        h.append(s == Shape.US23 || s == Shape.KANSHUGE ? "</table>" : s == Shape.GGDOWN ? "</dl>"
                : s == Shape.ZWDA ? "</ul>" : s == Shape.GXWZTV || s == Shape.X88 ? "</ul></div>" : "</dl></div>");
        return h.toString();
    }

    private static String chapter(Shape s, Chapter c) {
        String br = "<br /><br />&nbsp;&nbsp;&nbsp;&nbsp;";
        switch (s) {
            case US23:
                return "<h1>" + c.title + "</h1><dd id=\"contents\">&nbsp;&nbsp;&nbsp;&nbsp;" + String.join(br, c.text) + "</dd>";
            case GGDOWN:
                return "<h1>" + c.title + "</h1><div id=\"BookText\">" + String.join("<br />", c.text) + "</div>";
            case ZWDA:
                return "<h1 class=\"title\">" + c.title + "</h1><div id=\"txt\"><p>" + String.join("</p><p>", c.text) + "</p></div>";
            case GXWZTV:
                return "<h1 id=\"title\">" + c.title + "</h1><div id=\"txtContent\"><p>" + String.join("</p><p>", c.text) + "</p></div>";
            case X88:
                return "<div class=\"novel\"><h1>" + c.title + "</h1><div class=\"yd_text2\">" + String.join("<br><br>", c.text)
                        + "</div></div>";
            case KANSHUGE:
                return "<div class=\"bookname\"><h1>" + c.title + "</h1></div><div id=\"booktext\">" + String.join("<br />", c.text)
                        + "</div>";
            default:
                return "<div class=\"bookname\"><h1>" + c.title + "</h1></div><div id=\"content\">&nbsp;&nbsp;&nbsp;&nbsp;"
                        + String.join(br, c.text) + "</div>";
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (raw != null) {
            for (String p : raw.split("&")) {
                int eq = p.indexOf('=');
                if (eq > 0) {
                    m.put(p.substring(0, eq), URLDecoder.decode(p.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return m;
    }
}

/*
 * Each handler takes a book number from the path or the raw query and passes it to serve. serve
 * answers 404 unless that number names a data row. Otherwise it returns an HTML page built from
 * the row's title and author.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in: the book pages of the original-fiction sites the in-app browser reads for "优化阅读"
 * (m.qidian.com/book/{n}, wap.zongheng.com/h5/book/?bookid={n}, m.zhulang.com/{n}/index.html).
 * Book n is the n-th book of stubs/data/zhuishu.json, so its name and author find it in the book
 * API's search. Each page names the book in its og:novel meta tags and in its visible text.
 */
final class BookInfoSites {

    private static final JsonArray BOOKS = new JsonParser().parse(new InputStreamReader(
            BookInfoSites.class.getResourceAsStream("/stubdata/zhuishu.json"), StandardCharsets.UTF_8))
            .getAsJsonObject().getAsJsonArray("books");
    private static final Pattern QIDIAN = Pattern.compile("^/book/(\\d+)");
    private static final Pattern ZONGHENG = Pattern.compile("bookid=(\\d+)");
    private static final Pattern ZHULANG = Pattern.compile("^/(\\d+)/");

    private BookInfoSites() {
    }

    static void qidian(HttpExchange ex) throws IOException {
        serve(ex, QIDIAN.matcher(ex.getRequestURI().getPath()), "起点中文网");
    }

    static void zongheng(HttpExchange ex) throws IOException {
        serve(ex, ZONGHENG.matcher(String.valueOf(ex.getRequestURI().getRawQuery())), "纵横中文网");
    }

    static void zhulang(HttpExchange ex) throws IOException {
        serve(ex, ZHULANG.matcher(ex.getRequestURI().getPath()), "逐浪小说");
    }

    /** Column 0 of a book row is its title, column 1 its author (row 0 names the columns). */
    private static void serve(HttpExchange ex, Matcher m, String site) throws IOException {
        int n = m.find() ? Integer.parseInt(m.group(1)) : 0;
        if (n < 1 || n >= BOOKS.size()) {
            StubServer.send(ex, 404, "text/html; charset=utf-8", "<html><body>书籍不存在</body></html>");
            return;
        }
        JsonArray row = BOOKS.get(n).getAsJsonArray();
        String name = row.get(0).getAsString();
        String author = row.get(1).getAsString();
        StubServer.send(ex, 200, "text/html; charset=utf-8", "<html><head><title>" + name + "_" + author + "_" + site
                + "</title><meta property=\"og:novel:book_name\" content=\"" + name + "\">"
                + "<meta property=\"og:novel:author\" content=\"" + author + "\"></head><body>"
                + "<h1 class=\"book-title\">" + name + "</h1><p class=\"book-author\">" + author + "</p></body></html>");
    }
}

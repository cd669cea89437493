/*
 * Serves a comic site from two tab-separated catalogues, both read once in the constructor: one
 * maps category slugs to names, the other holds one comic per row. handle routes each request by
 * path, testing in order for images, the index, the update and rank lists, search, category lists,
 * chapter pages and comic details, and sends 404 for anything else. The list, section, detail and
 * chapter methods write HTML whose links point back to this host, so following any link returns
 * here. Lists are sorted most recent or most read first, and slice cuts them into pages.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Stand-in for the comic site m.gufengmh.com: its pages (index, update, rank, category lists, search,
 * comic detail, chapter pages) are built from the catalogue in /stubdata/comic/ in the HTML shapes the
 * comic library's parsers read; covers and page images are small solid-colour PNGs.
 */
final class ComicSite implements HttpHandler {

    static final String HOST = "m.gufengmh.com";
    private static final String BASE = "http://" + HOST;
    private static final int LIST_PAGE = 36;
    private static final int SEARCH_PAGE = 5;
    private static final Pattern CHAPTER = Pattern.compile("/manhua/(\\w+)/(\\d+)(?:-(\\d+))?\\.html");
    private static final Pattern DETAIL = Pattern.compile("/manhua/(\\w+)/");

    private final List<Comic> comics = new ArrayList<>();
    private final Map<String, String> categories = new LinkedHashMap<>();

    /** One catalogue row. */
    private static final class Comic {
        String id, title, author, updated, posted, desc;
        List<String> categories;
        int hits, pages;
        boolean rec;
        /** Chapter group name to its chapter count, in order. */
        Map<String, Integer> groups = new LinkedHashMap<>();

        String link() {
            return BASE + "/manhua/" + id + "/";
        }

        String chapterLink(int no, int page) {
            return BASE + "/manhua/" + id + "/" + no + (page > 1 ? "-" + page : "") + ".html";
        }

        int chapterCount() {
            return groups.values().stream().mapToInt(Integer::intValue).sum();
        }
    }

    ComicSite() {
        for (String[] f : rows("categories.tsv")) {
            categories.put(f[0], f[1]);
        }
        for (String[] f : rows("comics.tsv")) {
            Comic c = new Comic();
            c.id = f[0];
            c.title = f[1];
            c.author = f[2];
            c.categories = Arrays.asList(f[3].split(","));
            c.hits = Integer.parseInt(f[4]);
            c.updated = f[5];
            c.posted = f[6];
            c.rec = f[7].contains("rec");
            for (String g : f[8].split(";")) {
                String[] kv = g.split(":");
                c.groups.put(kv[0], Integer.parseInt(kv[1]));
            }
            c.pages = Integer.parseInt(f[9]);
            c.desc = f[10];
            comics.add(c);
        }
    }

    private static List<String[]> rows(String file) {
        List<String[]> rows = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                ComicSite.class.getResourceAsStream("/stubdata/comic/" + file), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    rows.add(line.split("\t", -1));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        Matcher m;
        if (path.endsWith(".png")) {
            StubServer.send(ex, 200, "image/png", png(path));
        } else if (path.equals("/") || path.isEmpty()) {
            html(ex, index());
        } else if (path.equals("/update") || path.equals("/update/")) {
            html(ex, list(top(byUpdated(), 20), ""));
        } else if (path.equals("/rank/")) {
            html(ex, list(top(byHits(), 20), ""));
        } else if (path.equals("/search/")) {
            search(ex, query.getOrDefault("keywords", ""), page(query.get("page")));
        } else if (path.startsWith("/list/")) {
            category(ex, path.substring("/list/".length()).split("/"));
        } else if ((m = CHAPTER.matcher(path)).matches() && find(m.group(1)) != null) {
            chapter(ex, find(m.group(1)), Integer.parseInt(m.group(2)), m.group(3) == null ? 1 : Integer.parseInt(m.group(3)));
        } else if ((m = DETAIL.matcher(path)).matches() && find(m.group(1)) != null) {
            html(ex, detail(find(m.group(1))));
        } else {
            StubServer.send(ex, 404, "text/plain", "not found " + path);
        }
    }

    private static void html(HttpExchange ex, String body) throws IOException {
        StubServer.send(ex, 200, "text/html; charset=utf-8", "<html><body>" + body + "</body></html>");
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    private static int page(String s) {
        try {
            return Math.max(1, Integer.parseInt(s));
        } catch (RuntimeException e) {
            return 1;
        }
    }

    private Comic find(String id) {
        return comics.stream().filter(c -> c.id.equals(id)).findFirst().orElse(null);
    }

    private static Comparator<Comic> byHits() {
        return Comparator.comparingInt((Comic c) -> c.hits).reversed();
    }

    private static Comparator<Comic> byUpdated() {
        return Comparator.comparing((Comic c) -> c.updated).reversed();
    }

    private List<Comic> top(Comparator<Comic> order, int n) {
        return comics.stream().sorted(order).limit(n).collect(Collectors.toList());
    }

    private String type(Comic c) {
        return c.categories.stream().map(categories::get).collect(Collectors.joining(" "));
    }

    private static String lastChapterName(Comic c) {
        Map.Entry<String, Integer> first = c.groups.entrySet().iterator().next();
        return "第" + first.getValue() + "话";
    }

    /** The index page: banners, then sections #w1 (recommended) to #w5 (Japanese). */
    private String index() {
        StringBuilder sb = new StringBuilder("<mip-carousel>");
        comics.stream().filter(c -> c.rec).limit(3).forEach(c -> sb.append("<a href=\"").append(c.link())
                .append("\"><mip-img src=\"").append(cover(c)).append("\"></mip-img><div class=\"mip-carousle-subtitle\">")
                .append(c.title).append("</div></a>"));
        sb.append("</mip-carousel>");
        section(sb, "w1", comics.stream().filter(c -> c.rec).limit(6).collect(Collectors.toList()));
        section(sb, "w2", top(byHits(), 6));
        section(sb, "w3", top(byUpdated(), 6));
        section(sb, "w4", regionTop("guochanmanhua"));
        section(sb, "w5", regionTop("ribenmanhua"));
        return sb.toString();
    }

    private List<Comic> regionTop(String slug) {
        return comics.stream().filter(c -> c.categories.contains(slug)).sorted(byHits()).limit(6).collect(Collectors.toList());
    }

    private void section(StringBuilder sb, String id, List<Comic> items) {
        sb.append("<div id=\"").append(id).append("\">");
        for (Comic c : items) {
            sb.append("<div class=\"list-comic\"><a href=\"").append(c.link()).append("\"><mip-img src=\"").append(cover(c))
                    .append("\"></mip-img></a><a href=\"").append(c.link()).append("\">").append(c.title)
                    .append("</a><a href=\"").append(c.chapterLink(c.groups.values().iterator().next(), 1)).append("\">")
                    .append(lastChapterName(c)).append("</a></div>");
        }
        sb.append("</div>");
    }

    /** A list of comic items (li.comic-item), followed by extra markup such as the pagination. */
    private String list(List<Comic> items, String extra) {
        StringBuilder sb = new StringBuilder("<ul class=\"comic-list\">");
        for (Comic c : items) {
            sb.append("<li class=\"comic-item\"><a class=\"cover\" href=\"").append(c.link()).append("\"><mip-img src=\"")
                    .append(cover(c)).append("\"></mip-img></a><a class=\"title\" href=\"").append(c.link()).append("\">")
                    .append(c.title).append("</a><span class=\"author\">").append(c.author).append("</span><span class=\"type\">")
                    .append(type(c)).append("</span><span class=\"update\">").append(c.updated)
                    .append("</span><a class=\"recent\" href=\"").append(c.chapterLink(c.groups.values().iterator().next(), 1))
                    .append("\">").append(lastChapterName(c)).append("</a></li>");
        }
        return sb.append("</ul>").append(extra).toString();
    }

    /** /search/?keywords=&page=: titles or authors holding the keyword, SEARCH_PAGE a page. */
    private void search(HttpExchange ex, String keyword, int page) throws IOException {
        List<Comic> found = comics.stream().filter(c -> !keyword.isEmpty()
                && (c.title.contains(keyword) || c.author.contains(keyword))).collect(Collectors.toList());
        int pages = Math.max(1, (found.size() + SEARCH_PAGE - 1) / SEARCH_PAGE);
        StringBuilder pagination = new StringBuilder("<ul class=\"pagination\"><li>上一页</li>");
        for (int i = 1; i <= pages; i++) {
            pagination.append("<li>").append(i).append("</li>");
        }
        pagination.append("<li>下一页</li></ul>");
        html(ex, list(slice(found, page, SEARCH_PAGE), pagination.toString()));
    }

    /** /list/[category/]sort/page/ with sort click (hits), update or post. */
    private void category(HttpExchange ex, String[] parts) throws IOException {
        String slug = parts.length == 3 ? parts[0] : null;
        if (parts.length < 2 || parts.length > 3 || (slug != null && !categories.containsKey(slug))) {
            StubServer.send(ex, 404, "text/plain", "no such list");
            return;
        }
        String sort = parts[parts.length - 2];
        Comparator<Comic> order = "update".equals(sort) ? byUpdated()
                : "post".equals(sort) ? Comparator.comparing((Comic c) -> c.posted).reversed() : byHits();
        List<Comic> found = comics.stream().filter(c -> slug == null || c.categories.contains(slug))
                .sorted(order).collect(Collectors.toList());
        html(ex, list(slice(found, page(parts[parts.length - 1]), LIST_PAGE), ""));
    }

    private static <T> List<T> slice(List<T> all, int page, int size) {
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** A comic's info (.comic-info) and its chapter groups (.chapter-group), numbered on across groups. */
    private String detail(Comic c) {
        StringBuilder sb = new StringBuilder("<div class=\"comic-info\"><mip-img src=\"").append(cover(c))
                .append("\"></mip-img><h1 class=\"title\">").append(c.title).append("</h1><span class=\"author\">")
                .append(c.author).append("</span><span class=\"type\">").append(type(c)).append("</span><span class=\"update\">")
                .append(c.updated).append("</span><p class=\"desc\">").append(c.desc).append("</p></div>");
        int no = 0;
        for (Map.Entry<String, Integer> g : c.groups.entrySet()) {
            boolean numbered = no == 0;
            sb.append("<div class=\"chapter-group\"><h2>").append(g.getKey()).append("</h2><ul>");
            for (int i = 1; i <= g.getValue(); i++) {
                no++;
                sb.append("<li><a href=\"").append(c.chapterLink(no, 1)).append("\">")
                        .append(numbered ? "第" + i + "话" : g.getKey() + i).append("</a></li>");
            }
            sb.append("</ul></div>");
        }
        return sb.toString();
    }

    /** One page of a chapter: its image (.chapter-content img) and the links to all its pages. */
    private void chapter(HttpExchange ex, Comic c, int no, int page) throws IOException {
        if (no < 1 || no > c.chapterCount() || page > c.pages) {
            StubServer.send(ex, 404, "text/plain", "no such chapter page");
            return;
        }
        StringBuilder sb = new StringBuilder("<h1 class=\"chapter-title\">").append(c.title).append(" ").append(no)
                .append("</h1><div class=\"chapter-content\"><img src=\"").append(BASE).append("/images/").append(c.id)
                .append("/").append(no).append("/").append(page).append(".png\"></div><div class=\"chapter-pages\">");
        for (int p = 1; p <= c.pages; p++) {
            sb.append("<a href=\"").append(c.chapterLink(no, p)).append("\">").append(p).append("</a>");
        }
        html(ex, sb.append("</div>").toString());
    }

    private static String cover(Comic c) {
        return BASE + "/cover/" + c.id + ".png";
    }

    /** A small PNG of one colour, taken from the path, so each cover and page looks different. */
    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(new Color(path.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 60, 80);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}

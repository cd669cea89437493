package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Stand-in: the book API (api.zhuishushenqi.com) and chapter host (chapterup.zhuishushenqi.com) of
 * the novel app. Every answer is computed from the catalogue stubs/data/zhuishu.json and the request;
 * an unknown id answers 404 with {"ok":false}. Covers and avatars are "/cover/{id}.png" and
 * "/avatar/{id}.png" on statics.zhuishushenqi.com (see Placeholder).
 */
final class Zhuishu {

    private static final Gson GSON = new Gson();
    private static final JsonObject DATA = new JsonParser().parse(new InputStreamReader(
            Zhuishu.class.getResourceAsStream("/stubdata/zhuishu.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    private static final Map<String, JsonObject> USERS = byId(table("users"));
    private static final List<JsonObject> SOURCES = table("sources");
    private static final List<JsonObject> BOOKS = table("books");
    private static final List<JsonObject> POSTS = table("posts");
    private static final List<JsonObject> COMMENTS = table("comments");
    private static final List<JsonObject> REVIEWS = table("reviews");
    private static final List<JsonObject> LISTS = table("bookLists");
    private static final Map<String, JsonObject> RANKINGS = byId(table("rankings"));

    static {
        for (int i = 0; i < BOOKS.size(); i++) {
            JsonObject b = BOOKS.get(i);
            String id = String.format("5c1f%020d", i + 1);
            JsonArray ch = b.getAsJsonArray("chapters");
            String last = ch.get(ch.size() - 1).getAsJsonArray().get(1).getAsString();
            b.addProperty("_id", id);
            b.addProperty("cover", "/cover/" + id + ".png");
            b.addProperty("cat", s(b, "majorCate"));
            b.addProperty("longIntro", s(b, "shortIntro"));
            b.addProperty("chaptersCount", ch.size());
            b.addProperty("lastChapter", ch.get(ch.size() - 1).getAsJsonArray().get(0).getAsString());
            b.addProperty("serializeWordCount", b.get("isSerial").getAsBoolean() ? last.length() : -1);
            b.addProperty("hasCp", true);
        }
        for (JsonObject o : concat(POSTS, REVIEWS)) {
            o.addProperty("book", s(BOOKS.get(o.get("book").getAsInt() - 1), "_id"));
        }
        for (JsonObject b : BOOKS) {
            b.addProperty("postCount", find(POSTS, o -> s(o, "book").equals(s(b, "_id"))).size());
        }
        for (JsonObject l : LISTS) {
            JsonArray ids = new JsonArray();
            l.getAsJsonArray("books").forEach(n -> ids.add(s(BOOKS.get(n.getAsInt() - 1), "_id")));
            l.add("books", ids);
        }
    }

    private Zhuishu() {
    }

    /** Rows of a table: its first row names the fields; null cells are left out. */
    private static List<JsonObject> table(String name) {
        JsonArray rows = DATA.getAsJsonArray(name);
        JsonArray head = rows.get(0).getAsJsonArray();
        List<JsonObject> out = new ArrayList<>();
        for (int r = 1; r < rows.size(); r++) {
            JsonObject o = new JsonObject();
            for (int i = 0; i < head.size(); i++) {
                JsonElement v = rows.get(r).getAsJsonArray().get(i);
                if (!v.isJsonNull()) {
                    o.add(head.get(i).getAsString(), v);
                }
            }
            out.add(o);
        }
        return out;
    }

    private static Map<String, JsonObject> byId(List<JsonObject> rows) {
        Map<String, JsonObject> m = new LinkedHashMap<>();
        rows.forEach(o -> m.put(s(o, "_id"), o));
        return m;
    }

    private static List<JsonObject> concat(List<JsonObject> a, List<JsonObject> b) {
        List<JsonObject> l = new ArrayList<>(a);
        l.addAll(b);
        return l;
    }

    private static String s(JsonObject o, String k) {
        return o.has(k) ? o.get(k).getAsString() : "";
    }

    private static boolean has(JsonObject o, String arrayKey, String v) {
        return o.getAsJsonArray(arrayKey).contains(new JsonPrimitive(v));
    }

    /** True when the request leaves the value open (absent or empty) or names it. */
    private static boolean any(String want, String v) {
        return want == null || want.isEmpty() || want.equals(v);
    }

    private static List<JsonObject> find(List<JsonObject> l, Predicate<JsonObject> p) {
        return l.stream().filter(p).collect(Collectors.toList());
    }

    /** Sorted by a field, highest (or newest) first. */
    private static List<JsonObject> sort(List<JsonObject> l, String k) {
        Comparator<JsonObject> c = (a, b) -> a.get(k).getAsJsonPrimitive().isNumber()
                ? Double.compare(b.get(k).getAsDouble(), a.get(k).getAsDouble()) : s(b, k).compareTo(s(a, k));
        return l.stream().sorted(c).collect(Collectors.toList());
    }

    private static <T> List<T> page(List<T> l, Map<String, String> q) {
        int start = Math.min(l.size(), Integer.parseInt(q.getOrDefault("start", "0")));
        return l.subList(start, Math.min(l.size(), start + Integer.parseInt(q.getOrDefault("limit", "20"))));
    }

    private static JsonObject ok(Object... kv) {
        return withOk(obj(kv));
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    private static JsonObject book(String id) {
        return BOOKS.stream().filter(b -> s(b, "_id").equals(id)).findFirst().orElse(null);
    }

    /** A book without its chapters, as every list and the detail show it. */
    private static JsonObject summary(JsonObject b) {
        JsonObject o = b.deepCopy();
        o.remove("chapters");
        return o;
    }

    private static List<JsonObject> summaries(List<JsonObject> l) {
        return l.stream().map(Zhuishu::summary).collect(Collectors.toList());
    }

    private static JsonObject user(String id) {
        JsonObject u = USERS.get(id).deepCopy();
        u.addProperty("avatar", "/avatar/" + id + ".png");
        return u;
    }

    private static JsonObject small(JsonObject b) {
        return obj("_id", s(b, "_id"), "title", s(b, "title"), "cover", s(b, "cover"));
    }

    private static List<JsonObject> comments(String post) {
        List<JsonObject> out = new ArrayList<>();
        Map<String, JsonObject> byId = new HashMap<>();
        for (JsonObject c : find(COMMENTS, c -> s(c, "post").equals(post))) {
            JsonObject o = c.deepCopy();
            o.addProperty("floor", out.size() + 1);
            o.add("author", user(s(c, "author")));
            JsonObject to = byId.get(s(c, "replyTo"));
            if (to != null) {
                o.add("replyTo", obj("_id", s(to, "_id"), "floor", to.get("floor"), "author", to.get("author")));
            }
            byId.put(s(c, "_id"), o);
            out.add(o);
        }
        return out;
    }

    private static JsonObject post(JsonObject p) {
        JsonObject o = p.deepCopy();
        o.add("author", user(s(p, "author")));
        o.add("book", small(book(s(p, "book"))));
        o.addProperty("commentCount", comments(s(p, "_id")).size());
        o.addProperty("updated", s(p, "created"));
        return o;
    }

    private static JsonObject review(JsonObject r) {
        JsonObject o = post(r);
        int yes = r.get("helpful").getAsInt();
        o.add("helpful", obj("yes", yes, "no", 0, "total", yes));
        o.addProperty("likeCount", yes);
        return o;
    }

    private static String sortKey(String sort) {
        return "comment-count".equals(sort) ? "commentCount" : "helpful".equals(sort) ? "likeCount" : "created";
    }

    private static JsonObject listItem(JsonObject l) {
        JsonArray ids = l.getAsJsonArray("books");
        return obj("_id", s(l, "_id"), "id", s(l, "_id"), "title", s(l, "title"), "desc", s(l, "desc"),
                "author", USERS.get(s(l, "author")).get("nickname"), "gender", s(l, "gender"),
                "collectorCount", l.get("collectorCount"), "bookCount", ids.size(),
                "cover", s(book(ids.get(0).getAsString()), "cover"));
    }

    private static JsonObject ranking(JsonObject r) {
        JsonObject o = r.deepCopy();
        JsonObject where = r.has("where") ? r.getAsJsonObject("where") : new JsonObject();
        List<JsonObject> l = find(summaries(BOOKS), b -> (s(r, "gender").isEmpty() || s(r, "gender").equals(s(b, "gender")))
                && where.entrySet().stream().allMatch(e -> e.getValue().equals(b.get(e.getKey()))));
        o.addProperty("cover", "/ranking/" + s(r, "_id") + ".png");
        o.addProperty("collapse", where.has("site"));
        o.add("books", GSON.toJsonTree(sort(l, s(r, "sort"))));
        o.addProperty("total", l.size());
        return o;
    }

    private static List<JsonObject> rankings(String gender) {
        Set<String> sub = new LinkedHashSet<>();
        RANKINGS.values().forEach(r -> Arrays.asList(s(r, "monthRank"), s(r, "totalRank")).forEach(sub::add));
        return RANKINGS.values().stream().filter(r -> !sub.contains(s(r, "_id"))
                && (s(r, "gender").isEmpty() || s(r, "gender").equals(gender))).map(r -> {
                    JsonObject o = ranking(r);
                    o.remove("books");
                    return o;
                }).collect(Collectors.toList());
    }

    private static List<JsonObject> cats(String gender, boolean counts) {
        Map<String, Set<String>> m = new LinkedHashMap<>();
        Map<String, Integer> n = new HashMap<>();
        for (JsonObject b : find(BOOKS, b -> s(b, "gender").equals(gender))) {
            m.computeIfAbsent(s(b, "majorCate"), k -> new LinkedHashSet<>()).add(s(b, "minorCate"));
            n.merge(s(b, "majorCate"), 1, Integer::sum);
        }
        return m.keySet().stream().map(k -> counts ? obj("name", k, "bookCount", n.get(k)) : obj("major", k, "mins", m.get(k)))
                .collect(Collectors.toList());
    }

    /** The answer to a request of the API host, or null for an unknown id. */
    static Object answer(String path, Map<String, String> q) {
        String[] p = path.split("/");
        String query = q.getOrDefault("query", "");
        switch (path) {
            case "/book/recommend":
                return ok("books", summaries(sort(find(BOOKS, b -> s(b, "gender").equals(q.get("gender"))), "latelyFollower")
                        .stream().limit(10).collect(Collectors.toList())));
            case "/book/hot-word":
                return ok("hotWords", sort(BOOKS, "latelyFollower").stream().limit(12).map(b -> s(b, "title"))
                        .collect(Collectors.toList()));
            case "/book/auto-complete":
                Set<String> words = new LinkedHashSet<>();
                BOOKS.forEach(b -> Arrays.asList(s(b, "title"), s(b, "author")).stream()
                        .filter(w -> w.contains(query)).forEach(words::add));
                return ok("keywords", words.stream().limit(10).collect(Collectors.toList()));
            case "/book/fuzzy-search":
                return ok("books", summaries(find(BOOKS, b -> s(b, "title").contains(query) || s(b, "author").contains(query))));
            case "/book/accurate-search":
                return ok("books", summaries(find(BOOKS, b -> s(b, "author").equals(q.get("author")))));
            case "/book/by-tags":
                List<String> tags = Arrays.asList(q.getOrDefault("tags", "").split(","));
                List<JsonObject> tagged = sort(find(BOOKS, b -> tags.stream().anyMatch(t -> has(b, "tags", t))), "latelyFollower");
                return ok("books", summaries(page(tagged, q)), "total", tagged.size());
            case "/book/by-categories":
                String type = q.getOrDefault("type", "hot");
                List<JsonObject> cat = sort(find(BOOKS, b -> s(b, "gender").equals(q.get("gender"))
                        && any(q.get("major"), s(b, "majorCate"))
                        && any(q.get("minor"), s(b, "minorCate"))
                        && !("over".equals(type) && b.get("isSerial").getAsBoolean())),
                        "new".equals(type) ? "updated" : "reputation".equals(type) ? "retentionRatio" : "latelyFollower");
                return ok("books", summaries(page(cat, q)), "total", cat.size());
            case "/book":
                JsonArray raw = new JsonArray();
                Arrays.stream(q.getOrDefault("id", "").split(",")).map(Zhuishu::book).filter(b -> b != null).forEach(b ->
                        raw.add(obj("_id", s(b, "_id"), "author", s(b, "author"), "updated", s(b, "updated"),
                                "chaptersCount", b.get("chaptersCount"), "lastChapter", s(b, "lastChapter"))));
                return raw;
            case "/toc":
                JsonObject b = book(q.get("book"));
                return b == null ? null : SOURCES.stream().map(src -> toc(b, src, false)).collect(Collectors.toList());
            case "/ranking/gender":
                return ok("male", rankings("male"), "female", rankings("female"));
            case "/book-list":
                Instant newest = LISTS.stream().map(l -> Instant.parse(s(l, "created"))).max(Instant::compareTo).get();
                List<JsonObject> lists = sort(find(LISTS, l -> any(q.get("gender"), s(l, "gender"))
                        && (any(q.get("tag"), "") || has(l, "tags", q.get("tag")))
                        && (!"last-seven-days".equals(q.get("duration"))
                        || Instant.parse(s(l, "created")).isAfter(newest.minus(Duration.ofDays(7))))),
                        "created".equals(q.get("sort")) ? "created" : "collectorCount");
                return ok("bookLists", page(lists, q).stream().map(Zhuishu::listItem).collect(Collectors.toList()),
                        "total", lists.size());
            case "/book-list/tagType":
                Set<String> used = new LinkedHashSet<>();
                LISTS.forEach(l -> l.getAsJsonArray("tags").forEach(t -> used.add(t.getAsString())));
                List<JsonObject> groups = new ArrayList<>();
                DATA.getAsJsonArray("listTagTypes").forEach(g -> {
                    List<String> t = new ArrayList<>();
                    g.getAsJsonObject().getAsJsonArray("tags").forEach(e -> t.add(e.getAsString()));
                    t.retainAll(used);
                    if (!t.isEmpty()) {
                        groups.add(obj("name", s(g.getAsJsonObject(), "name"), "tags", t));
                    }
                });
                return ok("data", groups);
            case "/cats/lv2/statistics":
                return ok("male", cats("male", true), "female", cats("female", true));
            case "/cats/lv2":
                return ok("male", cats("male", false), "female", cats("female", false));
            case "/post/review/best-by-book":
                return book(q.get("book")) == null ? null : ok("reviews", sort(find(REVIEWS, r -> s(r, "book")
                        .equals(q.get("book"))).stream().map(Zhuishu::review).collect(Collectors.toList()), "likeCount")
                        .stream().limit(3).collect(Collectors.toList()));
            case "/post/review/by-book":
            case "/post/by-book":
                if (book(q.get("book")) == null) {
                    return null;
                }
                boolean rev = path.contains("review");
                List<String> types = Arrays.asList(q.getOrDefault("type", "").split(","));
                List<JsonObject> posts = sort(find(rev ? REVIEWS : POSTS, o -> s(o, "book").equals(q.get("book"))
                        && (rev || !q.containsKey("type") || types.contains(s(o, "type")))).stream()
                        .map(rev ? Zhuishu::review : Zhuishu::post).collect(Collectors.toList()), sortKey(q.get("sort")));
                return ok(rev ? "reviews" : "posts", page(posts, q), "total", posts.size());
            default:
                return byId(p, q);
        }
    }

    /** Paths that carry an id: /book/{id}, /book/{id}/recommend, /toc/{id}, /ranking/{id}, /book-list/{id}, /post/{id}... */
    private static Object byId(String[] p, Map<String, String> q) {
        String id = p.length > 2 ? p[2] : "";
        String more = p.length > 3 ? p[3] + (p.length > 4 ? "/" + p[4] : "") : "";
        JsonObject b = book(id);
        // Reviews are posts too: /post/{id} answers both.
        JsonObject post = Stream.concat(POSTS.stream(), REVIEWS.stream())
                .filter(o -> s(o, "_id").equals(id)).findFirst().orElse(null);
        switch (p[1] + "/" + more) {
            case "book/":
                return b == null ? null : withOk(summary(b));
            case "book/recommend":
                return b == null ? null : ok("books", summaries(sort(find(BOOKS, o -> o != b && s(o, "gender").equals(s(b, "gender"))
                        && (s(o, "majorCate").equals(s(b, "majorCate")) || s(o, "author").equals(s(b, "author")))),
                        "latelyFollower")));
            case "toc/":
                String[] t = id.split("_");
                JsonObject tb = book(t[0]);
                JsonObject src = SOURCES.stream().filter(o -> t.length == 1 || s(o, "source").equals(t[1])).findFirst().orElse(null);
                return tb == null || src == null ? null : withOk(toc(tb, src, true));
            case "ranking/":
                return RANKINGS.containsKey(id) ? ok("ranking", ranking(RANKINGS.get(id))) : null;
            case "book-list/":
                JsonObject l = LISTS.stream().filter(o -> s(o, "_id").equals(id)).findFirst().orElse(null);
                if (l == null) {
                    return null;
                }
                JsonObject d = listItem(l);
                d.add("author", user(s(l, "author")));
                d.add("tags", l.get("tags"));
                d.addProperty("created", s(l, "created"));
                d.addProperty("updated", s(l, "created"));
                JsonArray books = new JsonArray();
                l.getAsJsonArray("books").forEach(i -> books.add(obj("book", summary(book(i.getAsString())), "comment", "")));
                d.add("books", books);
                d.addProperty("total", books.size());
                return ok("bookList", d);
            case "book-list/recommend":
                return b == null ? null : ok("booklists", sort(find(LISTS, o -> has(o, "books", id)), "collectorCount").stream()
                        .limit(Integer.parseInt(q.getOrDefault("limit", "3"))).map(Zhuishu::listItem).collect(Collectors.toList()));
            case "post/":
                return post == null ? null : ok("post", post(post));
            case "post/comment/best":
                return post == null ? null : ok("comments", sort(comments(id), "likeCount").stream().limit(3)
                        .collect(Collectors.toList()));
            case "post/comment":
                return post == null ? null : ok("comments", page(comments(id), q), "total", comments(id).size());
            default:
                return null;
        }
    }

    private static JsonObject withOk(JsonObject o) {
        o.addProperty("ok", true);
        return o;
    }

    /** A source of a book: its summary (as /toc?book= lists it) or with its chapters. */
    private static JsonObject toc(JsonObject b, JsonObject src, boolean chapters) {
        String id = s(b, "_id");
        String link = "http://" + s(src, "host") + "/" + id;
        JsonObject o = new JsonObject();
        o.addProperty("_id", id + "_" + s(src, "source"));
        o.addProperty("book", id);
        o.addProperty("name", s(src, "name"));
        o.addProperty("source", s(src, "source"));
        o.addProperty("host", s(src, "host"));
        o.addProperty("link", link);
        o.addProperty("updated", s(b, "updated"));
        o.addProperty("lastChapter", s(b, "lastChapter"));
        o.addProperty("chaptersCount", b.get("chaptersCount").getAsInt());
        o.addProperty("isCharge", false);
        if (chapters) {
            JsonArray ch = new JsonArray();
            JsonArray all = b.getAsJsonArray("chapters");
            for (int i = 0; i < all.size(); i++) {
                JsonObject c = new JsonObject();
                c.addProperty("title", all.get(i).getAsJsonArray().get(0).getAsString());
                c.addProperty("link", link + "/" + i);
                c.addProperty("id", id + "-" + i);
                c.addProperty("currency", 0);
                c.addProperty("isVip", false);
                ch.add(c);
            }
            o.add("chapters", ch);
        }
        return o;
    }

    /** GET /chapter/{link}: the link is ".../{bookId}/{index}", sent whole, as is or encoded (once or twice). */
    private static Object chapter(String raw) throws IOException {
        String link = URLDecoder.decode(raw.substring(raw.indexOf("/chapter/") + 9), "UTF-8");
        String[] seg = (link.contains("%2F") ? URLDecoder.decode(link, "UTF-8") : link).split("/");
        JsonObject b = seg.length > 1 ? book(seg[seg.length - 2]) : null;
        int n = seg.length > 1 && seg[seg.length - 1].matches("\\d{1,4}") ? Integer.parseInt(seg[seg.length - 1]) : -1;
        if (b == null || n >= b.getAsJsonArray("chapters").size() || n < 0) {
            return null;
        }
        JsonArray c = b.getAsJsonArray("chapters").get(n).getAsJsonArray();
        return ok("chapter", obj("title", c.get(0), "body", c.get(1), "isVip", false, "currency", n));
    }

    static void api(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String kv : query == null ? new String[0] : query.split("&")) {
            int i = kv.indexOf('=');
            q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        reply(ex, answer(ex.getRequestURI().getPath(), q));
    }

    static void chapter(HttpExchange ex) throws IOException {
        reply(ex, chapter(ex.getRequestURI().getRawPath()));
    }

    private static void reply(HttpExchange ex, Object answer) throws IOException {
        StubServer.send(ex, answer == null ? 404 : 200, "application/json; charset=utf-8",
                answer == null ? "{\"ok\":false,\"msg\":\"not found\"}" : GSON.toJson(answer));
    }
}

package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in: the comic site www.ishuhui.net of the novel app's manhua screens, from
 * stubs/data/manhua.json. JSON: /ComicBooks/GetNewChapters?ids=[2, 12] answers the
 * newest chapter of each known comic with its book; /ComicBooks/GetChapterList?id=2&amp;PageIndex=0
 * answers the comic and a page of its chapters, newest first, pageSize a page. Pages:
 * /ComicBooks/ReadComicBooksToIso/{chapterId}; covers /cover/{id}.png. Chapter id = comic id * 1000 + number.
 */
final class Manhua {

    private static final JsonObject DATA = new JsonParser().parse(new InputStreamReader(
            Manhua.class.getResourceAsStream("/stubdata/manhua.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    private static final int PAGE_SIZE = DATA.get("pageSize").getAsInt();
    private static final String BASE = "http://www.ishuhui.net";

    private Manhua() {
    }

    static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        if (path.startsWith("/cover/")) {
            Placeholder.serve(ex);
        } else if (path.startsWith("/ComicBooks/ReadComicBooksToIso/")) {
            int id = Integer.parseInt(path.substring(path.lastIndexOf('/') + 1));
            JsonObject comic = comic(id / 1000);
            String title = comic == null ? "" : comic.get("Title").getAsString();
            StubServer.send(ex, comic == null ? 404 : 200, "text/html; charset=utf-8",
                    "<html><head><title>" + title + " 第" + id % 1000 + "话</title></head><body></body></html>");
        } else if (path.equals("/ComicBooks/GetNewChapters")) {
            JsonArray list = new JsonArray();
            for (String id : param(query, "ids").replaceAll("[\\[\\] ]", "").split(",")) {
                JsonObject comic = id.isEmpty() ? null : comic(Integer.parseInt(id));
                if (comic != null) {
                    JsonObject chapter = chapter(comic, comic.get("chapters").getAsInt());
                    chapter.add("Book", book(comic));
                    list.add(chapter);
                }
            }
            send(ex, null, 0, list);
        } else if (path.equals("/ComicBooks/GetChapterList")) {
            JsonObject comic = comic(Integer.parseInt(param(query, "id")));
            if (comic == null) {
                StubServer.send(ex, 404, "application/json", "{\"IsError\":true,\"ErrMsg\":\"not found\"}");
                return;
            }
            int page = Integer.parseInt(param(query, "PageIndex"));
            JsonArray list = new JsonArray();
            for (int n = comic.get("chapters").getAsInt() - page * PAGE_SIZE, end = Math.max(0, n - PAGE_SIZE); n > end; n--) {
                list.add(chapter(comic, n));
            }
            send(ex, book(comic), page, list);
        } else {
            StubServer.send(ex, 404, "application/json", "{\"IsError\":true,\"ErrMsg\":\"not found\"}");
        }
    }

    private static void send(HttpExchange ex, JsonObject parent, int page, JsonArray list) throws IOException {
        JsonObject ret = new JsonObject();
        ret.add("ParentItem", parent);
        ret.addProperty("PageSize", PAGE_SIZE);
        ret.addProperty("PageIndex", page);
        ret.addProperty("ListCount", list.size());
        ret.add("List", list);
        JsonObject body = new JsonObject();
        body.addProperty("IsError", false);
        body.addProperty("ErrCode", "0");
        body.add("Return", ret);
        StubServer.send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(body));
    }

    private static JsonObject comic(int id) {
        for (com.google.gson.JsonElement e : DATA.getAsJsonArray("comics")) {
            if (e.getAsJsonObject().get("Id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject book(JsonObject comic) {
        JsonObject book = comic.deepCopy();
        book.remove("chapters");
        book.addProperty("LastChapterNo", comic.get("chapters").getAsInt());
        book.addProperty("FrontCover", BASE + "/cover/" + comic.get("Id").getAsInt() + ".png");
        return book;
    }

    private static JsonObject chapter(JsonObject comic, int n) {
        int id = comic.get("Id").getAsInt();
        JsonObject c = new JsonObject();
        c.addProperty("Id", id * 1000 + n);
        c.addProperty("BookId", id);
        c.addProperty("Sort", n);
        c.addProperty("ChapterNo", n);
        c.addProperty("Title", comic.get("Title").getAsString() + " " + n);
        c.addProperty("FrontCover", BASE + "/cover/" + id + "_" + n + ".png");
        c.addProperty("RefreshTimeStr", String.format("2018-%02d-%02d", 1 + n / 28 % 12, 1 + n % 28));
        return c;
    }

    private static String param(String query, String name) throws IOException {
        for (String kv : String.valueOf(query).split("&")) {
            if (kv.startsWith(name + "=")) {
                return URLDecoder.decode(kv.substring(name.length() + 1), "UTF-8");
            }
        }
        return "";
    }
}

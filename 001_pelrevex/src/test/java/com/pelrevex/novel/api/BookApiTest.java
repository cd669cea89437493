/*
 * Checks how BookApi addresses a chapter request. A local HTTP server on a free port is made the
 * JVM's HTTP proxy, so the request reaches it with the real host in the Host header. The handler
 * records that host and the raw path in seen, then answers with a fixed JSON chapter. The test
 * checks the parsed title and body.
 */
package com.pelrevex.novel.api;

import static org.junit.Assert.assertEquals;

import com.pelrevex.novel.bean.ReadChapter;
import com.pelrevex.novel.utils.AppContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class BookApiTest {
    private HttpServer server;
    private String seen;

    @Before
    public void setUp() throws IOException {
        AppContext.init(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free port, which is read back to set the proxy port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // getRawPath keeps the percent escapes, so the check sees exactly how the link was
                // encoded.
                seen = exchange.getRequestHeaders().getFirst("Host") + " " + exchange.getRequestURI().getRawPath();
                byte[] body = "{\"ok\":true,\"chapter\":{\"title\":\"第一章\",\"body\":\"正文\"}}".getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        // The proxy is set as JVM-wide properties, so tearDown must clear them.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void tearDown() {
        // Cleared so later tests in the same JVM do not send requests to a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    @Test
    public void chapterLinkGoesToTheChapterHostAsOnePathValue() {
        ReadChapter chapter = BookApi.getInstance().getChapter("http://vip.example/book/1?c=2").toBlocking().first();
        // The whole link travels as one path segment: slashes become %2F and ? becomes %3F, while
        // : and = stay as they are.
        assertEquals("chapterup.zhuishushenqi.com /chapter/http:%2F%2Fvip.example%2Fbook%2F1%3Fc=2", seen);
        assertEquals("第一章", chapter.chapter.title);
        assertEquals("正文", chapter.chapter.body);
    }
}

/*
 * Serves the same chapter text in two encodings to check how NovelSiteApi decodes HTML pages. A
 * path containing utf8 gets UTF-8 bytes and a content type naming that charset. Any other path
 * gets GBK bytes with a bare text/html type. Both fetches must return the same string, so a page
 * that names no charset has to be read as GBK.
 */
package com.pelrevex.novel.api;

import static org.junit.Assert.assertEquals;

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
public class NovelSiteApiTest {
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws IOException {
        AppContext.init(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                boolean named = exchange.getRequestURI().getPath().contains("utf8");
                byte[] body = "第一章 开端".getBytes(named ? "UTF-8" : "GBK");
                // Only the utf8 response names its charset; the other leaves the choice to the
                // client.
                exchange.getResponseHeaders().set("Content-Type", named ? "text/html; charset=utf-8" : "text/html");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void sitePagesAreReadInTheirNamedCharsetElseGbk() {
        NovelSiteApi api = NovelSiteApi.getInstance();
        // book/1.html has no utf8 in its path, so this fetch gets GBK bytes without a declared
        // charset.
        assertEquals("第一章 开端", api.fetchBookPage(base + "book/1.html").toBlocking().first());
        assertEquals("第一章 开端", api.fetchChapterPage(base + "utf8/1.html").toBlocking().first());
    }
}

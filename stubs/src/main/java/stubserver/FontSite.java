package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in: the reader's font host (cdn.example). Every .ttf/.otf path is answered with the same
 * small font file (Noto Sans Ogham, SIL Open Font License), under whatever name was asked for.
 */
final class FontSite {
    static final String HOST = "cdn.example";

    private FontSite() {
    }

    static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().toLowerCase();
        if (!path.endsWith(".ttf") && !path.endsWith(".otf")) {
            StubServer.send(ex, 404, "text/plain", "not found");
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = FontSite.class.getResourceAsStream("/stubdata/font/NotoSansOgham-Regular.ttf")) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        StubServer.send(ex, 200, "font/ttf", out.toByteArray());
    }
}

/*
 * Runs an embedded NanoHTTPD server for as long as the screen lives: loadData starts it on a free
 * port and shows the address to open in a browser, and onDestroy stops it. Every request gets the
 * same upload form. NanoHTTPD parses a POST into a temp file and a file name. receive copies the
 * file into the wifi subfolder of the book folder and adds it to BookshelfRepository as a local
 * book. The result, success or error, shows as a line under the form.
 */
package com.pelrevex.novel.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.bean.RecommendBook;
import com.pelrevex.novel.config.AppConfig;
import com.pelrevex.novel.speech.BookshelfRepository;
import com.pelrevex.novel.ui.activity.base.TitleBarActivity;
import com.pelrevex.novel.utils.Md5Utils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;
import okio.BufferedSink;
import okio.Okio;

/**
 * WiFi book transfer: while this screen is open, a small web server on this device takes .txt
 * uploads from a browser on the same network; each one is saved and put on the shelf as a local
 * book.
 */
public class WifiTransferBookActivity extends TitleBarActivity {

    /**
     * serve fills %s with a paragraph holding the result of the request; on a plain GET that
     * paragraph is empty.
     */
    private static final String FORM = "<html><head><meta charset=\"utf-8\"><title>WiFi传书</title></head><body>"
            + "<form method=\"post\" enctype=\"multipart/form-data\">"
            + "<input type=\"file\" name=\"file\" accept=\".txt\"> <input type=\"submit\" value=\"上传\">"
            + "</form>%s</body></html>";

    private TransferServer server;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, WifiTransferBookActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_transfer);
    }

    @Override
    protected void initTitleBar() {
        setTitleText("WiFi传书");
    }

    @Override
    protected void loadData() {
        TextView addressView = findViewById(R.id.activity_wifi_transfer_address);
        server = new TransferServer();
        try {
            // true makes the server threads daemons. The port is read only after start, because it
            // is chosen then.
            server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            addressView.setText("http://" + getIpAddress() + ":" + server.getListeningPort());
        } catch (IOException e) {
            // On failure the address line shows the error instead, and the server handles no
            // requests.
            addressView.setText("服务启动失败：" + e.getMessage());
        }
    }

    /** The WiFi address; without WiFi, this device itself. */
    private String getIpAddress() {
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // WifiInfo keeps the IPv4 address with its first octet in the lowest byte, so the bytes
        // are read from low to high: bytes 192, 168, 1, 5 give 192.168.1.5. An ip of 0, meaning no
        // address, falls back to loopback.
        int ip = wifi == null ? 0 : wifi.getConnectionInfo().getIpAddress();
        return ip == 0 ? "127.0.0.1"
                : (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    @Override
    protected void onDestroy() {
        if (server != null) {
            server.stop();
        }
        super.onDestroy();
    }

    /** Saves an upload under the book folder and adds it to the shelf as FileSystemActivity does. */
    private String receive(String name, String tempPath) throws IOException {
        // The check is case-sensitive, so A.TXT is refused.
        if (name == null || !name.endsWith(".txt")) {
            return "只支持txt文件";
        }
        // Keeps only the last element of the uploaded name, so dir/a.txt is saved as a.txt; an
        // existing file of that name is overwritten.
        File file = new File(AppConfig.BOOK_DIR + "wifi", new File(name).getName());
        file.getParentFile().mkdirs();
        BufferedSink sink = Okio.buffer(Okio.sink(file));
        sink.writeAll(Okio.source(new File(tempPath)));
        sink.close();
        RecommendBook book = new RecommendBook();
        book.isFromSD = true;
        // The id is the MD5 of the saved path, so a second upload of the same name maps to the
        // same shelf id.
        book._id = Md5Utils.md5(file.getAbsolutePath());
        book.cover = file.getAbsolutePath();
        book.title = file.getName();
        book.updated = file.lastModified() + "";
        BookshelfRepository.getInstance().addRecommendBook(book);
        return "已上传：" + file.getName();
    }

    private class TransferServer extends NanoHTTPD {
        TransferServer() {
            // Port 0 lets the system pick a free port; getListeningPort reports it.
            super(0);
        }

        @Override
        public Response serve(IHTTPSession session) {
            String message = "";
            if (Method.POST.equals(session.getMethod())) {
                Map<String, String> files = new HashMap<>();
                try {
                    // Browsers send the file name in UTF-8 without saying so.
                    session.getHeaders().put("content-type", session.getHeaders().get("content-type") + "; charset=UTF-8");
                    session.parseBody(files);
                    // After parseBody, the files map holds the temp path of the part named file,
                    // and the parameters hold its original file name.
                    List<String> names = session.getParameters().get("file");
                    message = files.containsKey("file") && names != null
                            ? receive(names.get(0), files.get("file")) : "请选择文件";
                } catch (IOException | ResponseException e) {
                    message = "上传失败：" + e.getMessage();
                }
            }
            return newFixedLengthResponse(Response.Status.OK, MIME_HTML, String.format(FORM, "<p>" + message + "</p>"));
        }
    }
}

// Stand-in for thin-downloadmanager's ThinDownloadManager (com.thin.downloadmanager): hands each
// request on to OkHttp, writes the body to the destination path and reports progress (when the
// whole percent changes), completion or failure to the request's listener on the main thread.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ThinDownloadManager {
    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public int add(DownloadRequest request) {
        client.newCall(new Request.Builder().url(request.uri.toString()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(request, -1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        failed(request, response.code(), response.message());
                        return;
                    }
                    save(request, body);
                } catch (IOException e) {
                    failed(request, -1, String.valueOf(e.getMessage()));
                }
            }
        });
        // In this stub the id is the request's hash code, so a retry or a second add of one
        // request gets the same id. The library hands out a new increasing id for each request it
        // queues.
        return request.hashCode();
    }

    private void save(DownloadRequest request, ResponseBody body) throws IOException {
        File file = new File(request.destination.getPath());
        file.getParentFile().mkdirs();
        long total = body.contentLength(), done = 0;
        int percent = -1;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                done += n;
                int now = total > 0 ? (int) (done * 100 / total) : 0;
                if (now != percent) {
                    percent = now;
                    final long d = done;
                    main.post(() -> request.listener.onProgress(request, total, d, now));
                }
            }
        }
        main.post(() -> request.listener.onDownloadComplete(request));
    }

    private void failed(DownloadRequest request, int code, String message) {
        if (request.retryPolicy.retry()) {
            add(request);
        } else {
            main.post(() -> request.listener.onDownloadFailed(request, code, message));
        }
    }
}

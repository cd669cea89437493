/*
 * Queues file downloads on a ThinDownloadManager. enqueueDownload turns a URL and a target path
 * into a DownloadRequest with the library's default retry policy, high priority and the caller's
 * status listener, then returns at once while the manager runs it.
 */
package com.pelrevex.novel.speech;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;

public class DownloadHelper {

    private ThinDownloadManager downloadManager;
    private static DownloadHelper instance;


    public static DownloadHelper getInstance() {
        if (instance == null) {
            synchronized (DownloadHelper.class) {
                if (instance == null) {
                    instance = new DownloadHelper();
                }
            }
        }
        return instance;
    }


    /**
     * The constructor is public, so each new DownloadHelper gets its own ThinDownloadManager;
     * getInstance shares one.
     */
    public DownloadHelper() {
        downloadManager = new ThinDownloadManager();
    }

    public void enqueueDownload(Context context,
                                String downUrl, String targetPath,
                                DownloadStatusListenerV1 listener) {
        // A null context or an empty URL or path returns quietly, without calling the listener;
        // the context is only checked, not otherwise used.
        if (context == null || TextUtils.isEmpty(downUrl) || TextUtils.isEmpty(targetPath)) {
            return;
        }
        Uri downloadUri = Uri.parse(downUrl);
        // Parsed as a Uri, so a plain path such as "/sdcard/a.apk" becomes a Uri with that path
        // and no scheme.
        Uri destinationUri = Uri.parse(targetPath);
        DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                .setRetryPolicy(new DefaultRetryPolicy())
                .setDestinationURI(destinationUri)
                .setPriority(DownloadRequest.Priority.HIGH)
                .setStatusListener(listener);
        downloadManager.add(downloadRequest);
    }
}

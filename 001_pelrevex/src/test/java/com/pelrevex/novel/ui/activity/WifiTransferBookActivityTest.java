/*
 * Runs the WiFi transfer screen under Robolectric on the DbTestBase database, reads the address it
 * shows, and posts multipart forms to it from a worker thread. A .txt upload must be saved and
 * added to the bookshelf, while other file types are refused with a message on the returned page.
 * After the activity goes through pause, stop and destroy, a further upload must fail with an
 * IOException, showing the server has stopped. The files left under the wifi book directory are
 * deleted at the end.
 */
package com.pelrevex.novel.ui.activity;

import android.widget.TextView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.db.DbTestBase;
import com.pelrevex.novel.bean.RecommendBook;
import com.pelrevex.novel.speech.BookshelfRepository;
import com.pelrevex.novel.config.AppConfig;
import com.pelrevex.novel.utils.AppContext;
import com.pelrevex.novel.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** WiFi transfer: a .txt uploaded to the shown address lands on the shelf; closing stops the server. */
@RunWith(RobolectricTestRunner.class)
public class WifiTransferBookActivityTest extends DbTestBase {

    @Test
    public void uploadedTxtShowsOnShelf() throws Exception {
        // Runs before the screen is built, so AppContext already holds the application when setup
        // runs.
        AppContext.init(RuntimeEnvironment.getApplication());
        ActivityController<WifiTransferBookActivity> screen = Robolectric.buildActivity(WifiTransferBookActivity.class).setup();
        final String address = ((TextView) screen.get().findViewById(R.id.activity_wifi_transfer_address)).getText().toString();
        assertTrue(address, address.matches("http://127\\.0\\.0\\.1:\\d+"));

        String page = upload(address, "远方.txt");
        assertTrue(page, page.contains("已上传：远方.txt"));
        // The refused .jpg must not reach the shelf, which is why exactly one book is expected
        // below.
        page = upload(address, "cover.jpg");
        assertTrue(page, page.contains("只支持txt文件"));
        List<RecommendBook> shelf = BookshelfRepository.getInstance().getRecommendBooks();
        assertEquals(1, shelf.size());
        assertEquals("远方.txt", shelf.get(0).title);
        assertTrue(shelf.get(0).isFromSD);
        // Here the book's cover field holds the saved file's path, and that file's bytes, read as
        // UTF-8, must equal the uploaded body exactly.
        assertEquals("第一章 启程", new String(java.nio.file.Files.readAllBytes(new File(shelf.get(0).cover).toPath()), "UTF-8"));

        // Steps through the lifecycle in order up to destroy, after which the server must no
        // longer accept connections.
        screen.pause().stop().destroy();
        try {
            upload(address, "迟到.txt");
            fail("server still running");
        } catch (ExecutionException expected) {
            // get wraps the Callable's failure in ExecutionException, so the connection error is
            // found as its cause.
            assertTrue(expected.getCause() instanceof IOException);
        }
        // Only the wifi subfolder is removed, and only when every assertion above has passed.
        FileUtils.deleteFileOrDirectory(new File(AppConfig.BOOK_DIR + "wifi"));
    }

    /** Posts the form from another thread, as a browser on the network would. */
    private static String upload(final String address, final String name) throws Exception {
        // Each call uses a new single-thread executor, and get waits at most 20 seconds before
        // throwing TimeoutException.
        return Executors.newSingleThreadExecutor().submit(new Callable<String>() {
            @Override
            public String call() throws IOException {
                // Both uploads send the same body under the part name file, so only the filename's
                // extension differs between an accepted and a refused upload.
                RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("file", name, RequestBody.create(MediaType.parse("text/plain"), "第一章 启程"))
                        .build();
                return new OkHttpClient().newCall(new Request.Builder().url(address).post(body).build())
                        .execute().body().string();
            }
        }).get(20, TimeUnit.SECONDS);
    }
}

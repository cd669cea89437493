package com.pelrevex.novel.usecase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.pelrevex.novel.bean.HotWord;
import com.pelrevex.novel.usecase.exception.NetException;
import com.pelrevex.novel.usecase.impl.search.HotWordUseCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CachedRequestTest extends ServerTestBase {

    @Test
    public void cacheFirstThenNetworkAndOfflineError() throws Exception {
        // first run: nothing cached, the network answers
        Collector<HotWord> first = run(new HotWordUseCase());
        assertEquals(Arrays.asList(2), first.sources);
        assertFalse(first.data.get(0).hotWords.isEmpty());

        // second run: the cached copy, then the network
        Collector<HotWord> second = run(new HotWordUseCase());
        assertEquals(Arrays.asList(1, 2), second.sources);
        assertEquals(first.data.get(0).hotWords, second.data.get(0).hotWords);

        // offline: the cached copy, then the error callback
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Collector<HotWord> offline = run(new HotWordUseCase());
        assertEquals(Arrays.asList(1), offline.sources);
        assertEquals(NetException.ERROR_NO_NET, offline.errorCode);
        assertTrue(offline.done);
    }
}

/*
 * Checks the cache-then-network order shared by the use cases, using ServerTestBase's stub server
 * and Collector. The source list records where each result came from: 1 for the cached copy and 2
 * for the network, as the assertions show. Errors land in errorCode, and onCompleted still runs
 * after them.
 */
package com.pelrevex.novel.usecase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.pelrevex.novel.bean.BookDetail;
import com.pelrevex.novel.bean.HotWord;
import com.pelrevex.novel.usecase.exception.NetException;
import com.pelrevex.novel.usecase.impl.RankingUseCase;
import com.pelrevex.novel.usecase.impl.book.BookDetailRequest;
import com.pelrevex.novel.usecase.impl.search.HotWordUseCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CachedRequestTest extends ServerTestBase {

    @Test
    public void cacheFirstThenNetworkAndOfflineError() throws Exception {
        // first run: nothing cached, the network answers
        Collector<HotWord> first = run(new HotWordUseCase());
        // The first run has only a network result, and storing it is what lets the second run hand
        // on source 1 and then source 2 with the same words.
        assertEquals(Arrays.asList(2), first.sources);
        assertFalse(first.data.get(0).hotWords.isEmpty());

        // second run: the cached copy, then the network
        Collector<HotWord> second = run(new HotWordUseCase());
        assertEquals(Arrays.asList(1, 2), second.sources);
        assertEquals(first.data.get(0).hotWords, second.data.get(0).hotWords);

        // offline: the cached copy, then the error callback
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null network info puts the app offline: the cached copy arrives, then ERROR_NO_NET, and
        // the request still completes.
        shadowOf(cm).setActiveNetworkInfo(null);
        Collector<HotWord> offline = run(new HotWordUseCase());
        assertEquals(Arrays.asList(1), offline.sources);
        assertEquals(NetException.ERROR_NO_NET, offline.errorCode);
        assertTrue(offline.done);
    }

    @Test
    public void cacheKeyHoldsTheParametersAndAServerErrorEndsTheRequest() throws Exception {
        // The cache key includes the ranking id. After one run, a request for the same id finds a
        // cached copy, while a different id finds none.
        run(new RankingUseCase("54d42d92321052167dfb75e3"));
        assertNotNull(new RankingUseCase("54d42d92321052167dfb75e3").getCachedData());
        assertNull(new RankingUseCase("54d42e72d9de23382e6877fb").getCachedData());

        // an unknown book: the error callback, then onCompleted
        Collector<BookDetail> missing = run(new BookDetailRequest("no-such-book"));
        // run() returns only after onCompleted, so an empty data list together with
        // ERROR_NET_ERROR shows that the error ended the request without a result.
        assertTrue(missing.data.isEmpty());
        assertEquals(NetException.ERROR_NET_ERROR, missing.errorCode);
    }
}

/*
 * Starts a request whose results go to the subscriber; the returned Subscription can cancel it.
 */
package com.pelrevex.comic.lib.usecase.base;

import rx.Subscriber;
import rx.Subscription;

public interface UseCase<T> {
    Subscription execute(Subscriber<T> subscriber);
}

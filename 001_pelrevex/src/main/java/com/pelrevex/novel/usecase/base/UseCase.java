/*
 * Base use case: holds a subscription, empty until set, and declares buildObservable.
 */
package com.pelrevex.novel.usecase.base;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.Subscriptions;

public abstract class UseCase {

    protected Subscription subscription = Subscriptions.empty();

    public abstract Observable buildObservable();

}

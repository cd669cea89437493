/*
 * Another name for ResultSubscriber; it adds no behaviour.
 */
package com.pelrevex.novel.usecase.callback;

import com.pelrevex.novel.usecase.subscriber.ResultSubscriber;

public abstract class UseCaseCallback<T> extends ResultSubscriber<T> {
}

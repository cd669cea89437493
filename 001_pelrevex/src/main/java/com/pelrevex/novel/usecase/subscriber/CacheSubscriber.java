/*
 * An empty subclass of ResultSubscriber that inherits all its callbacks.
 */
package com.pelrevex.novel.usecase.subscriber;

public abstract class CacheSubscriber<T> extends ResultSubscriber<T> {
}

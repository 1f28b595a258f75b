package com.pritatix.sdk.callback;

/**
 * The caller's callback: each SDK job hands its result to call once.
 */
public interface Callable<T> {
    void call(T t);
}

package com.huawei.hms.support.api.client;

/**
 * Stand-in for the HMS SDK's {@code ResultCallback} (Huawei Mobile Services, push SDK 2.x): told
 * the result of a {@link PendingResult}. A stand-in: it connects to no service.
 */
public interface ResultCallback<R> {
    void onResult(R result);
}

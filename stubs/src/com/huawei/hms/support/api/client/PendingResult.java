package com.huawei.hms.support.api.client;

/**
 * Stand-in for the HMS SDK's {@code PendingResult} (Huawei Mobile Services, push SDK 2.x): the
 * result of a call to the HMS service, waited for or handed to a callback. A stand-in: it connects
 * to no service, so the result is known at once.
 */
public class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /** Returns the result; nothing is pending in this stand-in, so it never blocks. */
    public R await() {
        return result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}

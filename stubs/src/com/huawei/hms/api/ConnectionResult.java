package com.huawei.hms.api;

/**
 * Stand-in for the HMS SDK's {@code ConnectionResult} (Huawei Mobile Services, push SDK 2.x): why a
 * {@link HuaweiApiClient} could not connect. A stand-in: it connects to no service.
 */
public class ConnectionResult {

    /** The HMS service is not on the device, which is always the case with this stand-in. */
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

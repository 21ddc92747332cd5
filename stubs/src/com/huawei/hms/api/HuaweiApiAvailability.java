package com.huawei.hms.api;

import android.app.Activity;

/**
 * Stand-in for the HMS SDK's {@code HuaweiApiAvailability} (Huawei Mobile Services, push SDK 2.x).
 * A stand-in: it connects to no service, so no connection error can be resolved by the user.
 */
public class HuaweiApiAvailability {

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    /** No HMS service can be installed or updated through this stand-in, so always false. */
    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    /** Nothing to resolve: there is no HMS service to install or update. */
    public void resolveError(Activity activity, int errorCode, int requestCode) {
    }
}

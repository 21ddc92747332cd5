package com.huawei.hms.support.api.push;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

/**
 * Stand-in for the HMS SDK's {@code HuaweiPushApi} (Huawei Mobile Services, push SDK 2.x): the push
 * calls, reached through {@link HuaweiPush#HuaweiPushApi}. A stand-in: it connects to no service.
 */
public interface HuaweiPushApi {

    /** Asks for this device's push token; the token itself would come by broadcast. */
    PendingResult<TokenResult> getToken(HuaweiApiClient client);

    /** Asks for the state of the push channel; the state would come by broadcast. */
    void getPushState(HuaweiApiClient client);

    /** Allows or stops the delivery of plain push messages to the app. */
    void enableReceiveNormalMsg(HuaweiApiClient client, boolean enable);
}

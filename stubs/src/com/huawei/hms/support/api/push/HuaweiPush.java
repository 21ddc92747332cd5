package com.huawei.hms.support.api.push;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.entity.push.TokenResp;

/**
 * Stand-in for the HMS SDK's {@code HuaweiPush} (Huawei Mobile Services, push SDK 2.x): the push
 * API to add to a {@link HuaweiApiClient}, and its calls. A stand-in: it connects to no service,
 * so a token request always fails and the other calls do nothing.
 */
public class HuaweiPush {

    /** Return code of a token request that could not reach the HMS service (0 means success). */
    private static final int NOT_CONNECTED = 1;

    public static final Api PUSH_API = new Api();

    public static final HuaweiPushApi HuaweiPushApi = new HuaweiPushApi() {
        @Override
        public PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            return new PendingResult<>(new TokenResult(new TokenResp(NOT_CONNECTED)));
        }

        @Override
        public void getPushState(HuaweiApiClient client) {
        }

        @Override
        public void enableReceiveNormalMsg(HuaweiApiClient client, boolean enable) {
        }
    };
}

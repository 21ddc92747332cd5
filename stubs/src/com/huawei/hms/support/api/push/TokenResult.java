package com.huawei.hms.support.api.push;

import com.huawei.hms.support.api.entity.push.TokenResp;

/**
 * Stand-in for the HMS SDK's {@code TokenResult} (Huawei Mobile Services, push SDK 2.x): the result
 * of {@link HuaweiPushApi#getToken}. A stand-in: it connects to no service.
 */
public class TokenResult {

    private final TokenResp tokenRes;

    public TokenResult(TokenResp tokenRes) {
        this.tokenRes = tokenRes;
    }

    public TokenResp getTokenRes() {
        return tokenRes;
    }
}

package com.huawei.hms.support.api.entity.push;

/**
 * Stand-in for the HMS SDK's {@code TokenResp} (Huawei Mobile Services, push SDK 2.x): the reply to
 * a push token request, whose return code is 0 on success. A stand-in: it connects to no service.
 */
public class TokenResp {

    private final int retCode;

    public TokenResp(int retCode) {
        this.retCode = retCode;
    }

    public int getRetCode() {
        return retCode;
    }
}

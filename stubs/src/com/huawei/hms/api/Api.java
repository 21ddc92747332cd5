package com.huawei.hms.api;

/**
 * Stand-in for the HMS SDK's {@code Api} (Huawei Mobile Services, push SDK 2.x): names a service
 * that a {@link HuaweiApiClient} is built for. A stand-in: it connects to no service.
 */
public final class Api {
}

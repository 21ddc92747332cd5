package com.umeng.socialize.controller;

/**
 * Stand-in for the umeng social SDK's {@code UMSocialService}: the share and third-party sign-in
 * controller for one share descriptor. A stand-in: it connects to no service, and the app calls
 * none of its members.
 */
public interface UMSocialService {
}

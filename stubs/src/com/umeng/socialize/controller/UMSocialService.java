package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Stand-in for the umeng social SDK's {@code UMSocialService}: the share and third-party sign-in
 * controller for one share descriptor. A stand-in: it connects to no service (see
 * {@link UMServiceFactory} for what its sign-in hands back).
 */
public interface UMSocialService {

    /** Signs in with the platform's account. */
    void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener);

    /** Reads the signed-in account's profile. */
    void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener);
}

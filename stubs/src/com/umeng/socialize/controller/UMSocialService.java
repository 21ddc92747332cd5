package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

/**
 * Stand-in for the umeng social SDK's {@code UMSocialService}: the share and third-party sign-in
 * controller for one share descriptor. A stand-in: it connects to no service, so a share is
 * prepared but goes nowhere (see {@link UMServiceFactory} for what its sign-in hands back).
 */
public interface UMSocialService {
    /** The text of the next share. */
    void setShareContent(String content);

    /** The picture of the next share. */
    void setShareMedia(UMImage image);

    /** Sends the prepared share to a platform; the SDK's post listener is not stood in for. */
    void postShare(Context context, SHARE_MEDIA media, Object listener);

    /** Signs in with the platform's account. */
    void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener);

    /** Reads the signed-in account's profile. */
    void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener);
}

package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the umeng social SDK's {@code UMServiceFactory}: hands out the
 * {@link UMSocialService} for a share descriptor, one per descriptor. A stand-in: it connects to
 * no service.
 */
public class UMServiceFactory {

    private static final Map<String, UMSocialService> SERVICES = new HashMap<>();

    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        UMSocialService service = SERVICES.get(descriptor);
        if (service == null) {
            service = new UMSocialService() {
                // No platform to reach: a share is prepared and goes nowhere.
                @Override
                public void setShareContent(String content) {
                }

                @Override
                public void setShareMedia(UMImage image) {
                }

                @Override
                public void postShare(Context context, SHARE_MEDIA media, Object listener) {
                }
            };
            SERVICES.put(descriptor, service);
        }
        return service;
    }
}

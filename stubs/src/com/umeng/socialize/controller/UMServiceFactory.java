package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the umeng social SDK's {@code UMServiceFactory}: hands out the
 * {@link UMSocialService} for a share descriptor. A stand-in: it connects to no service and keeps
 * no state, so each call hands out a fresh service. Its sign-in succeeds at once with a plain
 * stand-in identity of this device on the platform: uid "platform-deviceid", screen name
 * "platform用户", no picture, no place. A share is prepared and goes nowhere.
 */
public class UMServiceFactory {

    public static UMSocialService getUMSocialService(String descriptor) {
        return new StandInService();
    }

    private static final class StandInService implements UMSocialService {
        private final Handler main = new Handler(Looper.getMainLooper());

        private static String uid(Context context, SHARE_MEDIA platform) {
            String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return platform.name().toLowerCase(Locale.ROOT) + "-" + (device == null ? "device" : device);
        }

        @Override
        public void setShareContent(String content) {
        }

        @Override
        public void setShareMedia(UMImage image) {
        }

        @Override
        public void postShare(Context context, SHARE_MEDIA media, Object listener) {
        }

        @Override
        public void doOauthVerify(Context context, final SHARE_MEDIA platform,
                                  final SocializeListeners.UMAuthListener listener) {
            final Bundle value = new Bundle();
            value.putString("uid", uid(context, platform));
            listener.onStart(platform);
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(value, platform);
                }
            });
        }

        @Override
        public void getPlatformInfo(Context context, SHARE_MEDIA platform,
                                    final SocializeListeners.UMDataListener listener) {
            final Map<String, Object> info = new HashMap<>();
            info.put("uid", uid(context, platform));
            if (platform == SHARE_MEDIA.WEIXIN) {
                info.put("unionid", uid(context, platform));
            }
            info.put("screen_name", platform.name() + "用户");
            info.put("profile_image_url", "");
            listener.onStart();
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(200, info);
                }
            });
        }
    }
}

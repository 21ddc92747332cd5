package com.umeng.socialize.bean;

/**
 * Stand-in for the umeng social SDK's {@code SHARE_MEDIA}: the platforms the app signs in with.
 */
public enum SHARE_MEDIA {
    QQ, WEIXIN, SINA
}

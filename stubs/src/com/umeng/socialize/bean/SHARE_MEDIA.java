package com.umeng.socialize.bean;

/**
 * Stand-in for the umeng social SDK's {@code SHARE_MEDIA}: the platforms a share can go to and the
 * app signs in with.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE
}

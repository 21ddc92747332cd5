package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the umeng social SDK's {@code UMImage}: a picture, by URL, to go with a share.
 */
public class UMImage {

    public UMImage(Context context, String url) {
    }
}

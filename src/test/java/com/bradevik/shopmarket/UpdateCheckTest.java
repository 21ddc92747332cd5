package com.bradevik.shopmarket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.bradevik.shopmarket.app.MyApp;
import com.bradevik.shopmarket.update.UpdateManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check at start: a newer release is offered and opens its download; this one is not. */
public class UpdateCheckTest extends ShopTestCase {

    @Test
    public void newerReleaseIsOfferedAndOpensTheDownload() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        new UpdateManager(screen).checkUpdate1();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        String told = ((TextView) offer.findViewById(R.id.textView_content)).getText().toString();
        assertTrue(told.contains(server.shell.latest.version_name));

        offer.findViewById(R.id.tv_go_now).performClick();
        Intent download = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.shell.latest.url, download.getDataString());
    }

    @Test
    public void sameVersionIsNotOffered() {
        int newest = server.shell.latest.version_code;
        server.shell.latest.version_code = 1;
        try {
            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            AtomicBoolean answered = new AtomicBoolean();
            MyApp.getInstance().getRequestQueue().addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
                @Override
                public void onRequestFinished(Request<Object> request) {
                    answered.set(true);
                }
            });
            new UpdateManager(screen).checkUpdate1();
            waitFor(answered::get);
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            server.shell.latest.version_code = newest;
        }
    }
}

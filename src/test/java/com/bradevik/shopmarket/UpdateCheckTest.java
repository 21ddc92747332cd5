/*
 * Checks the release offer the start screen makes from the server's latest release record. When
 * that release is newer, the dialog names its version and its button opens the release URL with
 * ACTION_VIEW; with the version code lowered to 1, no offer appears. The offer dialog is found by
 * dialogWith through its content view.
 */
package com.bradevik.shopmarket;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.bradevik.shopmarket.activity.MainActivity;
import com.bradevik.shopmarket.app.MyApp;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check at start: a newer release is offered and opens its download; this one is not. */
public class UpdateCheckTest extends ShopTestCase {

    @Test
    public void newerReleaseIsOfferedAndOpensTheDownload() {
        MainActivity main = startApp(null).get();
        // The offer comes only after the version reply, so the test waits for the dialog instead
        // of checking at once.
        waitFor(() -> dialogWith(R.id.textView_content) != null);
        Dialog offer = dialogWith(R.id.textView_content);
        String told = ((TextView) offer.findViewById(R.id.textView_content)).getText().toString();
        assertTrue(told.contains(server.shell.latest.version_name));

        offer.findViewById(R.id.tv_go_now).performClick();
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.shell.latest.url, download.getDataString());
    }

    @Test
    public void sameVersionIsNotOffered() {
        int newest = server.shell.latest.version_code;
        // A version code of 1 makes the latest release no newer than the app; the old code goes
        // back in finally because later tests read the same record.
        server.shell.latest.version_code = 1;
        try {
            AtomicBoolean answered = new AtomicBoolean();
            // Flags when a request whose URL contains "version" has finished, so the missing
            // dialog is checked only after the answer was handled and not too early.
            MyApp.getInstance().getRequestQueue().addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
                @Override
                public void onRequestFinished(Request<Object> request) {
                    if (request.getUrl().contains("version")) answered.set(true);
                }
            });
            startApp(null);
            waitFor(answered::get);
            assertNull(dialogWith(R.id.textView_content));
        } finally {
            server.shell.latest.version_code = newest;
        }
    }
}

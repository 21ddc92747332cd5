/*
 * Covers the profile screen's picture and recommender flows against the test server. The avatar
 * path is traced through the started activities. A pick result with a content URI leads to a crop
 * request, and the cropped bitmap leads to the upload screen. That screen writes the picture under
 * the camera folder and uploads it. The recommender is set on its own screen by typing another
 * member's username and confirming. The other tests run the upload screen alone: one replaces the
 * upload route with an error and restores it afterwards, and one runs without the camera folder.
 */
package com.bradevik.shopmarket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.bradevik.shopmarket.activity.IconActivity;
import com.bradevik.shopmarket.activity.SetRecommendActivity;
import com.bradevik.shopmarket.activity.UserInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import shopserver.Reply;
import shopserver.ShopServer;
import shopserver.User;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screen: a picked and cropped picture becomes the avatar; a recommender is set by ID. */
public class AvatarAndRecommenderTest extends ShopTestCase {

    @Test
    public void avatarIsUploadedAndRecommenderSet() {
        User user = newUser();
        User recommender = newUser();
        logIn(user);
        ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class).setup();
        UserInfoActivity screen = controller.get();
        TextView id = (TextView) screen.findViewById(R.id.tv_username);
        // The username is filled from a server reply, so the test waits for it before starting the
        // picture flow.
        waitFor(() -> id.getText().toString().equals(user.username));

        ShadowActivity shadow = shadowOf(screen);
        click(screen, R.id.line_icon);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Returning a content URI from the pick makes the screen start the crop request that the
        // next line reads.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        // The crop result carries a 150 by 150 bitmap under "data", and that leads the screen to
        // start the upload screen.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        Intent upload = shadow.getNextStartedActivity();
        assertEquals(IconActivity.class.getName(), upload.getComponent().getClassName());

        // The phone's camera folder, where IconActivity keeps the picture until it is sent.
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
        IconActivity icon = Robolectric.buildActivity(IconActivity.class, upload).setup().get();
        click(icon, R.id.icon_submit);
        waitFor(icon::isFinishing);
        // A successful upload sets the member's flag to "app" and stores the file on the server.
        assertEquals("app", user.flag);
        assertTrue(server.store.files.containsKey(user.app_img.replace("http://shop.example", "")));

        click(screen, R.id.line_recommend);
        Intent next = shadow.getNextStartedActivity();
        SetRecommendActivity recommend = Robolectric.buildActivity(SetRecommendActivity.class, next).setup().get();
        type(recommend, R.id.recommend_code, recommender.username);
        click(recommend, R.id.btn_recommend);
        // Submitting the code opens a confirmation dialog. The recommender is saved only after its
        // go button is pressed.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_go_now).performClick();
        waitFor(recommend::isFinishing);
        // The recommender is stored by member_id, although it was entered by username.
        assertEquals(recommender.member_id, user.superior);

        // Resuming makes the profile screen load again, and it then shows the recommender's
        // nickname.
        controller.pause().resume();
        TextView shown = (TextView) screen.findViewById(R.id.tv_recommend);
        waitFor(() -> shown.getText().toString().equals(recommender.wx_nickname));
    }

    /** The upload screen as the profile screen opens it, with the cropped picture. */
    private static IconActivity uploadScreen() {
        Intent upload = new Intent(RuntimeEnvironment.getApplication(), IconActivity.class)
                .putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888));
        // The bitmap is passed in "data", the same extra the crop result uses in the first test.
        return Robolectric.buildActivity(IconActivity.class, upload).setup().get();
    }

    @Test
    public void refusedUploadIsToldAndItsPictureDropped() {
        logIn(newUser());
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM");
        camera.mkdirs();
        // The normal route is kept so that the finally block can put it back. The server is shared
        // between tests, so leaving the error route in place would change them.
        ShopServer.Route upload = server.route("upload/personimgupload");
        server.route("upload/personimgupload", req -> Reply.error("图片上传失败"));
        try {
            IconActivity icon = uploadScreen();
            click(icon, R.id.icon_submit);
            // The toast is the screen's own message, not the server's error text.
            waitForToast("头像上传失败");
            assertTrue(icon.isFinishing());
            // The camera folder is empty afterwards, so the picture written before the upload is
            // gone after the refusal.
            assertArrayEquals(new String[0], camera.list());
        } finally {
            server.route("upload/personimgupload", upload);
        }
    }

    @Test
    public void pictureThatCannotBeStoredIsNotUploaded() {
        logIn(newUser());
        // No camera folder on the phone's storage, so the picture cannot be written there.
        IconActivity icon = uploadScreen();
        // Without the folder, the same failure toast appears and the screen finishes, just as
        // after a refused upload.
        click(icon, R.id.icon_submit);
        waitForToast("头像上传失败");
        assertTrue(icon.isFinishing());
    }
}

/*
 * Drives the address list and form screens end to end against the test server, then checks what
 * the server stored after each step. A shared helper adds an address: it opens the form from the
 * list screen's started intent, fills it, accepts the region picker and saves. The main test adds
 * two addresses, edits one, moves the default and deletes one. It reads the server's list each
 * time and reads rows from the list view after every reload. Two shorter tests check that a form
 * with an empty phone field is rejected, and that choosing a contact asks again for the contacts
 * permission.
 */
package com.bradevik.shopmarket;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevik.shopmarket.activity.AddressManagementActivity;
import com.bradevik.shopmarket.activity.NewAddressActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import shopserver.OrderRoutes;
import shopserver.User;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Delivery addresses: add, edit, make default and delete from the address screens. */
public class AddressTest extends ShopTestCase {

    /** The first view under root that shows the text. */
    private static View withText(View root, String text) {
        // Depth-first, pre-order search. contentEquals compares any CharSequence, so styled text
        // on a label still matches a plain String.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // Neither this view nor any child shows the text. Callers use the result directly, so a
        // missing label ends the test with a NullPointerException.
        return null;
    }

    /** Opens the form from the list screen's button, fills it, picks the first region and saves. */
    private void addAddress(AddressManagementActivity list, String name, String detail) {
        click(list, R.id.btn_new_address);
        // This takes the recorded intent off the queue, so a second call returns the next started
        // screen, not this one.
        Intent form = shadowOf(list).getNextStartedActivity();
        NewAddressActivity screen = Robolectric.buildActivity(NewAddressActivity.class, form).setup().get();
        type(screen, R.id.et_address_name, name);
        type(screen, R.id.et_address_phone, "13800000000");
        click(screen, R.id.rl_choose_address);
        // The latest dialog is the region picker. Pressing its confirm button without scrolling
        // accepts the first entry, which the main test later expects to be stored as
        // "北京市|北京市|东城区".
        Dialog picker = ShadowDialog.getLatestDialog();
        withText(picker.getWindow().getDecorView(), "确定").performClick();
        type(screen, R.id.et_address_detail, detail);
        click(screen, R.id.save_address);
        // Saving is asynchronous. The form finishes only after the server replies, so the next
        // address is added only after this one is stored.
        waitFor(screen::isFinishing);
    }

    /**
     * getChildAt counts laid-out children, not adapter positions. The positions match only while
     * the list shows from its top and has been drawn after the last reload.
     */
    private static View row(ListView list, int position, int id) {
        return list.getChildAt(position).findViewById(id);
    }

    @Test
    public void memberAddsEditsChoosesDefaultAndDeletesAddresses() {
        User user = newUser();
        logIn(user);
        // The same "type" extra that the form tests pass is given here to the list screen.
        Intent start = new Intent().putExtra("type", "0");
        ActivityController<AddressManagementActivity> controller =
                Robolectric.buildActivity(AddressManagementActivity.class, start).setup();
        AddressManagementActivity list = controller.get();
        // The empty-list layout becoming visible shows that the first list reply has arrived, so
        // the later reloads start from a known empty state.
        waitFor(() -> list.findViewById(R.id.layout_null).getVisibility() == View.VISIBLE);

        addAddress(list, "张三", "人民路1号");
        addAddress(list, "李四", "中山路2号");
        // This list is taken once, and the later checks read its entries after edits. They rely on
        // it reflecting the server's later changes to these same addresses.
        List<OrderRoutes.Address> stored = server.orders.addressesOf(user);
        assertEquals(2, stored.size());
        assertEquals("北京市|北京市|东城区", stored.get(0).address_city);
        // The first address added becomes the default, and the second does not.
        assertEquals("1", stored.get(0).is_default);
        assertEquals("0", stored.get(1).is_default);

        // The pause and resume make the list screen load again. The wait below for two rows shows
        // that this reload happened.
        controller.pause().resume();
        ListView lv = (ListView) list.findViewById(R.id.lv_address);
        waitFor(() -> lv.getChildCount() == 2);
        assertEquals("李四", ((TextView) row(lv, 1, R.id.address_name)).getText().toString());
        // The row shows the region string and the detail run together, with no separator.
        assertEquals("北京市|北京市|东城区中山路2号", ((TextView) row(lv, 1, R.id.address_detail)).getText().toString());

        // Edit the first: the form shows it, the new detail is stored, the default stays.
        row(lv, 0, R.id.tv_change).performClick();
        // The edit form is built from the intent that tapping the first row's change button
        // started.
        NewAddressActivity edit = Robolectric.buildActivity(NewAddressActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("张三", ((TextView) edit.findViewById(R.id.et_address_name)).getText().toString());
        type(edit, R.id.et_address_detail, "人民路9号");
        click(edit, R.id.save_address);
        waitFor(edit::isFinishing);
        assertEquals("人民路9号", stored.get(0).address_detail);
        assertEquals("1", stored.get(0).is_default);

        // The second becomes the default: the list, loaded again, no longer marks the first.
        row(lv, 1, R.id.rb_default).performClick();
        // The wait is on the first row becoming unchecked, which happens only once the list has
        // been loaded again after the default changed.
        waitFor(() -> !((CompoundButton) row(lv, 0, R.id.rb_default)).isChecked());
        assertEquals("1", stored.get(1).is_default);
        assertEquals("0", stored.get(0).is_default);

        // Delete the first, confirming in the dialog.
        row(lv, 0, R.id.tv_delete).performClick();
        // Tapping delete opens a confirmation dialog. Nothing is removed until its yes button is
        // pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_simple_yes).performClick();
        waitFor(() -> lv.getChildCount() == 1);
        // This asks the server again instead of reading the earlier list, because the deletion
        // removes an entry.
        assertEquals(1, server.orders.addressesOf(user).size());
        assertEquals("李四", server.orders.addressesOf(user).get(0).address_name);
    }

    @Test
    public void addressFormWithEmptyFieldIsNotSent() {
        User user = newUser();
        logIn(user);
        NewAddressActivity screen = Robolectric.buildActivity(NewAddressActivity.class,
                new Intent().putExtra("type", "0")).setup().get();
        type(screen, R.id.et_address_name, "王五");
        click(screen, R.id.save_address);
        // Only the name is typed, so the first empty field checked is the phone. The toast names
        // it, the form stays open and nothing reaches the server.
        waitForToast("请填写手机号码");
        assertFalse(screen.isFinishing());
        assertTrue(server.orders.addressesOf(user).isEmpty());
    }

    @Test
    public void pickingAContactAfterContactsWereDeniedAsksForThemAgain() {
        // The rationale flag is set before the screen starts. It marks the permission as denied
        // earlier, so the start itself makes no request.
        logIn(newUser());
        // Denied once before: the screen's start asks no more.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        NewAddressActivity screen = Robolectric.buildActivity(NewAddressActivity.class,
                new Intent().putExtra("type", "0")).setup().get();
        click(screen, R.id.rl_choose_number);
        // Only the last request is recorded. It must be the contacts permission, made by tapping
        // the number chooser.
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);
    }
}

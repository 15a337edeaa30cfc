/*
 * Tests DefaultAddressActivity against the stub merchant server. setUp stores one address on the
 * server and copies that record, with the id the server generated, into the local User, so the
 * list and the back end describe the same address. It then builds the activity and finds its
 * RecyclerView. The tests act on rows through AppDriver.row and use waitUntil for the asynchronous
 * server writes, checking both the server, through stored, and the screen. tearDown stops the
 * server, so each test starts with exactly one stored address.
 */
package com.meldadex.demo.activities;

import static com.meldadex.demo.AppDriver.EMAIL;
import static com.meldadex.demo.AppDriver.NAME;
import static com.meldadex.demo.AppDriver.row;
import static com.meldadex.demo.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meldadex.demo.AppDriver;
import com.meldadex.demo.R;
import com.meldadex.demo.adapters.AccountAdaptor;
import com.meldadex.demo.model.User;
import com.meldadex.stubserver.MerchantServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The shop's addresses: list, add, edit, delete and pick one. */
@RunWith(RobolectricTestRunner.class)
public class AddressesTest {
    MerchantServer server;
    /**
     * The test application's context, which both User and the server calls use for the package
     * name.
     */
    Context context = RuntimeEnvironment.getApplication();
    DefaultAddressActivity addresses;
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        // The server's field names differ from the local map's keys: phone becomes phoneNumber and
        // pinCode becomes pin.
        server.call("addAddress", "userEmail", EMAIL, "packageName", context.getPackageName(),
                "address", "12 Market Road", "phone", "9876543210", "pinCode", "160022");
        // Index 0 is the only address, because the server starts empty in every test.
        JSONObject saved = stored().getJSONObject(0);
        HashMap<String, String> address = new HashMap<>();
        address.put("id", saved.getString("id"));
        address.put("address", saved.getString("address"));
        address.put("phoneNumber", saved.getString("phone"));
        address.put("pin", saved.getString("pinCode"));
        ArrayList<HashMap<String, String>> addressData = new ArrayList<>();
        addressData.add(address);
        // The local address carries the server's id, so an edit or delete from the list targets
        // the same server record.
        User.setUser(context, EMAIL, NAME, "facebook", null, "", "", "", addressData);
        addresses = Robolectric.buildActivity(DefaultAddressActivity.class).setup().get();
        list = (RecyclerView) addresses.findViewById(R.id.recycler);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    JSONArray stored() throws Exception {
        // Reads the server directly rather than through the app, so assertions see what was
        // actually stored.
        return server.call("getUserAddress", "userEmail", EMAIL, "packageName", context.getPackageName()).getJSONArray("userAddress");
    }

    /**
     * Returns a predicate for waitUntil. Checked exceptions are rethrown as AssertionError because
     * a BooleanSupplier cannot throw them.
     */
    BooleanSupplier storedCount(final int count) {
        return () -> {
            try {
                return stored().length() == count;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        };
    }

    @Test
    public void savedAddressIsListedAndPicked() throws Exception {
        View first = row(list, 0);
        assertEquals("Address 1", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("12 Market Road", ((TextView) first.findViewById(R.id.description)).getText().toString());
        first.performClick();
        // Result code 99 with the extras addId, pin and phoneNo is how the activity hands the
        // picked address back to its caller.
        assertEquals(99, shadowOf(addresses).getResultCode());
        Intent picked = shadowOf(addresses).getResultIntent();
        assertEquals(stored().getJSONObject(0).getString("id"), picked.getStringExtra("addId"));
        assertEquals("160022", picked.getStringExtra("pin"));
        assertEquals("9876543210", picked.getStringExtra("phoneNo"));
    }

    @Test
    public void rowsAreReportedInPlaceAndRecycledRowsShowTheirCard() throws Exception {
        AccountAdaptor adapter = (AccountAdaptor) list.getAdapter();
        // Records the positions the adapter reports as inserted.
        List<Integer> inserted = AppDriver.insertions(adapter);
        HashMap<String, String> blank = new HashMap<>();
        blank.put("id", "");
        // Appending one address after the existing one must be reported at position 1 only, not as
        // a change to the whole list.
        adapter.insertAddressArrayList(new ArrayList<>(Collections.singletonList(blank)));
        assertEquals(Collections.singletonList(1), inserted);

        // Binding the holder to the blank row 1 and then to row 0 mimics recycling; the card must
        // be visible again after the second bind.
        AccountAdaptor.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 1);
        adapter.bindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.card).getVisibility());
    }

    @Test
    public void failedEditPutsTheSavedAddressBack() throws Exception {
        // Stopping the server first makes the update fail, which exercises the app's error path.
        server.stop();
        View first = row(list, 0);
        first.findViewById(R.id.editFrame).performClick();
        ((EditText) first.findViewById(R.id.editAddr)).setText("14 Market Road");
        first.findViewById(R.id.update).performClick();
        // The toast text is matched exactly as the app spells it.
        waitUntil("the failure is told", () -> "Error Occured".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, the row must show the saved address again, not the unsaved edit.
        assertEquals("12 Market Road", ((TextView) row(list, 0).findViewById(R.id.description)).getText().toString());
    }

    @Test
    public void addressAddedIsStoredAndListed() throws Exception {
        // The floating button opens the add-address dialog, which is the latest dialog shown.
        addresses.findViewById(R.id.fab).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.addEdit)).setText("4 Lake View");
        ((EditText) dialog.findViewById(R.id.mobEdit)).setText("9123456780");
        ((EditText) dialog.findViewById(R.id.pinEdit)).setText("110001");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Two items means the setUp address plus the new one.
        waitUntil("the address is listed", () -> list.getAdapter().getItemCount() == 2);
        // The new address is appended, so it sits at index 1 both on the server and in the local
        // User.
        assertEquals("110001", stored().getJSONObject(1).getString("pinCode"));
        assertEquals("4 Lake View", User.getInstance(context).addressData.get(1).get("address"));
        assertEquals("4 Lake View", ((TextView) row(list, 1).findViewById(R.id.description)).getText().toString());
    }

    @Test
    public void addressIsEditedThenDeleted() throws Exception {
        View first = row(list, 0);
        first.findViewById(R.id.editFrame).performClick();
        ((EditText) first.findViewById(R.id.editAddr)).setText("14 Market Road");
        first.findViewById(R.id.update).performClick();
        waitUntil("the change is stored", () -> {
            try {
                return stored().getJSONObject(0).getString("address").equals("14 Market Road");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // Row 0 is fetched again because the edit may have rebound the row's view.
        row(list, 0).findViewById(R.id.deleteFrame).performClick();
        waitUntil("the address is deleted", storedCount(0));
        // Waits for the toast as well, because it may appear after the server delete.
        waitUntil("the deletion is shown", () -> "Address Deleted".equals(ShadowToast.getTextOfLatestToast()));
    }
}

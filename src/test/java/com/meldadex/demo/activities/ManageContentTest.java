/*
 * Tests ManageAppActivity's category list. setUp builds a tree on the server: Sarees (Article)
 * containing Silk (Product), which contains Banarasi, plus Offers (Web Link). It then opens the
 * activity with the APIKey extra and waits for the two top-level rows. The list is flat, so
 * expanding a row inserts its children directly below it, and the helpers read every row's name in
 * order, open dialogs, rename and delete while checking the server.
 */
package com.meldadex.demo.activities;

import static com.meldadex.demo.AppDriver.merchantWithApp;
import static com.meldadex.demo.AppDriver.row;
import static com.meldadex.demo.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.meldadex.demo.AppDriver;
import com.meldadex.demo.R;
import com.meldadex.stubserver.MerchantServer;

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

/** Managing categories: list, add, expand and collapse, edit, delete, add a subcategory. */
@RunWith(RobolectricTestRunner.class)
public class ManageContentTest {
    MerchantServer server;
    String apiKey;
    ManageAppActivity manage;
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        // The APIKey identifies the merchant's app in every later server call and in the
        // activity's intent.
        apiKey = merchantWithApp(server).getString("APIKey");
        server.call("addCategory", "APIKey", apiKey, "categoryName", "Sarees", "type", "Article");
        // Ids are read back after each add because the server generates them.
        String sarees = categories().getJSONObject(0).getString("id");
        server.call("addSubCategory", "APIKey", apiKey, "categoryId", sarees, "categoryName", "Silk", "type", "Product");
        String silk = categories().getJSONObject(0).getJSONArray("subCategories").getJSONObject(0).getString("id");
        server.call("addSubCategory", "APIKey", apiKey, "categoryId", silk, "categoryName", "Banarasi", "type", "Product");
        server.call("addCategory", "APIKey", apiKey, "categoryName", "Offers", "type", "Web Link", "link", "https://shop.example/offers");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageAppActivity.class).putExtra("APIKey", apiKey);
        manage = Robolectric.buildActivity(ManageAppActivity.class, intent).setup().get();
        list = (RecyclerView) manage.findViewById(R.id.recycler);
        // Only the top-level categories are shown until a row is expanded.
        rowsAre("Sarees", "Offers");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    JSONArray categories() throws Exception {
        return server.call("getCategoriesByApiKey", "APIKey", apiKey).getJSONArray("categories");
    }

    String rows() {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Joins the names with commas, for example "Sarees,Silk,Offers".
            names.append(i == 0 ? "" : ",").append(((TextView) row(list, i).findViewById(R.id.categoryName)).getText());
        }
        return names.toString();
    }

    void rowsAre(final String... names) throws Exception {
        final String expected = String.join(",", names);
        // Both the count and the order must match, so a stale extra row fails the wait.
        waitUntil("the rows are " + expected, () -> list.getAdapter().getItemCount() == names.length && rows().equals(expected));
    }

    /**
     * button opens a dialog containing a catName field, which is filled with name.
     */
    AlertDialog dialogWithName(View button, String name) {
        button.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.catName)).setText(name);
        return dialog;
    }

    @Test
    public void categoryAddedShowsInList() throws Exception {
        dialogWithName(manage.findViewById(R.id.fab), "Kurtis").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rowsAre("Sarees", "Offers", "Kurtis");
        // The new category is third on the server; its type is Article although this test sets no
        // type in the dialog.
        assertEquals("Article", categories().getJSONObject(2).getString("type"));
    }

    @Test
    public void nestedSubcategoriesExpandAndCollapse() throws Exception {
        // Expanding Sarees inserts Silk at row 1; expanding Silk then inserts Banarasi at row 2,
        // labelled with its parent as "Silk(Parent)".
        row(list, 0).findViewById(R.id.viewSub).performClick();
        rowsAre("Sarees", "Silk", "Offers");
        assertEquals("Collapse Subcategory", ((TextView) row(list, 0).findViewById(R.id.viewSubCategory)).getText().toString());
        row(list, 1).findViewById(R.id.viewSub).performClick();
        rowsAre("Sarees", "Silk", "Banarasi", "Offers");
        assertEquals("Silk(Parent)", ((TextView) row(list, 2).findViewById(R.id.introduction)).getText().toString());

        // Collapsing Sarees removes the Banarasi row under Silk as well, leaving only the two
        // top-level rows.
        row(list, 0).findViewById(R.id.viewSub).performClick();
        rowsAre("Sarees", "Offers");
    }

    /** Opens the row's add-subcategory dialog, picks that type in it and leaves it. */
    void pickTypeInSubcategoryDialog(View row, int type) {
        // The name is left empty and the dialog is cancelled, so nothing is added.
        AlertDialog dialog = dialogWithName(row.findViewById(R.id.addSub), "");
        ((Spinner) dialog.findViewById(R.id.spinner)).setSelection(type);
        // Idling lets the spinner's selection callback run before the dialog is cancelled.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    /** Renames the category at that row (and place in the back end), waits until it is stored and redraws the row. */
    void rename(final int position, final String name) throws Exception {
        View row = row(list, position);
        row.findViewById(R.id.edit).performClick();
        ((EditText) row.findViewById(R.id.catName)).setText(name);
        row.findViewById(R.id.update).performClick();
        waitUntil("the new name is stored", () -> {
            try {
                // Assumes the row position equals the category's index on the server, which holds
                // for the top-level rows used here.
                return categories().getJSONObject(position).getString("name").equals(name);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Forces a rebind so the row shows the name now held by the adapter.
        list.getAdapter().notifyItemChanged(position);
        assertEquals(name, ((TextView) row(list, position).findViewById(R.id.categoryName)).getText().toString());
    }

    void delete(int position) {
        row(list, position).findViewById(R.id.delete).performClick();
        // Deletion waits for the confirmation dialog to be accepted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void categoryIsEditedThenDeleted() throws Exception {
        pickTypeInSubcategoryDialog(row(list, 1), 1);
        rename(1, "Festive Offers");
        // The type picked in the cancelled dialog must not change the stored type.
        assertEquals("Web Link", categories().getJSONObject(1).getString("type"));

        delete(1);
        rowsAre("Sarees");
        assertEquals(1, categories().length());
    }

    @Test
    public void expandedParentIsEditedThenDeletedWithItsRows() throws Exception {
        row(list, 0).findViewById(R.id.viewSub).performClick();
        row(list, 1).findViewById(R.id.viewSub).performClick();
        rowsAre("Sarees", "Silk", "Banarasi", "Offers");
        pickTypeInSubcategoryDialog(row(list, 0), 3);
        rename(0, "All Sarees");
        assertEquals("Article", categories().getJSONObject(0).getString("type"));

        delete(0);
        // Deleting the expanded parent also removes its Silk and Banarasi rows from the list.
        rowsAre("Offers");
    }

    @Test
    public void subcategoryAddedTurnsLeafIntoParent() throws Exception {
        dialogWithName(row(list, 1).findViewById(R.id.addSub), "Diwali").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait passes when row 1 reports view type 0, the type this test expects for a row
        // that has subcategories, while the row count stays 2.
        waitUntil("Offers has a subcategory", () -> list.getAdapter().getItemCount() == 2 && list.getAdapter().getItemViewType(1) == 0);
        row(list, 1).findViewById(R.id.viewSub).performClick();
        // Expanding Offers now shows the new Diwali row directly below it.
        rowsAre("Sarees", "Offers", "Diwali");
        assertNotNull(categories().getJSONObject(1).getJSONArray("subCategories").getJSONObject(0));
    }
}

/*
 * Shows the signed-in user's saved addresses in a list and hands the tapped one back to the
 * calling screen, or lets the user add a new one. The list comes from the address data held by the
 * User instance. The floating button opens a form dialog, and INSERT passes its text to
 * addAddress. addAddress posts the address to the server, and on a "true" status adds the new row,
 * with its server id, to both the adapter and the User's address list. Selecting a row sets result
 * code 99 with the address extras and finishes the activity.
 */
package com.meldadex.demo.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.meldadex.demo.R;
import com.meldadex.demo.adapters.AccountAdaptor;
import com.meldadex.demo.helperClasses.Helper;
import com.meldadex.demo.helperClasses.NetworkHelper.MyRequestQueue;
import com.meldadex.demo.helperClasses.NetworkHelper.VolleyData;
import com.meldadex.demo.model.AppConfiguration;
import com.meldadex.demo.model.User;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class DefaultAddressActivity extends AppCompatActivity {
    Toolbar toolbar;
    RecyclerView recycler;
    ArrayList<HashMap<String,String>>  data;
    AccountAdaptor accountAdaptor;
    FloatingActionButton fab;
    User user;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView so the inflated views use it; an icon
        // theme of "light" (any case) picks AppTheme, and any other value picks AppThemeLight.
        if(AppConfiguration.getInstance(this).iconTheme.equalsIgnoreCase("light"))
            setTheme(R.style.AppTheme);
        else
            setTheme(R.style.AppThemeLight);
        setContentView(R.layout.default_address_lay);
        // Any exception during setup is printed and swallowed, so the activity stays open with
        // whatever had been wired up before the failure.
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            Helper.setToolbarColor(this);
            getSupportActionBar().setTitle("Select your address");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);

            user = User.getInstance(this);
            fab = (FloatingActionButton) findViewById(R.id.fab);
            recycler = (RecyclerView) findViewById(R.id.recycler);
            recycler.setLayoutManager(new LinearLayoutManager(this));
            // Durations are in milliseconds; moves run twice as long as add, remove and change
            // animations.
            recycler.getItemAnimator().setAddDuration(100);
            recycler.getItemAnimator().setRemoveDuration(100);
            recycler.getItemAnimator().setMoveDuration(200);
            recycler.getItemAnimator().setChangeDuration(100);

            //inserting values to main adapter
            data = new ArrayList<>();
            // The adapter starts on an empty list, is cleared, and is then filled from the User's
            // addressData, so rows come from the User instance rather than from a server call
            // here.
            accountAdaptor = new AccountAdaptor(data, this, user.email, fab);
            recycler.setAdapter(accountAdaptor);
            fab.setVisibility(View.VISIBLE);
            accountAdaptor.clear();
            accountAdaptor.insertAddressArrayList(user.addressData);


            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("storefront", "adding data");

                    LayoutInflater li = LayoutInflater.from(getApplicationContext());
                    // The root is null because the AlertDialog supplies the parent once the view
                    // is set on the builder.
                    View promptsView = li.inflate(R.layout.add_address_lay, null);

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DefaultAddressActivity.this);
                    // set the address form layout to the alertdialog builder
                    alertDialogBuilder.setView(promptsView);


                    final EditText add = (EditText) promptsView
                            .findViewById(R.id.addEdit);
                    final EditText mob = (EditText) promptsView
                            .findViewById(R.id.mobEdit);
                    final EditText pin = (EditText) promptsView
                            .findViewById(R.id.pinEdit);

                    alertDialogBuilder
                            .setCancelable(true)
                            .setPositiveButton("INSERT",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Field text is read when INSERT is pressed, and the
                                            // User captured in onCreate is passed along; empty
                                            // fields are not checked and are sent as they are.
                                            addAddress(user.email, add.getText().toString(), mob.getText().toString(), pin.getText().toString(), user);
                                        }
                                    })
                            .setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();
                }
            });

            // The four strings from the tapped row go back as intent extras under result code 99,
            // and finish() ends this screen so the caller's onActivityResult receives them.
            accountAdaptor.setOnItemClickListener(new AccountAdaptor.OnItemClickListener() {
                @Override
                public void OnItemCick(View view,String addId,String address,String pin,String phoneNo) {
                    Intent intent =new Intent();
                    intent.putExtra("addId", addId);
                    intent.putExtra("address", address);
                    intent.putExtra("pin", pin);
                    intent.putExtra("phoneNo", phoneNo);
                    setResult(99,intent);
                    finish();
                }
            });
        }
        catch (Exception e){e.printStackTrace();}

    }


    //add address function
    void addAddress(final String email, final String address, final String phone, final String pinCode, final User user) {
        data = new ArrayList<>(user.addressData);
        // A pending request queued under "addAddress", the tag this call uses, is cancelled first,
        // so only the newest insertion gets handled.
        MyRequestQueue.Instance(this).cancelPendingRequests("addAddress");
        // These keys become the POST form fields; email comes from the caller and the package name
        // from this app.
        final HashMap<String, String> params = new HashMap<>();
        params.put("packageName", getPackageName());
        params.put("userEmail", email);
        params.put("address", address);
        params.put("phone", phone);
        params.put("pinCode", pinCode);
        new VolleyData(this) {
            @Override
            protected void VPreExecute() {

            }

            @Override
            protected void VResponse(JSONObject response, String tag) {
                // Any exception in the response, such as a missing status or id key, is told to the
                // user and the list is left unchanged.
                try {
                    User user=User.getInstance(getApplicationContext());
                    ArrayList<HashMap<String,String>>  addressData=user.addressData;
                    Log.e("storefront", " address response " + response);
                    // Only a status of "true" (any case) adds the row; any other status leaves the
                    // list unchanged and shows nothing.
                    if (response.getString("status").equalsIgnoreCase("true")) {
                        //success
                        HashMap<String, String> maap = new HashMap<>();
                        maap.put("phoneNumber", phone);
                        maap.put("address", address);
                        maap.put("pin", pinCode);
                        // A missing "id" throws here, before the adapter or addressData is
                        // touched, so the catch shows the toast and nothing changes.
                        maap.put("id", response.getString("id"));
                        // Position getItemCount() puts the row at the end: with 3 rows it goes in
                        // at index 3.
                        accountAdaptor.insert(maap, accountAdaptor.getItemCount());
                        addressData.add(maap);
                        // Every other user field is passed through from the current instance
                        // unchanged; only addressData, now holding the new entry, differs.
                        User.setUser(getApplicationContext(), email,user.name,user.loginType,user.bitmap,user.imageUrl,user.city,user.country,addressData);

                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Error Occured", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected void VError(VolleyError error, String tag) {
                // Network or server failures show the same message as a bad response.
                Toast.makeText(getApplicationContext(), "Error Occured", Toast.LENGTH_LONG).show();
            }
        }.getPOSTJsonObject("https://backend.example/merchant/api/addAddress.php", "addAddress", params);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, including the up arrow, falls into default and goes back; the super result
        // is still returned afterwards.
        int id=item.getItemId();
        switch (id){
            default:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Collects the app's settings step by step into one params map and posts it to the createApp
 * endpoint. Each step fragment calls back into this activity, which adds that step's fields and
 * shows the next step. The theme callback opens the toggles, and the toggles callback opens the
 * keys step built with the payment and ad switches. The keys callback adds the signed-in user's
 * email and name and sends the request. On success the answer's app is handed to AppDetail, the
 * password is stored in the "user" preferences and SubscriptionActivity is started for the new
 * package.
 */
package com.meldadex.demo.activities;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.meldadex.demo.R;
import com.meldadex.demo.fragments.RegistrationLeadFragment1;
import com.meldadex.demo.fragments.RegistrationLeadFragment2;
import com.meldadex.demo.fragments.RegistrationLeadFragment3;
import com.meldadex.demo.helperClasses.Helper;
import com.meldadex.demo.helperClasses.NetworkHelper.MyRequestQueue;
import com.meldadex.demo.helperClasses.NetworkHelper.VolleyData;
import com.meldadex.demo.model.AppConfiguration;
import com.meldadex.demo.model.AppDetail;
import com.meldadex.demo.model.User;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The make-app wizard: icon theme and colour (step 1), feature switches (step 3), then keys (step
 * 2, whose payment and ad fields follow the switches); the last step creates the app on the back
 * end and offers its plans.
 */
public class MakeAppActivity extends AppCompatActivity implements RegistrationLeadFragment1.OnThemeSelected,
        RegistrationLeadFragment3.OnToggle, RegistrationLeadFragment2.OnKeySelected {
    /**
     * Class-level copies of the last payment and ad switches, as the toggles step passes them.
     * They stay set after this activity finishes and are shared by all its instances.
     */
    public static int isPaymentGetWayEnable = 0;
    public static int isAdEnable = 0;
    Toolbar toolbar;
    /**
     * Grows across the steps. A step repeated after Back overwrites its own keys, so the map holds
     * the latest choice for each field.
     */
    HashMap<String, String> params = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppConfiguration.getInstance(this).iconTheme.equalsIgnoreCase("light"))
            setTheme(R.style.AppTheme);
        else
            setTheme(R.style.AppThemeLight);
        setContentView(R.layout.make_app);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Must follow setSupportActionBar, since it paints the bar that getSupportActionBar
        // returns.
        Helper.setToolbarColor(this);
        getSupportActionBar().setTitle("Make Your App");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // On recreation the fragment manager has already restored the current step and the back
        // stack. Adding step 1 again would put a second fragment in the container.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.container, new RegistrationLeadFragment1()).commit();
        }
    }

    void showStep(Fragment step) {
        // Each step goes on the back stack so Back returns to the one before. Step 1 was added
        // without it, so popping stops there.
        getFragmentManager().beginTransaction().replace(R.id.container, step).addToBackStack(null).commit();
    }

    @Override
    public void onThemeSelected(String theme, String hexColor) {
        params.put("iconTheme", theme);
        params.put("toolbarColor", hexColor);
        showStep(new RegistrationLeadFragment3());
    }

    @Override
    public void onToggle(int shareEnable, int enquiryEnable, int bookingEnable, int cartEnable, int imageEnableInGeneralEnquiry,
                         int adEnable, int paymentGetWayEnable, int customeHomeEnable, int coupanEnable) {
        params.put("isShareEnable", "" + shareEnable);
        params.put("isEnquiryEnable", "" + enquiryEnable);
        params.put("isBookingEnable", "" + bookingEnable);
        params.put("isCartEnable", "" + cartEnable);
        params.put("isImageEnableInGeneralEnquiry", "" + imageEnableInGeneralEnquiry);
        params.put("isAdEnable", "" + adEnable);
        params.put("isPaymentGetWayEnable", "" + paymentGetWayEnable);
        params.put("isCustomeHomeEnable", "" + customeHomeEnable);
        params.put("isCoupanEnable", "" + coupanEnable);
        isPaymentGetWayEnable = paymentGetWayEnable;
        isAdEnable = adEnable;
        showStep(RegistrationLeadFragment2.newInstance(paymentGetWayEnable, adEnable));
    }

    @Override
    public void onKeySelected(String appDescription, String contactLine1, String adMoveId, String analyticsId,
                              String payuMerchantKey, String payuSaltKey, String phone, String razorPayAPIKey) {
        params.put("appDescription", appDescription);
        params.put("contactLine1", contactLine1);
        params.put("adMoveId", adMoveId);
        params.put("analyticsId", analyticsId);
        params.put("payuMerchantKey", payuMerchantKey);
        params.put("payuSaltKey", payuSaltKey);
        params.put("phone", phone);
        params.put("razorPayAPIKey", razorPayAPIKey);
        User user = User.getInstance(this);
        params.put("email", user.email);
        params.put("name", user.name);
        createApp();
    }

    void createApp() {
        // Drops any earlier createApp request still queued, for example from a second tap, so only
        // this request's answer can drive the dialog and the next screen.
        MyRequestQueue.Instance(this).cancelPendingRequests("createApp");
        final ProgressDialog progressDialog = new ProgressDialog(this);
        new VolleyData(this) {
            @Override
            protected void VPreExecute() {
                progressDialog.setTitle("Creating your app");
                progressDialog.show();
            }

            @Override
            protected void VResponse(JSONObject response, String tag) {
                progressDialog.hide();
                try {
                    // A false status leaves the wizard open on the keys step so the merchant can
                    // send again.
                    if (response.getBoolean("status")) {
                        // Only the first entry of appDetail is read. The AppDetail built from it
                        // is not kept here, so it is made only for what its constructor does with
                        // the context.
                        JSONObject app = response.getJSONArray("appDetail").getJSONObject(0);
                        new AppDetail(app, getApplicationContext());
                        getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                                .putString("password", response.getString("password")).commit();
                        Intent i = new Intent(getApplicationContext(), SubscriptionActivity.class);
                        i.putExtra("packageName", app.getString("packageName"));
                        i.putExtra("canCreateDemo", true);
                        startActivity(i);
                        // RESULT_OK tells a caller that started the wizard for a result that an
                        // app now exists. finish removes the wizard, so Back from the plans does
                        // not return to it.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Unable to create app", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // A missing or mistyped key raises a JSONException that lands here. Steps
                    // already done before it, such as storing the password, are not undone.
                    Log.e("appmaker", e.toString());
                    Toast.makeText(getApplicationContext(), "Error Occured", Toast.LENGTH_LONG).show();
                }
            }

            // Reached on network failures, error statuses and answers that are not a JSON object,
            // which the request turns into a ParseError.
            @Override
            protected void VError(VolleyError error, String tag) {
                progressDialog.hide();
                Toast.makeText(getApplicationContext(), "Unable to create app", Toast.LENGTH_LONG).show();
            }
        }.getPOSTJsonObject("https://merchant-api.example/merchant/api/createApp.php", "createApp", params);
    }

    /** Back goes to the step before; from the first step it leaves the wizard. */
    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0)
            getFragmentManager().popBackStack();
        else
            super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's Up arrow acts like Back, stepping back through the wizard rather than
        // leaving it at once.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

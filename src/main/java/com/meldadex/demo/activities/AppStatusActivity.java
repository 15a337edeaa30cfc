/*
 * Shows how far a merchant's app has progressed through five build stages and offers a training
 * menu. onCreate loads the stored AppDetail and calls loadHours, which posts the package name and
 * API key and, only when the reply's status is true, shows the hours left and calls loadData.
 * loadData fetches the current status string, recolors the one matching stage label, and attaches
 * the training button listener right after sending that request, so the button does nothing until
 * the hours request has returned a true status. The training menu opens one of two string-resource
 * URLs or places a phone call after checking the call permission.
 */
package com.meldadex.demo.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.meldadex.demo.R;
import com.meldadex.demo.helperClasses.Helper;
import com.meldadex.demo.helperClasses.NetworkHelper.MyRequestQueue;
import com.meldadex.demo.helperClasses.NetworkHelper.VolleyData;
import com.meldadex.demo.model.AppConfiguration;
import com.meldadex.demo.model.AppDetail;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AppStatusActivity extends AppCompatActivity {
    Toolbar toolbar;
    AppDetail appDetail;
    /**
     * The labels stand for the stages in order: Request Received, Verified/Approved, Building App,
     * APK Mailed, and App live in playstore.
     */
    TextView one,two,three,four,five;
    LinearLayout button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An iconTheme of "light" selects AppTheme and anything else AppThemeLight, set before the
        // layout is inflated.
        if (AppConfiguration.getInstance(this).iconTheme.equalsIgnoreCase("light")) {
            setTheme(R.style.AppTheme);
        }else {
            setTheme(R.style.AppThemeLight);
        }
        setContentView(R.layout.app_status_lay);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Helper.setToolbarColor(this);

        getSupportActionBar().setTitle("App Status");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        one = (TextView) findViewById(R.id.one);
        two = (TextView) findViewById(R.id.two);
        three = (TextView) findViewById(R.id.three);
        four = (TextView) findViewById(R.id.four);
        five = (TextView) findViewById(R.id.five);
        button = (LinearLayout) findViewById(R.id.button);
        // appDetail must be loaded before loadHours, since both requests read its packageName and
        // apiKey.
        appDetail = AppDetail.getAppDetail(this);
        loadHours();
    }
    /**
     * Set only from a successful hours reply and otherwise left at 0.
     */
    int hours;
    void loadHours(){
        // Cancels earlier requests under the hours tag, which is also the tag of the request sent
        // here.
        MyRequestQueue.Instance(this).cancelPendingRequests("hours");
        HashMap<String,String> params = new HashMap<String, String>();
        final String title = "Loading Data";
        final ProgressDialog progressDialog=new ProgressDialog(this);
        params.put("packageName",appDetail.packageName);
        params.put("APIKey",appDetail.apiKey);
        new VolleyData(this) {
            @Override
            protected void VPreExecute() {
                progressDialog.setTitle(title);
                progressDialog.show();
            }

            @Override
            protected void VResponse(JSONObject response, String tag) {
                progressDialog.dismiss();
                Log.e("storeapp",response.toString());
                try {
                    // A false status dismisses the dialog and stops there, so no status is loaded
                    // and the button stays inert; a missing key goes to the catch and its toast.
                    if(response.getBoolean("status")){
                        hours = response.getInt("hoursLeft");
                        TextView circle = (TextView)findViewById(R.id.circle);
                        // A hoursLeft of 12 shows "12 Hours to go live!", while 0 or a negative
                        // value hides the circle.
                        if(hours > 0) {
                            circle.setText(hours + " Hours to go live!");
                        }
                        else {
                            circle.setVisibility(View.GONE);
                        }
                        loadData();
                    }
                }
                catch (Exception e){
                    Toast.makeText(getApplicationContext(), "Error Occured", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

            @Override
            protected void VError(VolleyError error, String tag) {
                progressDialog.dismiss();
                Log.e("storeapp",error.toString());
            }
        }.getPOSTJsonObject("https://merchant-api.example/merchant/api/getHoursLeftForApplication.php","hours",params);
    }
    private void loadData() {


        MyRequestQueue.Instance(this).cancelPendingRequests("stat");
        // The logged URL stops before the APIKey parameter that the actual request adds.
        Log.e("storeapp", "https://merchant-api.example/merchant/api/getAppStatusFromConfigByPackage.php?packageName="+appDetail.packageName);
        new VolleyData(this) {
            @Override
            protected void VPreExecute() {

            }

            @Override
            protected void VResponse(JSONObject response, String tag) {
                Log.e("storeapp",response.toString());
                try {
                    // Only the first entry of the appStatus array is used and matched
                    // case-insensitively; just the matching label is recolored, so "building app"
                    // colors only three, and an unknown status leaves all five unchanged.
                    JSONObject obj = response.getJSONArray("appStatus").getJSONObject(0);
                    if(obj.getString("appStatus").equalsIgnoreCase("Request Received"))
                    {
                        one.setTextColor(Color.parseColor("#000025"));
                    }
                    else if(obj.getString("appStatus").equalsIgnoreCase("Verified/Approved"))
                    {
                        two.setTextColor(Color.parseColor("#000025"));
                    }
                    else if(obj.getString("appStatus").equalsIgnoreCase("Building App"))
                    {
                        three.setTextColor(Color.parseColor("#000025"));
                    }
                    else if(obj.getString("appStatus").equalsIgnoreCase("APK Mailed"))
                    {
                        four.setTextColor(Color.parseColor("#000025"));
                    }
                    else if(obj.getString("appStatus").equalsIgnoreCase("App live in playstore"))
                    {
                        five.setTextColor(Color.parseColor("#000025"));
                    }

                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "Error Occured", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

            @Override
            protected void VError(VolleyError error, String tag) {
                // On error the status is only logged, and all labels keep their default color.
                Log.e("storeapp",error.toString());
            }
        }.getJsonObject("https://merchant-api.example/merchant/api/getAppStatusFromConfigByPackage.php?packageName="+appDetail.packageName+"&APIKey="+appDetail.apiKey,false,"stat",this);



        // Calling setOnClickListener again replaces the earlier listener, so running loadData more
        // than once never stacks handlers.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("storeapp","pressed");
                AlertDialog.Builder builder = new AlertDialog.Builder(AppStatusActivity.this);
                builder.setTitle("Request Training")
                        .setItems(R.array.trainingArr, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The 'which' argument contains the index position
                                // of the selected item
                                if(which == 0) {
                                    String url = getString(R.string.presentation_url);
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(url));
                                    startActivity(i);
                                }
                                else if(which == 1) {
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.video_url)));
                                    startActivity(i);
                                }
                                else {
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:01000000000"));
                                    // Without the call permission this only requests it with
                                    // request code 1, and the user has to choose the option again
                                    // after granting it to place the call.
                                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(AppStatusActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                                    }
                                    else {
                                        startActivity(intent);
                                    }
                                }
                            }
                        });
                builder.show();
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b = false;
        // Only the home/up item is consumed, by going back; other items return false.
        if(item.getItemId() == android.R.id.home) {
            b=true;
            onBackPressed();
        }
        return b;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}

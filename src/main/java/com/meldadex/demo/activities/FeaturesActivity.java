/*
 * Runs the store's app settings screen, where six rows each start one action: upload a gallery
 * image as the new app icon, choose a toolbar color, activate or deactivate ads, open
 * PlansActivity, or deactivate the app. setResources has to run before the click listeners are
 * attached, because it finds the rows, loads appDetail and builds the color picker. The icon path
 * runs chooseImage, then onActivityResult, which fills ext and bitmap, then changeIcon, which
 * Base64-encodes the bitmap through getStringImage. Each server action posts packageName and
 * APIKey from AppDetail plus its own fields. It shows a ProgressDialog while the request runs and
 * only logs the response or error.
 */
package com.meldadex.demo.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.meldadex.demo.R;
import com.meldadex.demo.helperClasses.Helper;
import com.meldadex.demo.helperClasses.NetworkHelper.MyRequestQueue;
import com.meldadex.demo.helperClasses.NetworkHelper.VolleyData;
import com.meldadex.demo.model.AppConfiguration;
import com.meldadex.demo.model.AppDetail;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import org.json.JSONObject;

import yuku.ambilwarna.AmbilWarnaDialog;

public class FeaturesActivity extends AppCompatActivity {
    /**
     * Clickable rows, looked up in setResources; they are null until it has run.
     */
    LinearLayout iconChange,themes,actAd,deactAd,renew,deAct;
    AppDetail appDetail;
    /**
     * dialog is the color picker built once in setResources; bitmap and ext are set by
     * onActivityResult and read by changeIcon, so changeIcon relies on that order.
     */
    AmbilWarnaDialog dialog ;Bitmap bitmap;String ext;
    /**
     * hexColor holds the most recent color as "#RRGGBB".
     */
    String hexColor;int appStatus=0;
    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(AppConfiguration.getInstance(this).iconTheme.equalsIgnoreCase("light"))
            setTheme(R.style.AppTheme);
        else
            setTheme(R.style.AppThemeLight);
        setContentView(R.layout.features_lay);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Helper.setToolbarColor(this);
        getSupportActionBar().setTitle("App Status");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Must come before the listeners below, which call methods on rows that are null until
        // this runs.
        setResources();

        iconChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseImage();
            }
        });
        themes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the same picker instance on each tap, so it opens at the red start color
                // set in setResources.
                dialog.show();
            }
        });
        actAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(FeaturesActivity.this);
                alert.setTitle("Alert!!");
                alert.setMessage("Activate Ad?");
                alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Here dialog is the alert's DialogInterface parameter, which hides the
                        // color picker field of the same name.
                        changeAdStatus(true);
                        dialog.dismiss();
                    }
                });
                alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            }
        });
        deactAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(FeaturesActivity.this);
                alert.setTitle("Alert!!");
                alert.setMessage("Deactivate Ad?");
                alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        changeAdStatus(false);
                        dialog.dismiss();
                    }
                });
                alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            }
        });
        renew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent  i=new Intent(getApplicationContext(),PlansActivity.class);
                // Opens PlansActivity without asking for a result, so nothing comes back to this
                // screen.
                startActivity(i);
            }
        });
        deAct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(FeaturesActivity.this);
                alert.setTitle("Alert!!");
                alert.setMessage("Deactivate app?");
                alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // toggleAppStatus takes no direction; this dialog only offers
                        // deactivation, matching the progress title that method shows.
                        toggleAppStatus();
                        dialog.dismiss();
                    }
                });
                alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
                alert.show();
            }
        });
    }

        void chooseImage() {
        // Request code 4 links the gallery result to the check in onActivityResult.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, 4);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and null intents are ignored without a message.
        if (requestCode == 4 && resultCode == RESULT_OK && data != null) {
            try {
                Uri selectedImage;
                // Only a result carrying a content Uri is handled; otherwise nothing happens.
                if (data.getData() != null) {
                    selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    // The DATA column is read only to get a file path for the extension, while the
                    // image itself is decoded from the Uri below. A null cursor or an empty result
                    // throws, and the catch turns that into the toast.
                    Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();

                    //this is path
                    String filePath = picturePath == null ? "" : picturePath;

                    String[] fileNameSegments = filePath.split("/");
                    // For "/storage/DCIM/photo.png" the last segment is "photo.png";
                    // lastIndexOf(".") is 5, so substring(6) gives "png". A name with no dot gives
                    // -1 + 1 = 0, and ext is the whole name.
                    String fileName = fileNameSegments[fileNameSegments.length - 1];
                    ext=fileName.substring(fileName.lastIndexOf(".") + 1);
                    Log.e("storefront1", ext);
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);

                    // The image is encoded here only for the log; changeIcon encodes it again for
                    // the request.
                    Log.e("storefront1", getStringImage(bitmap));
                    changeIcon();
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error Occured", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Compresses at JPEG quality 50 whatever the source format, and Base64-encodes with DEFAULT
     * flags, which add line breaks to the output.
     */
    public String getStringImage(Bitmap bmp){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }
    void changeIcon(){
        // A pending "changeIcon" request is dropped first, so a quick second pick replaces the
        // first upload.
        MyRequestQueue.Instance(this).cancelPendingRequests("changeIcon");
        HashMap<String,String> params=new HashMap<>();
        final String title = "Changing Icon";
        final ProgressDialog progressDialog = new ProgressDialog(this);
        params.put("packageName",appDetail.packageName);
        params.put("APIKey",appDetail.apiKey);
        // The uploaded bytes are JPEG from getStringImage, while ext1 carries the extension of the
        // picked file.
        params.put("image",getStringImage(bitmap));
        params.put("ext1",ext);
        new VolleyData(this) {
            @Override
            protected void VPreExecute() {
                // The progress dialog shows before the request, and both the response and error
                // paths dismiss it.
                progressDialog.setTitle(title);
                progressDialog.show();
            }

            @Override
            protected void VResponse(JSONObject response, String tag) {
                progressDialog.dismiss();
                // The response is only logged; the screen does not change on success or on a
                // failure status.
                Log.e("storefront", response.toString());
            }

            @Override
            protected void VError(VolleyError error, String tag) {
                progressDialog.dismiss();
                Log.e("storefront", error.toString());
            }
        }.getPOSTJsonObject("https://backend.example/merchant/api/appIcon.php", "changeIcon", params);
    }

    private void setResources() {
        iconChange=(LinearLayout)this.findViewById(R.id.iconChange);
        themes=(LinearLayout)this.findViewById(R.id.themes);
        actAd=(LinearLayout)this.findViewById(R.id.actAd);
        deactAd=(LinearLayout)this.findViewById(R.id.deactAd);
        renew=(LinearLayout)this.findViewById(R.id.renew);
        deAct=(LinearLayout)this.findViewById(R.id.deAct);
        appDetail=AppDetail.getAppDetail(this);
        int initialColor = Color.RED;

        // Masking drops the alpha byte before formatting: Color.RED is 0xFFFF0000, masked to
        // 0xFF0000, and formatted as "#FF0000".
        hexColor= String.format("#%06X", (0xFFFFFF & initialColor));

        dialog = new AmbilWarnaDialog(this, initialColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                // color is the color selected by the user.
                hexColor = String.format("#%06X", (0xFFFFFF & color));
                // The chosen color is sent as soon as OK is pressed; cancelling the picker sends
                // nothing.
                changeAppTheme(hexColor);
                Log.e("storefront1", hexColor);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }
        });

    }

    /**
     * Sends the color string under toolbarColor, after dropping any pending "changeTheme" request.
     */
    void changeAppTheme(String theme){
        MyRequestQueue.Instance(this).cancelPendingRequests("changeTheme");
        HashMap<String,String> params=new HashMap<>();
        final String title = "Changing Theme";
        final ProgressDialog progressDialog = new ProgressDialog(this);
        params.put("packageName",appDetail.packageName);
        params.put("APIKey",appDetail.apiKey);
        params.put("toolbarColor",theme);
        new VolleyData(this) {
            @Override
            protected void VPreExecute() {
                progressDialog.setTitle(title);
                progressDialog.show();
            }

            @Override
            protected void VResponse(JSONObject response, String tag) {
                progressDialog.dismiss();
                Log.e("storefront", response.toString());
            }

            @Override
            protected void VError(VolleyError error, String tag) {
                progressDialog.dismiss();
                Log.e("storefront", error.toString());
            }
        }.getPOSTJsonObject("https://backend.example/merchant/api/changeToolbarColor.php", "changeTheme", params);
    }
    /**
     * true sends status "1" with an activating title, false sends "0" with a deactivating title; a
     * null Boolean throws when it is unboxed in the if.
     */
    void changeAdStatus(Boolean stat){
        MyRequestQueue.Instance(this).cancelPendingRequests("adStat");
        HashMap<String,String> params=new HashMap<>();
        final String title;
        if(stat)
        {
            title = "Activating ad";
            params.put("status","1");
        }
        else
        {
            title = "Deactivating ad";
            params.put("status","0");
        }
        final ProgressDialog progressDialog = new ProgressDialog(this);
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
                Log.e("storefront", response.toString());
            }

            @Override
            protected void VError(VolleyError error, String tag) {
                progressDialog.dismiss();
                Log.e("storefront", error.toString());
            }
        }.getPOSTJsonObject("https://backend.example/merchant/api/changeAdStatus.php", "adStat", params);
    }
    void getAppStatus(){

    }
    void toggleAppStatus(){
        MyRequestQueue.Instance(this).cancelPendingRequests("appStat");
        final ProgressDialog progressDialog = new ProgressDialog(this);
        HashMap<String,String> params=new HashMap<>();
        params.put("packageName",appDetail.packageName);
        params.put("APIKey",appDetail.apiKey);
        // The progress title is fixed to deactivation.
        params.put("status","");
        new VolleyData(this) {
            @Override
            protected void VPreExecute() {
                progressDialog.setTitle("Deactivating app");
                progressDialog.show();
            }

            @Override
            protected void VResponse(JSONObject response, String tag) {
                progressDialog.dismiss();
                Log.e("storefront", response.toString());
            }

            @Override
            protected void VError(VolleyError error, String tag) {
                progressDialog.dismiss();
                Log.e("storefront", error.toString());
            }
        }.getPOSTJsonObject("https://backend.example/merchant/api/appActivateDeactivate.php", "appStat", params);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the home arrow is consumed, returning true after going back; other items return
        // false so normal menu handling continues.
        boolean isClicked = false;
        int id=item.getItemId();
        switch (id){
            case android.R.id.home:isClicked=true;onBackPressed();break;

        }
        return isClicked;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}

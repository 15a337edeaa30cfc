/*
 * Signs a user in with a Google Plus account or, in some builds, a Truecaller profile, saves the
 * profile with User.setUser, and finishes with RESULT_OK or RESULT_CANCELED. On the Google path,
 * connecting the client leads to onConnected. That reads the current person. On API 23 and up it
 * waits for onRequestPermissionsResult before reading the account name, and then calls
 * getGmailAccountDetails. That method looks the email up on the backend, posts a new record when
 * none exists, downloads the avatar and saves the user, going through getAddress when a record
 * already exists. The fields name, uri, email and bitmap carry data between these asynchronous
 * steps. Truecaller results arrive through the ITrueCallback methods, fed by onActivityResult.
 */
package com.meldadex.demo.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.meldadex.demo.R;
import com.meldadex.demo.helperClasses.Helper;
import com.meldadex.demo.helperClasses.NetworkHelper.MyRequestQueue;
import com.meldadex.demo.helperClasses.NetworkHelper.VolleyData;
import com.meldadex.demo.model.AppConfiguration;
import com.meldadex.demo.model.User;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.internal.ImageDownloader;
import com.facebook.internal.ImageRequest;
import com.facebook.internal.ImageResponse;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.truecaller.android.sdk.ITrueCallback;
import com.truecaller.android.sdk.TrueButton;
import com.truecaller.android.sdk.TrueClient;
import com.truecaller.android.sdk.TrueError;
import com.truecaller.android.sdk.TrueProfile;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ITrueCallback so that `new TrueClient(this, this)` delivers profile results to
 * onSuccesProfileShared and onFailureProfileShared.
 */
@SuppressWarnings("ALL")
public class MeldadexSignInActivity extends AppCompatActivity implements ITrueCallback {
    /**
     * getGmailAccountDetails appends the URI-encoded email and then an extra packageName parameter
     * to this prefix.
     */
    final String userDetailURL = "https://shop-backend.example/merchant/api/getUserByEmail.php?email=";

    /**
     * Only used for the POST that creates a backend record when the email lookup returns an empty
     * UserInfo array.
     */
    final String submitUserDetailURL = "https://shop-backend.example/merchant/api/submitUserTable.php";
    /**
     * Display name of the Google person, set in onResult and read later by getAddress when it
     * saves the user.
     */
    public String name;
    Context context;
    Toolbar toolbar;
    /**
     * Last downloaded avatar, written by the image callbacks and read by getAddress, which runs
     * after the download completes.
     */
    Bitmap bitmap;
    /**
     * Google profile image URL, kept as a field so that onRequestPermissionsResult can pass it on
     * to getGmailAccountDetails.
     */
    Uri uri;
    /**
     * Never reassigned in this class, so a new backend record is posted with an empty phone
     * number.
     */
    String phoneNumber = "";
    /**
     * Account name. It is null until it is read in onResult (below API 23) or in
     * onRequestPermissionsResult.
     */
    String email;
    /**
     * Replaced with a new list by both getAddress and addAddress, and filled by their response
     * callbacks.
     */
    ArrayList<HashMap<String, String>> addressData = new ArrayList<>();
    /**
     * Request code for the Google resolution activity; onActivityResult uses it to tell that
     * result apart from Facebook and Truecaller results.
     */
    private static final int RC_SIGN_IN = 0;
    private static final int REQUEST_CODE_RESOLVE_ERR = 9000;
    private GoogleApiClient mGoogleApiClient;
    private ProgressDialog mConnectionProgressDialog;
    private boolean mIntentInProgress;
    Button signIn;
    /**
     * Stays null unless the package is in the Truecaller list in onCreate, which is why
     * onActivityResult checks it.
     */
    private TrueClient mTrueClient;
    /**
     * Receives every activity result whose request code is not RC_SIGN_IN.
     */
    private CallbackManager callbackManager;

    LinearLayout buttonLay;
    Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An iconTheme of "light" selects AppTheme and any other value selects AppThemeLight. The
        // theme must be set before setContentView so the views inflate with it.
        if (AppConfiguration.getInstance(this).iconTheme.equalsIgnoreCase("light")) {
            setTheme(R.style.AppTheme);
        } else {
            setTheme(R.style.AppThemeLight);
        }

        setContentView(R.layout.meldadex_activity_sign_in);

        context = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        buttonLay = (LinearLayout) findViewById(R.id.buttonLay);
        // An existing Facebook access token only produces a toast; sign-in still goes ahead.
        AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
        if (currentAccessToken != null) {
            Toast.makeText(MeldadexSignInActivity.this, "Signed In", Toast.LENGTH_LONG).show();
        }

        TrueButton truebutton = (TrueButton) findViewById(R.id.com_truecaller_android_sdk_truebutton);

        truebutton.isUsable();
        loginButton = (Button) findViewById(R.id.login_button);
        signIn = (Button) findViewById(R.id.sign_in_button);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Sign In");
        Helper.setToolbarColor(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        callbackManager = CallbackManager.Factory.create();

        // Builds the client with the Plus API, the email scope and two Plus scopes, but does not
        // connect it. Connection starts on a sign-in tap, or right away for packages without
        // Truecaller.
        mGoogleApiClient = new GoogleApiClient.Builder(context).addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle bundle) {

                // The loaded people result is not read; the callback only marks the point after
                // which getCurrentPerson is queried.
                Plus.PeopleApi.loadVisible(mGoogleApiClient, null)
                        .setResultCallback(new ResultCallback<People.LoadPeopleResult>() {

                            @Override
                            public void onResult(People.LoadPeopleResult loadPeopleResult) {

                                Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
                                if (currentPerson != null) {

                                    name = currentPerson.getDisplayName();
                                    Log.e("meldadex", " Plus location ===>" + currentPerson.getCurrentLocation());
                                    uri = Uri.parse(currentPerson.getImage().getUrl());
                                    // From API 23 on, GET_ACCOUNTS is a runtime permission, so the
                                    // account name is read in onRequestPermissionsResult with
                                    // request code 1 rather than here.
                                    if (Build.VERSION.SDK_INT >= 23) {

                                        int permissionCheck = checkSelfPermission(Manifest.permission.GET_ACCOUNTS);
                                        if (permissionCheck != PermissionChecker.PERMISSION_GRANTED) {
                                            requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, 1);
                                        } else {
                                            requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, 1);
                                        }
                                    } else {
                                        email = Plus.AccountApi.getAccountName(mGoogleApiClient);
                                        getGmailAccountDetails(uri, name, email);
                                    }
                                } else if (mGoogleApiClient.isConnected()) {
                                    Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
                                    mGoogleApiClient.disconnect();
                                    mGoogleApiClient.connect();
                                }
                            }
                        });
            }

            @Override
            public void onConnectionSuspended(int i) {

            }
        }).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {

            @Override
            public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {

                // With no resolution nothing happens and the user stays on this screen. With one,
                // the resolution activity reports back to onActivityResult under RC_SIGN_IN.
                if (connectionResult.hasResolution()) {

                    try {
                        connectionResult.startResolutionForResult((MeldadexSignInActivity) context, RC_SIGN_IN);
                    } catch (android.content.IntentSender.SendIntentException e) {
                        // If the resolution intent cannot be sent, it tries connecting again,
                        // which can lead back into this listener.
                        mGoogleApiClient.connect();
                    }
                }
            }
        }).addApi(Plus.API).addScope(new Scope("email")).addScope(new Scope("https://www.googleapis.com/auth/plus.login")).addScope(new Scope("https://www.googleapis.com/auth/plus.me")).build();

        // Tapping sign-in only connects; every later step is driven by onConnected.
        signIn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mGoogleApiClient.connect();
            }
        });

        // Truecaller sign-in is only offered in these apps; all others sign in with Google right away
        if (getPackageName().equalsIgnoreCase("com.meldadex") || getPackageName().equalsIgnoreCase("com.meldadex.devkrupapanipuri") ||
                getPackageName().equalsIgnoreCase("com.meldadex.cgshikshak") || getPackageName().equalsIgnoreCase("com.meldadex.cghealthcamp") ||
                getPackageName().equalsIgnoreCase("com.meldadex.swankish") || getPackageName().equalsIgnoreCase("com.meldadex.mitaankorba")) {
            // Hides loginButton and shows the Google and Truecaller buttons, leaving the choice to
            // the user.
            mTrueClient = new TrueClient(this, this);
            truebutton.setTrueClient(mTrueClient);
            loginButton.setVisibility(View.GONE);
            signIn.setVisibility(View.VISIBLE);
            truebutton.setVisibility(View.VISIBLE);
            Log.e("meldadex", "Enabling true button");

        } else {
            // Hides the whole button row and connects immediately, so Google sign-in begins
            // without a tap.
            buttonLay.setVisibility(View.GONE);
            mGoogleApiClient.connect();

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Disconnects the client when the activity is destroyed, since it may still be connected
        // after a sign-in.
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    /**
     * Looks the email up on the backend, scoped by package name under request tag "userDetail". An
     * empty result creates a record and then saves the user. An existing record goes on to
     * getAddress. A failed lookup still saves the user locally. Every branch ends in setResult
     * plus finish inside a callback, except when a caught exception fires first.
     */
    public void getGmailAccountDetails(final Uri uri, final String name, final String email) {
        new VolleyData(context) {
            @Override
            protected void VPreExecute() {
            }

            @Override
            protected void VResponse(JSONObject response, String ClassName) {
                try {
                    Log.e("meldadex", response.toString());
                    // getJSONArray throws if "UserInfo" is missing, which lands in the outer
                    // catch: a toast and RESULT_CANCELED.
                    JSONArray userInfo = response.getJSONArray("UserInfo");
                    String address;
                    String phoneNumber;

                    // An empty array means no backend record, so a new one is posted with an empty
                    // address.
                    if (userInfo.length() == 0) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("email", email);
                        map.put("name", name);
                        map.put("address", "");
                        // Qualified with the class name because the local phoneNumber declared
                        // above shadows the field.
                        map.put("phoneNumber", MeldadexSignInActivity.this.phoneNumber);
                        map.put("packageName", getPackageName());
                        map.put("photoLink", uri.toString());
                        new VolleyData(context) {
                            @Override
                            protected void VPreExecute() {

                            }

                            @Override
                            protected void VResponse(JSONObject response, String ClassName) {

                                try {
                                    Log.e("meldadex", response.toString());
                                    // Once the POST succeeds, it downloads the avatar and saves
                                    // the user inside the download callback, so finish runs only
                                    // after the bitmap is available.
                                    ImageRequest request = new ImageRequest.Builder(context, uri)
                                            .setAllowCachedRedirects(true)
                                            .setCallerTag(this)
                                            .setCallback(new ImageRequest.Callback() {
                                                @Override
                                                public void onCompleted(ImageResponse result) {
                                                    bitmap = result.getBitmap();
                                                    Toast.makeText(context, "Signed In", Toast.LENGTH_LONG).show();
                                                    try {
                                                        Log.e("meldadex", result.toString());

                                                        // Saves a "google" user with empty lists and
                                                        // strings, since a new record has no addresses or
                                                        // location yet.
                                                        User.setUser(context, email, name, "google", bitmap, uri.toString(), new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>(), "", "", new ArrayList<String>());
                                                        setResult(RESULT_OK);
                                                        finish();
                                                    } catch (Exception e) {
                                                        Log.e("meldadex", e.toString());
                                                    }
                                                }
                                            })
                                            .build();
                                    ImageDownloader.downloadAsync(request);
                                } catch (Exception e) {
                                    Log.e("meldadex", e.toString());
                                    setResult(RESULT_CANCELED);
                                    finish();
                                }
                            }

                            // A failed POST cancels the sign-in without saving anything locally.
                            @Override
                            protected void VError(VolleyError Error, String ClassName) {
                                Log.e("meldadex", Error.toString());
                                setResult(RESULT_CANCELED);
                                finish();
                            }
                        }.getPOSTJsonObject(submitUserDetailURL, "post_user", map);
                    } else {
                        address = userInfo.getJSONObject(0).getString("address");
                        phoneNumber = userInfo.getJSONObject(0).getString("phoneNumber");

                        // For an existing record, it downloads the avatar first so that getAddress
                        // can save the bitmap along with the addresses.
                        ImageRequest request = new ImageRequest.Builder(context, uri)
                                .setAllowCachedRedirects(true)
                                .setCallerTag(this)
                                .setCallback(new ImageRequest.Callback() {
                                    @Override
                                    public void onCompleted(ImageResponse result) {
                                        bitmap = result.getBitmap();
                                        Toast.makeText(context, "Signed In", Toast.LENGTH_LONG).show();


                                        try {
                                            Log.e("meldadex", "Setting user");
                                            // getAddress returns at once. Saving the user and
                                            // finishing happen in its response or error callback,
                                            // not here.
                                            getAddress(email);

                                        } catch (Exception e) {
                                            setResult(RESULT_CANCELED);
                                            finish();
                                        }
                                    }
                                })
                                .build();
                        ImageDownloader.downloadAsync(request);
                    }
                } catch (Exception e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }

            // A failed lookup still signs the user in: it downloads the avatar and saves the
            // Google profile with empty lists, without creating a backend record.
            @Override
            protected void VError(VolleyError Error, String ClassName) {

                try {
                    ImageRequest request = new ImageRequest.Builder(context, uri)
                            .setAllowCachedRedirects(true)
                            .setCallerTag(this)
                            .setCallback(new ImageRequest.Callback() {
                                @Override
                                public void onCompleted(ImageResponse result) {
                                    bitmap = result.getBitmap();
                                    Toast.makeText(context, "Signed In", Toast.LENGTH_LONG).show();
                                    try {
                                        User.setUser(context, email, name, "google", bitmap, uri.toString(), new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>(), "", "", new ArrayList<String>());
                                        setResult(RESULT_OK);
                                        finish();
                                    } catch (Exception e) {
                                        setResult(RESULT_CANCELED);
                                        finish();
                                    }
                                }
                            })
                            .build();
                    ImageDownloader.downloadAsync(request);
                } catch (Exception e) {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        }.getJsonObject(userDetailURL + Uri.encode(email) + "&packageName=" + getPackageName(), true, "userDetail", context);
    }

    /**
     * Copies the user's current addresses, posts the new address under request tag "addAddress",
     * and on success appends it with the server-issued id and saves the user again. It cancels
     * pending "addAddress" requests first so only the latest post is outstanding. Network and
     * parse errors are dropped silently.
     */
    void addAddress(final String email, final String address, final String phone, final User user) {
        addressData = new ArrayList<>(user.addressData);

        MyRequestQueue.Instance(this).cancelPendingRequests("addAddress");
        HashMap<String, String> map = new HashMap<>();
        map.put("packageName", context.getPackageName());
        map.put("userEmail", email);
        map.put("address", address);
        map.put("phone", phone);
        new VolleyData(this) {
            @Override
            protected void VPreExecute() {

            }

            @Override
            protected void VResponse(JSONObject response, String ClassName) {

                try {
                    Log.e("meldadex", " address response " + response);
                    // The status is compared as a string, case-insensitively, so "true" and "TRUE"
                    // both count as success.
                    if (response.getString("status").equalsIgnoreCase("true")) {
                        HashMap<String, String> maap = new HashMap<>();
                        maap.put("phoneNumber", phone);
                        maap.put("address", address);
                        maap.put("id", response.getString("id"));
                        addressData.add(maap);

                        User.setUser(context, email, user.name, user.loginType, user.bitmap, user.imageUrl, user.city, user.country, addressData);
                    }


                } catch (Exception e) {

                }
            }

            @Override
            protected void VError(VolleyError Error, String ClassName) {

            }
        }.getPOSTJsonObject("https://shop-backend.example/merchant/api/addAddress.php", "addAddress", map);
    }

    /**
     * Cancels any pending "getAddress" request and fetches the user's addresses. The list it
     * returns is the one the callback fills later, so it is still empty at return. The response
     * and error callbacks each save the user with the fields set earlier and finish with
     * RESULT_OK.
     */
    ArrayList<HashMap<String, String>> getAddress(String userEmail) {
        addressData = new ArrayList<>();
        MyRequestQueue.Instance(this).cancelPendingRequests("getAddress");
        Log.e("meldadex", "https://shop-backend.example/merchant/api/getUserAddress.php?userEmail=" + Uri.encode(userEmail) + "&packageName=" + context.getPackageName());
        new VolleyData(this) {
            @Override
            protected void VPreExecute() {

            }

            @Override
            protected void VResponse(JSONObject response, String ClassName) {

                try {
                    Log.e("meldadex", " address response " + response);
                    JSONArray arr = response.getJSONArray("userAddress");

                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);

                        // Entries with an empty id are skipped. For example, ids "7" and "" yield
                        // one map, for "7".
                        if (!obj.getString("id").equalsIgnoreCase("")) {
                            HashMap<String, String> maap = new HashMap<>();
                            maap.put("address", obj.getString("address"));
                            maap.put("phoneNumber", obj.getString("phone"));
                            maap.put("id", obj.getString("id"));
                            // The server keys "phone" and "pinCode" are stored as "phoneNumber"
                            // and "pin".
                            maap.put("pin", obj.getString("pinCode"));
                            addressData.add(maap);
                        }
                    }

                    // Saves using the fields email, name, bitmap and uri, with empty city and
                    // country, and finishes with RESULT_OK.
                    User.setUser(context, email, name, "google", bitmap, uri.toString(), "", "", addressData);
                    setResult(RESULT_OK);
                    finish();

                } catch (Exception e) {
                    // A malformed response still signs the user in, with no addresses.
                    User.setUser(context, email, name, "google", bitmap, uri.toString(), "", "", new ArrayList<HashMap<String, String>>());
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            protected void VError(VolleyError Error, String ClassName) {
                // A network error also ends in RESULT_OK with an empty address list.
                User.setUser(context, email, name, "google", bitmap, uri.toString(), "", "", new ArrayList<HashMap<String, String>>());
                setResult(RESULT_OK);
                finish();
            }
        }.getJsonObject("https://shop-backend.example/merchant/api/getUserAddress.php?userEmail=" + Uri.encode(userEmail) + "&packageName=" + context.getPackageName(), false, "getAddress", context);

        return addressData;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.enquiry, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, so it also ends with RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // After a successful resolution it reconnects unless a connection is already under way,
        // and onConnected continues the flow.
        if (requestCode == RC_SIGN_IN && resultCode == RESULT_OK) {
            if (!mGoogleApiClient.isConnecting()) {
                mGoogleApiClient.connect();
            }
        } else if (requestCode == RC_SIGN_IN && resultCode == RESULT_CANCELED) {
            // Cancelling the resolution ends the sign-in.
            setResult(RESULT_CANCELED);
            finish();
        } else {
            // Other request codes go to the Facebook callback manager and, when it exists, the
            // TrueClient, which calls back into onSuccesProfileShared or onFailureProfileShared.
            callbackManager.onActivityResult(requestCode, resultCode, data);
            if (mTrueClient != null) {
                mTrueClient.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int grantResults[]) {
        switch (requestCode) {
            case 1:
                // Only request code 1 is handled. A denied or empty result does nothing, leaving
                // the activity open and unfinished.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    email = Plus.AccountApi.getAccountName(mGoogleApiClient);
                    getGmailAccountDetails(uri, name, email);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public void onSuccesProfileShared(@NonNull final TrueProfile trueProfile) {
        // This local name shadows the field and is built as first name, a space, and last name;
        // for example "A" and "B" give "A B".
        final String name = trueProfile.firstName + " " + trueProfile.lastName;
        // With no avatar URL it saves at once with a null bitmap and an empty image URL, skipping
        // the download.
        if (trueProfile.avatarUrl == null) {
            Toast.makeText(context, "Signed In", Toast.LENGTH_LONG).show();
            ArrayList<String> addr = new ArrayList<>();
            ArrayList<String> phone = new ArrayList<>();
            ArrayList<String> pin = new ArrayList<>();
            // The single Truecaller number goes in the phone list. The address and pin lists stay
            // empty, passed in the order address, pin, phone.
            phone.add(trueProfile.phoneNumber);
            User.setUser(context, trueProfile.email, name, "true_caller", null, "", addr, pin, phone, trueProfile.city, trueProfile.countryCode, new ArrayList<String>());
            setResult(RESULT_OK);
            finish();
        } else {
            // With an avatar, it downloads it first and saves and finishes inside the callback, as
            // on the Google path.
            ImageRequest.Builder requestBuilder = new ImageRequest.Builder(context, Uri.parse(trueProfile.avatarUrl));

            ImageRequest request = requestBuilder
                    .setAllowCachedRedirects(true)
                    .setCallerTag(this)
                    .setCallback(new ImageRequest.Callback() {
                        @Override
                        public void onCompleted(ImageResponse result) {
                            bitmap = result.getBitmap();
                            Toast.makeText(context, "Signed In", Toast.LENGTH_LONG).show();
                            try {
                                ArrayList<String> addr = new ArrayList<>();
                                ArrayList<String> phone = new ArrayList<>();
                                ArrayList<String> pin = new ArrayList<>();
                                phone.add(trueProfile.phoneNumber);
                                User.setUser(context, trueProfile.email, name, "true_caller", bitmap, trueProfile.avatarUrl, addr, pin, phone, trueProfile.city, trueProfile.countryCode, new ArrayList<String>());
                                setResult(RESULT_OK);
                                finish();
                            } catch (Exception e) {
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                                setResult(RESULT_CANCELED);
                                finish();
                            }
                        }
                    })
                    .build();
            ImageDownloader.downloadAsync(request);
        }
    }

    @Override
    public void onFailureProfileShared(@NonNull final TrueError trueError) {
        // On failure the activity stays open and shows the Google sign-in button as the fallback.
        Toast.makeText(this, "Please Check Your Account in True Caller", Toast.LENGTH_LONG).show();
        signIn.setVisibility(View.VISIBLE);
    }
}

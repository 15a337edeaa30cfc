/*
 * Shows the same dashboard list with a ninth row whose description comes from a server "hours
 * left" value, and switches between two cards and a layout according to the stored login state.
 * onCreateView runs loadResources, which sets up prefs, views and rows, then loadAppDetail, then
 * loadHours. If the stored app name is empty, loadAppDetail fetches the app from the server and
 * calls loadHours again. A successful hours response fills row 8, makes the rows clickable and,
 * when a password is stored, runs loadDashboard, which either trusts the stored login flag or logs
 * in with the stored credentials. appDetail, data, pref and the three views are shared by all of
 * these callbacks. Tapping the first card starts MakeAppActivity for a result, and a RESULT_OK
 * return repeats the detail and hours loading.
 */
package com.meldadex.demo.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.meldadex.demo.R;
import com.meldadex.demo.activities.FeaturesActivity;
import com.meldadex.demo.activities.MakeAppActivity;
import com.meldadex.demo.activities.ManageAppActivity;
import com.meldadex.demo.activities.PlansActivity;
import com.meldadex.demo.adapters.DashboardAdaptor;
import com.meldadex.demo.helperClasses.NetworkHelper.MyRequestQueue;
import com.meldadex.demo.helperClasses.NetworkHelper.VolleyData;
import com.meldadex.demo.model.AppDetail;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class LatestActivityFragment extends Fragment
{

    RecyclerView dashRecycler;
    ArrayList<HashMap<String,String>> data;
    DashboardAdaptor dashAdaptor;
    LinearLayoutManager linearLayoutManager;
    ImageView appLogo;
    AppDetail appDetail;
    SharedPreferences pref;
    Boolean isLoggedIn;
    RelativeLayout lay;
    CardView cardview,cardview1;
    /**
     * Starts at -1, so row 8 shows "-1" until a successful hours response replaces it. The field
     * lives on the fragment instance, so a recreated view shows the last fetched value.
     */
    int hours=-1;

    public LatestActivityFragment()
    {
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView=inflater.inflate(R.layout.latest_activity,container,false);

        cardview= (CardView) rootView.findViewById(R.id.cardview);
        cardview1= (CardView) rootView.findViewById(R.id.cardview1);
        // Only the first card gets a click handler; the second card only has its visibility
        // switched.
        cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callMakeApp();
            }
        });

        // loadResources must come first because later steps read pref and write into data.
        // loadAppDetail sets appDetail from storage synchronously before loadHours reads it.
        loadResources(rootView);
        loadAppDetail();
        loadHours(rootView);
        return rootView;
    }


    /**
     * Posts the app's package name and API key, then writes the returned hour count into row 8.
     * This is also the only place where row clicks get wired up.
     */
    void loadHours(View rootView)
    {
        String url="https://merchant-api.example/merchant/api/getHoursLeftForApplication.php";

        // Drops any still-pending "hours" request, so repeated calls leave only the newest one in
        // flight. Calls come from onCreateView, onActivityResult and after app details load.
        MyRequestQueue.Instance(getActivity()).cancelPendingRequests("hours");
        HashMap<String, String> params = new HashMap<>();
        final String title = "Loading Data";
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        // Uses whatever appDetail holds at call time, which is the stored copy on first entry and
        // the fetched copy after showApp answers.
        params.put("packageName", appDetail.packageName);
        params.put("APIKey",appDetail.apiKey);

        // The dialog is shown before the request and dismissed in both the response and error
        // callbacks, so it closes on either outcome.
        new VolleyData(getActivity())
        {
            @Override
            protected void VPreExecute() {
                progressDialog.setTitle(title);
                progressDialog.show();
            }

            @Override
            protected void VResponse(JSONObject response, String tag)
            {
                progressDialog.dismiss();
                Log.e("appmaker",response.toString());
                try
                {
                    // When status is false nothing changes: row 8 keeps its old text and no click
                    // listener is attached on this path.
                    if (response.getBoolean("status"))
                    {
                        // If "hoursLeft" is missing, getInt throws, hours stays -1 and the catch
                        // shows a toast.
                        hours = -1;
                        hours=response.getInt("hoursLeft");
                        // Index 8 is the ninth map built in loadResources. For example, a
                        // hoursLeft of 12 sets its description to "12", and notifyItemChanged(8)
                        // redraws only that row.
                        data.get(8).put("description",""+hours);
                        dashAdaptor.notifyItemChanged(8);
                        setListeners();
                        // With a stored password, the cards and the layout are hidden until
                        // loadDashboard decides. With no password, both cards are shown so the
                        // user can start the make-app flow.
                        if(!pref.getString("password","").equalsIgnoreCase(""))
                        {
                            cardview1.setVisibility(View.GONE);
                            cardview.setVisibility(View.GONE);
                            lay.setVisibility(View.GONE);
                            loadDashboard();
                        }
                        else
                        {
                            cardview1.setVisibility(View.VISIBLE);
                            cardview.setVisibility(View.VISIBLE);
                            lay.setVisibility(View.GONE);
                        }


                    }
                }
                catch (Exception e1)
                {
                    // Reached on any JSON error in the response, including a missing "status" or
                    // "hoursLeft" key.
                    Toast.makeText(getActivity(), "Error Occured", Toast.LENGTH_LONG).show();
                    e1.printStackTrace();

                }
            }

            // A network failure only closes the dialog and logs; the rows and views stay as they
            // were.
            @Override
            protected void VError(VolleyError error, String tag) {
                progressDialog.dismiss();
                Log.e("appmaker",error.toString());
            }
        }.getPOSTJsonObject(url, "hours", params);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 8 matches the one used in callMakeApp, and any other result is ignored. On
        // success the stored app details are re-read before hours are fetched again.
        if(requestCode==8 && resultCode==Activity.RESULT_OK)
        {
            loadAppDetail();
            loadHours(getView());
        }
    }

    private void callMakeApp()
    {
        Intent intent=new Intent(getActivity(), MakeAppActivity.class);
        // The result comes back through onActivityResult on this fragment.
        startActivityForResult(intent, 8);
    }

    private void setListeners()
    {
        dashAdaptor.setOnItemClickListener(new DashboardAdaptor.OnItemClickListener()
        {
            @Override
            public void OnItemCick(View view, int position, String title)
            {

                Log.e("appmaker",title);
                // Positions follow the row order built in loadResources: 0 Plans, 1 Features, 2
                // Manage Content, and 8 the hours row. Taps on rows 3 to 7 do nothing.
                if(position==0)
                {
                    Intent i=new Intent(getActivity(), PlansActivity.class);
                    startActivity(i);
                }
                else if(position==2)
                {
                    Intent i=new Intent(getActivity(), ManageAppActivity.class);
                    // Passes the API key of the current appDetail, which is either the stored
                    // value or the one from the latest showApp response.
                    i.putExtra("APIKey",appDetail.apiKey);
                    startActivity(i);
                }

                else if(position== 1)
                {
                    Intent i = new Intent(getActivity(), FeaturesActivity.class);
                    startActivity(i);
                }

                else if(position==8)
                {
                    // ACTION_VIEW with the URI from the string resource lets the system pick an
                    // app to open it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.video_url))));
                }

            }
        });
    }

    private void loadResources(View rootView)
    {
        isLoggedIn=false;
        // The private "user" preferences hold the email, password, phone, name and isLoggedIn flag
        // that this fragment reads and writes.
        pref=getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        lay=(RelativeLayout) rootView.findViewById(R.id.lay);
        appLogo= (ImageView) rootView.findViewById(R.id.appLogo);
        dashRecycler=(RecyclerView) rootView.findViewById(R.id.dashboardRecycler);
        linearLayoutManager=new LinearLayoutManager(getActivity());
        dashRecycler.setLayoutManager(linearLayoutManager);
        dashRecycler.getItemAnimator().setAddDuration(100);
        dashRecycler.getItemAnimator().setRemoveDuration(100);
        dashRecycler.getItemAnimator().setMoveDuration(200);
        dashRecycler.getItemAnimator().setChangeDuration(100);

        data=new ArrayList<>();


        HashMap<String, String> maap = new HashMap<>();
        maap.put("title","Plans");
        maap.put("description","Select Plans for your App");
        data.add(maap);

        HashMap<String, String> maap1 = new HashMap<>();
        maap1.put("title","Features");
        maap1.put("description","Update Content on your App");
        data.add(maap1);

        HashMap<String, String> maap2 = new HashMap<>();
        maap2.put("title","Manage Content");
        maap2.put("description","Earn Money from your App");
        data.add(maap2);

        HashMap<String, String> maap3 = new HashMap<>();
        maap3.put("title","Monetize Your App");
        maap3.put("description","Make your App Famous!");
        data.add(maap3);

        HashMap<String, String> maap4 = new HashMap<>();
        maap4.put("title","Promote Your App");
        maap4.put("description","Additional services from your App");
        data.add(maap4);

        HashMap<String, String> maap5 = new HashMap<>();
        maap5.put("title","Auxiliary Services");
        maap5.put("description","Buy content from us!");
        data.add(maap5);

        HashMap<String, String> maap6 = new HashMap<>();
        maap6.put("title","Curated Content");
        maap6.put("description","Add products of your Choice");
        data.add(maap6);

        HashMap<String, String> maap7 = new HashMap<>();
        maap7.put("title","Curated Products");
        maap7.put("description","Add New Features to your App");
        data.add(maap7);

        HashMap<String, String> maap8 = new HashMap<>();
        maap8.put("title","XXX");
        // The ninth row's description starts as the text form of hours, for example "-1" on a
        // first visit.
        maap8.put("description",""+hours);
        data.add(maap8);

        // loadHours later edits row 8 of this same list and then tells the adapter which row
        // changed.
        dashAdaptor=new DashboardAdaptor(data,getActivity(),0);
        dashRecycler.setAdapter(dashAdaptor);

    }

    /**
     * Decides whether to show the main layout or the two cards, going to the server only when the
     * stored login flag is false.
     */
    private void loadDashboard()
    {
        // A stored true flag skips the network entirely and shows the layout.
        if(pref.getBoolean("isLoggedIn",false))
        {
            cardview1.setVisibility(View.GONE);
            cardview.setVisibility(View.GONE);
            lay.setVisibility(View.VISIBLE);
        }
        else{
            // Logs in with the stored email and password; either may be sent as an empty string if
            // it was never stored.
            String url= "https://www.merchant-api.example/merchant/api/loginWithAPI.php";
            HashMap<String, String> params = new HashMap<>();
            params.put("email", pref.getString("userEmail",""));
            params.put("password",pref.getString("password",""));
            MyRequestQueue.Instance(getActivity()).cancelPendingRequests("dashLogin");
            final ProgressDialog progressDialog=new ProgressDialog(getActivity());
            new VolleyData(getActivity())
            {
                @Override
                protected void VPreExecute() {
                    progressDialog.setTitle("Checking if app exists");
                    progressDialog.show();


                }

                @Override
                protected void VResponse(JSONObject response, String tag) {
                    progressDialog.dismiss();
                    try {
                        Log.e("appmaker"," Response is "+response);
                        boolean status=response.getBoolean("status");
                        if(status)
                        {
                            SharedPreferences.Editor edit=pref.edit();
                            // Both branches read "phone" and "name". A response without them
                            // throws and falls to the catch, which clears the login flag.
                            edit.putString("phone",response.getString("phone"));
                            edit.putString("name",response.getString("name"));
                            edit.putBoolean("isLoggedIn",true);
                            isLoggedIn=true;
                            // commit writes synchronously, so the flag is saved before the views
                            // change.
                            edit.commit();
                            cardview1.setVisibility(View.GONE);
                            cardview.setVisibility(View.GONE);
                            lay.setVisibility(View.VISIBLE);
                            // Re-runs app loading, which only fetches from the server when the
                            // stored app name is empty. That fetch in turn calls loadHours again.
                            loadAppDetail();
                        }
                        else{

                            SharedPreferences.Editor edit=pref.edit();
                            edit.putString("phone",response.getString("phone"));
                            edit.putString("name",response.getString("name"));
                            edit.putBoolean("isLoggedIn",false);
                            isLoggedIn=false;
                            edit.commit();
                            cardview1.setVisibility(View.VISIBLE);
                            cardview.setVisibility(View.VISIBLE);
                            lay.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        // Any parsing failure is treated as logged out: the flag is cleared and
                        // both cards are shown.
                        progressDialog.dismiss();
                        SharedPreferences.Editor edit=pref.edit();
                        edit.putBoolean("isLoggedIn",false);
                        isLoggedIn=false;
                        edit.commit();
                        cardview1.setVisibility(View.VISIBLE);
                        cardview.setVisibility(View.VISIBLE);
                        lay.setVisibility(View.GONE);
                        Log.e("appmaker",ex.toString());
                        Log.e("appmaker", ex.getMessage());
                    }

                }

                // A network failure also clears the stored login flag, so the next visit will try
                // to log in again.
                @Override
                protected void VError(VolleyError error, String tag) {
                    progressDialog.dismiss();
                    SharedPreferences.Editor edit=pref.edit();
                    edit.putBoolean("isLoggedIn",false);
                    isLoggedIn=false;
                    edit.commit();
                    cardview1.setVisibility(View.VISIBLE);
                    cardview.setVisibility(View.VISIBLE);
                    lay.setVisibility(View.GONE);

                }
            }.getPOSTJsonObject(url,"dashLogin",params);
        }

    }

    /**
     * Loads the app details from storage and, when the stored app name is empty, fetches them from
     * the server using the stored email.
     */
    void loadAppDetail()
    {
        appDetail = AppDetail.getAppDetail(getActivity());
        if(appDetail.appName.equalsIgnoreCase(""))
        {
            {

                String url= "https://merchant-api.example/merchant/api/showApp.php";
                HashMap<String, String> params = new HashMap<>();
                // Only the email is sent; an empty string goes out if none was stored.
                params.put("email", pref.getString("userEmail",""));

                // Cancels any earlier "manageContents" request so only one lookup is pending at a
                // time.
                MyRequestQueue.Instance(getActivity()).cancelPendingRequests("manageContents");
                final ProgressDialog progressDialog=new ProgressDialog(getActivity());
                new VolleyData(getActivity())
                {
                    @Override
                    protected void VPreExecute() {
                        progressDialog.setTitle("Loading App Details");
                        progressDialog.show();


                    }

                    @Override
                    protected void VResponse(JSONObject response, String tag)
                    {
                        progressDialog.dismiss();
                        try {
                            Log.e("appmaker", "manage Contents" + response.toString());
                            Log.e("appmaker", "manage Contents" + response.getJSONArray("appDetail").getJSONObject(0).toString());
                            // Only the first element of the "appDetail" array is used. An empty or
                            // missing array throws and shows the cards.
                            AppDetail app = new AppDetail(response.getJSONArray("appDetail").getJSONObject(0), getActivity());
                            Log.e("appmaker", app.packageName);
                            // Replaces the shared appDetail before loadHours runs, so the hours
                            // request uses the fetched package name and key.
                            appDetail = app;
                            loadHours(getView());
                        }
                        catch (Exception e)
                        {
                            // On parse failure or a network error, both cards are shown and the
                            // layout is hidden.
                            Log.e("appmaker", e.toString());
                            cardview1.setVisibility(View.VISIBLE);
                            cardview.setVisibility(View.VISIBLE);
                            lay.setVisibility(View.GONE);

                        }
                    }

                    @Override
                    protected void VError(VolleyError error, String tag)
                    {
                        progressDialog.dismiss();
                        Log.e("appmaker","Error Occured ===>"+error.toString()+"=======>"+tag);
                        cardview1.setVisibility(View.VISIBLE);
                        cardview.setVisibility(View.VISIBLE);
                        lay.setVisibility(View.GONE);
                    }
                }.getPOSTJsonObject(url,"manageContents",params);
            }
        }
    }
    }

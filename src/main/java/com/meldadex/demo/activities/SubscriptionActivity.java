/*
 * Shows a list of subscription plans, lets the user open one to see its duration, coupon discount,
 * tax and total, then pays through Razorpay Checkout and records the subscription on the server.
 * onCreate binds the views, then fills the list from the server plan list (with an optional local
 * demo plan) or from a single local life-time plan. Picking a paid plan fetches the tax rate, and
 * after that setAmountDetails recomputes the shared amount fields whenever the duration or coupon
 * changes. payByRazor and CheckoutCustom.subscribeToPlan later read those fields (planId,
 * totalDays, dis, disId, tax, subAmt, disAmount, totalPrice), so a plan-detail round must set them
 * before payment. The demo plan skips payment and posts a zero-amount subscription directly.
 */
package com.meldadex.demo.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.meldadex.demo.R;
import com.meldadex.demo.adapters.SubscriptionAdaptor;
import com.meldadex.demo.helperClasses.Helper;
import com.meldadex.demo.helperClasses.NetworkHelper.MyRequestQueue;
import com.meldadex.demo.helperClasses.NetworkHelper.VolleyData;
import com.meldadex.demo.model.AppConfiguration;
import com.meldadex.demo.model.User;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.razorpay.Checkout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps all plan, pricing and payment state in plain fields that the view listeners, the network
 * callbacks and the inner checkout class all share.
 */
public class SubscriptionActivity extends AppCompatActivity {

    // plan duration choices; durationDays matches duration by index
    int selectedIndex=11;
    /**
     * Day counts add 31 per month for the first 11 entries and 366 per year after that, so "3
     * Month" is 93 and "2 Year" is 732. selectedIndex starts at 11, which picks "1 Year" and 366
     * days.
     */
    int[] durationDays={31,62,93,124,155,186,217,248,279,310,341,366,732,1098,1464,1830,2196,2562,2928,3294,3660};
    String[] duration={
            "1 Month","2 Month","3 Month","4 Month",
            "5 Month","6 Month","7 Month","8 Month",
            "9 Month","10 Month","11 Month",
            "1 Year","2 Year","3 Year","4 Year","5 Year",
            "6 Year","7 Year","8 Year","9 Year",
            "10 Year"
    };

    /**
     * Taken from the launching intent and sent with the subscription status check and the
     * subscription posts.
     */
    String packageName;
    Context context;
    RecyclerView recycler;
    TextView newSub,discount;
    SubscriptionAdaptor subAdaptor;
    Toolbar toolbar;
    LinearLayout planListLay;
    RelativeLayout planDetailLay;
    TextView planNameD,planDurationD,planAmountD;
    TextView planTaxD,planTotalD;
    Button discountButton;
    LinearLayout discountLay;
    /**
     * Discount in rupees after rounding. dis below is the coupon percentage, and subAmt is the
     * amount after discount but before tax.
     */
    double disAmount=0;
    double dis=0;
    double subAmt=0;
    /**
     * Id of the plan being shown. The values demo and lifeTime switch the duration and pricing
     * rules.
     */
    String planId="";
    SharedPreferences pref;
    EditText coupon;
    /**
     * Number of days billed. It multiplies the per-day rate for every plan except the life-time
     * plan.
     */
    int totalDays;
    /**
     * Coupon id returned by the server, empty when no coupon applies. It is sent as coupanId.
     */
    String disId="";
    /**
     * Final amount after discount and tax, and the amount handed to checkout.
     */
    double totalPrice;
    /**
     * Tax percentage from the tax lookup. It stays -1 until the first tax response is parsed.
     */
    double tax;
    /**
     * Read from the launching intent. When true, the demo plan is placed ahead of the server
     * plans.
     */
    boolean canCreateDemo=false;
    private GoogleApiClient client;
    JSONObject subscriptionObj;
    /**
     * Chooses in onCreate between the local life-time plan and the server plan list.
     */
    boolean lifeTime=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView because views inflated earlier would keep the old
        // theme. A "light" iconTheme selects AppTheme and anything else selects AppThemeLight.
        if(AppConfiguration.getInstance(this).iconTheme.equalsIgnoreCase("light")){
            setTheme(R.style.AppTheme);
        }else{
            setTheme(R.style.AppThemeLight);
        }

        Intent i=getIntent();
        packageName=i.getStringExtra("packageName");

        try {
            lifeTime=i.getBooleanExtra("lifeTime",false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        context=this;
        setContentView(R.layout.subscription_layout);

        pref = context.getSharedPreferences("user", Context.MODE_PRIVATE);

        // loadResources must come after setContentView, since every lookup it makes reads views
        // from that layout.
        loadResources();

        // This flag must be set before getAllSubscriptions parses its response, because only then
        // is the demo plan added.
        canCreateDemo=getIntent().getExtras().getBoolean("canCreateDemo");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Helper.setToolbarColor(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Subscription Plans");

        // The adapter starts empty; setSubscriptionAdaptor fills it once the plans are known.
        recycler.setLayoutManager(new LinearLayoutManager(this));
        ArrayList<HashMap<String,String>> plans=new ArrayList<>();
        subAdaptor=new SubscriptionAdaptor(plans,this);
        recycler.setAdapter(subAdaptor);
        recycler.setVisibility(View.VISIBLE);

        // Starts on the list view, and the detail panel stays hidden until a paid plan is picked.
        showPlanList();
        if(!lifeTime) {
            getAllSubscriptions();
        }else{
            getLifeTimeSubscription();
        }
        Log.e("meldadex",""+lifeTime);

        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }




    /**
     * Offers the same duration labels. It changes only selectedIndex and the label, whereas the
     * listener set in showPlanDetail also updates totalDays and recomputes the amounts.
     */
    public void showPlanDuration(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("Select Plan Duration");
        builder.setSingleChoiceItems(duration, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedIndex=which;
                planDurationD.setText(duration[selectedIndex]+" (Click to change)");
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Returning to the list always hides the detail panel, so only one of the two is visible at a
     * time.
     */
    void showPlanList(){
        planListLay.setVisibility(View.VISIBLE);
        hidePlanDetail();
    }

    void hidePlanList(){
        planListLay.setVisibility(View.GONE);
    }

    /**
     * Opens the detail panel for one plan, clears any applied coupon id and requests the tax rate.
     * The plan fields are filled only once tax arrives, because setAmountDetails needs it. Each
     * call sets the coupon and duration listeners again, replacing the earlier ones, so they act
     * on this plan.
     */
    void showPlanDetail(final HashMap<String,String> plan){

        disId="";
        hidePlanList();

        planDetailLay.setVisibility(View.VISIBLE);



        final ProgressDialog progressDialog=new ProgressDialog(context);
        // The cancel call and the new request share the tag getTax, which ties this lookup to any
        // earlier one.
        MyRequestQueue.Instance(this).cancelPendingRequests("getTax");
        new VolleyData(this) {
            @Override
            protected void VPreExecute() {
                progressDialog.setTitle("Loading Plan Details");
                progressDialog.show();
            }

            @Override
            protected void VResponse(JSONObject response,String tag) {

                try {
                    // Only the first entry of the tax array is used. A missing or empty array
                    // throws and sends the user back to the list.
                    tax=response.getJSONArray("tax").getJSONObject(0).getDouble("taxPercentage");
                    planTaxD.setText(tax+"%");

                    planDetailLay.setVisibility(View.VISIBLE);
                    planId=plan.get("planId");
                    planNameD.setText(plan.get("planName"));

                    // Demo is fixed at 7 days and lifeTime at 3660, the same as the "10 Year"
                    // entry. Other plans take the current duration choice.
                    if(planId.equalsIgnoreCase("demo")){
                        planDurationD.setText("7 Days");
                        totalDays=7;
                    } else if(planId.equalsIgnoreCase("lifeTime")){
                        planDurationD.setText("Life Time");
                        totalDays=3660;
                    } else {
                        totalDays = durationDays[selectedIndex];
                        planDurationD.setText(duration[selectedIndex] + " (Click to change)");
                    }

                    setAmountDetails(plan);

                    progressDialog.hide();

                } catch (Exception e) {
                    showPlanList();
                    progressDialog.hide();
                    Toast.makeText(getApplicationContext(),"Error loading tax details",Toast.LENGTH_LONG).show();
                }

            }

            @Override
            protected void VError(VolleyError error,String tag) {
                showPlanList();
                progressDialog.hide();
                Toast.makeText(getApplicationContext(),"Error loading tax details",Toast.LENGTH_LONG).show();
            }
        }.getJsonObject("https://api-host.example/merchant/api/tax.php",true,"getTax",this);

        // Checks the typed coupon. The package value sent is the fixed com.meldadex, not the
        // packageName extra.
        discountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ProgressDialog progressDialog=new ProgressDialog(context);
                MyRequestQueue.Instance(context).cancelPendingRequests("getDiscount");

                HashMap<String,String> params=new HashMap<String, String>();
                params.put("packageName","com.meldadex");
                params.put("coupanCode",coupon.getText().toString());

                new VolleyData(context) {
                    @Override
                    protected void VPreExecute() {
                        progressDialog.setTitle("Applying Discount Coupon");
                        progressDialog.show();
                    }

                    @Override
                    protected void VResponse(JSONObject response, String tag) {
                        try {
                            Log.e("meldadex","Discount response is "+ response.toString());
                            progressDialog.hide();
                            // For a valid coupon the id and percentage are kept and the totals
                            // recomputed. The discount row is shown only when the percentage is
                            // nonzero.
                            if(response.getBoolean("status")){
                                disId=response.getString("coupanId");
                                if(response.getDouble("discount")!=0) {
                                    discountLay.setVisibility(View.VISIBLE);
                                }
                                dis=response.getDouble("discount");

                                setAmountDetails(plan);

                            } else{
                                // Invalid, malformed and failed responses all reset the coupon to
                                // none, so the totals never keep a stale discount.
                                disId="";
                                dis=0;
                                setAmountDetails(plan);
                                discountLay.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(),"Invalid coupon",Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            disId="";
                            dis=0;
                            setAmountDetails(plan);
                            discountLay.setVisibility(View.GONE);
                            Log.e("meldadex",e.toString());
                            progressDialog.hide();
                            Toast.makeText(getApplicationContext(),"Invalid coupon",Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    protected void VError(VolleyError error, String tag) {
                        Log.e("meldadex",error.toString());
                        disId="";
                        dis=0;
                        setAmountDetails(plan);
                        discountLay.setVisibility(View.GONE);
                        progressDialog.hide();
                        Toast.makeText(getApplicationContext(),"Error while applying coupon",Toast.LENGTH_LONG).show();
                    }
                }.getPOSTJsonObject("https://api-host.example/merchant/api/verifyCoupan.php","getDiscount",params);
            }
        });

        planDurationD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Demo and lifeTime have fixed lengths, so taps on the duration label do nothing
                // for them.
                if(planId.equalsIgnoreCase("demo") || planId.equalsIgnoreCase("lifeTime")){
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Select Plan Duration");
                    builder.setSingleChoiceItems(duration, selectedIndex, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            selectedIndex = which;
                            // This updates totalDays and reprices at once, so the shown total
                            // follows the new choice.
                            totalDays = durationDays[selectedIndex];
                            planDurationD.setText(duration[selectedIndex] + " (Click to change)");
                            setAmountDetails(plan);
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
            }
        });

    }

    /**
     * Derives the discount, subtotal and total from the plan's rateIn, totalDays, dis and tax,
     * rounding each half-up to two decimals, and stores them in the shared fields. Example: rateIn
     * 2, 31 days, 10% off and 18% tax give base 62, discount 6.2 and subtotal 55.8. The total is
     * then 55.8*0.18+55.8 = 65.844, shown as 65.84.
     */
    void setAmountDetails(HashMap<String,String> plan){

        planDetailLay.setVisibility(View.VISIBLE);

        // The life-time plan charges rateIn once, not per day. With rateIn 1000000 and 10% off,
        // the discount is 100000 and the subtotal 900000.
        if(planId.equalsIgnoreCase("lifeTime")){
            disAmount=(dis*0.01)*Double.parseDouble(plan.get("rateIn"));
            disAmount=new BigDecimal(disAmount).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

            subAmt=(Double.parseDouble(plan.get("rateIn")))-disAmount;
            subAmt=new BigDecimal(subAmt).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            planAmountD.setText("Rs"+Double.parseDouble(plan.get("rateIn")));
        }else {
            disAmount=(dis*0.01)*(Double.parseDouble(plan.get("rateIn"))*totalDays);
            disAmount=new BigDecimal(disAmount).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

            subAmt=(Double.parseDouble(plan.get("rateIn"))*totalDays)-disAmount;
            subAmt=new BigDecimal(subAmt).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            planAmountD.setText("Rs"+Double.parseDouble(plan.get("rateIn"))*totalDays);
        }

        newSub.setText("Rs"+subAmt);
        discount.setText(disAmount +" ("+ dis +"% off)");

        // Tax is applied to the subtotal, after the discount.
        double amt=(subAmt*0.01)*tax+subAmt;
        amt=new BigDecimal(amt).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        planTotalD.setText("Rs"+amt);
        // This is the value payByRazor charges.
        totalPrice=amt;
    }

    void hidePlanDetail(){

        planDetailLay.setVisibility(View.GONE);
    }

    //link data with the layout
    void loadResources(){
        // The defaults set below make the detail panel show "1 Year" and 366 days before any plan
        // is chosen.
        discountButton=(Button)findViewById(R.id.discountButton);
        discountLay=(LinearLayout)findViewById(R.id.discountLay);
        discount=(TextView)findViewById(R.id.discount);
        newSub=(TextView)findViewById(R.id.newSub);

        planListLay=(LinearLayout)findViewById(R.id.planListLay);
        planDetailLay=(RelativeLayout)findViewById(R.id.planDetailLay);
        recycler=(RecyclerView)findViewById(R.id.recycler);

        planNameD=(TextView)findViewById(R.id.planNameD);
        planDurationD=(TextView)findViewById(R.id.planDurationD);
        planAmountD=(TextView)findViewById(R.id.planAmountD);
        planTaxD=(TextView)findViewById(R.id.planTaxD);
        planTotalD=(TextView)findViewById(R.id.planTotalD);

        coupon=(EditText)findViewById(R.id.coupon);

        planDurationD.setText(duration[selectedIndex]+" (Click to change)");
        totalDays=durationDays[selectedIndex];
        // Replaced by the percentage parsed in showPlanDetail once the tax lookup succeeds.
        tax=-1;

        Button pay=(Button)findViewById(R.id.pay);
        // The pay button starts checkout with whatever totalPrice holds at that moment.
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payByRazor();
            }
        });

    }

    /**
     * Asks the server for this package's subscription state. A false status, or a true status that
     * is not expired, closes the activity. Only an expired subscription loads the plan list and
     * asks the user to subscribe.
     */
    void checkForSubscription(){
        String url="https://api-host.example/merchant/api/getSubscriptionDetail.php?packageName=";
        url=url+packageName;

        final ProgressDialog progressDialog=new ProgressDialog(context);
        MyRequestQueue.Instance(this).cancelPendingRequests("getSubscription");
        new VolleyData(this) {
            @Override
            protected void VPreExecute() {
                progressDialog.setTitle("Checking Subscription Status");
                progressDialog.show();
            }

            @Override
            protected void VResponse(JSONObject response,String tag) {
                try{
                    subscriptionObj=response;

                    if(!response.getBoolean("status")){
                        finish();
                    } else {
                        if(response.getBoolean("status") && !response.getBoolean("isExpired")){
                            finish();
                        } else {
                            getAllSubscriptions();
                            Toast.makeText(getApplicationContext(),"Please Subscribe to a plan",Toast.LENGTH_LONG).show();
                            progressDialog.hide();
                        }
                    }

                } catch(Exception ex){
                    // Parsing errors and network errors only log and hide the dialog; the activity
                    // stays open.
                    progressDialog.hide();
                    Log.e("Meldadex",ex.toString());
                }

            }

            @Override
            protected void VError(VolleyError error,String tag) {
                Log.e("Meldadex",error.toString());
                progressDialog.hide();
            }
        }.getJsonObject(url,true,"getSubscription",this);
    }

    /**
     * Builds the single life-time plan locally, with no network call. Its planId lifeTime makes
     * setAmountDetails charge rateIn once and fixes the duration.
     */
    void getLifeTimeSubscription() {
        ArrayList<HashMap<String, String>> plans = new ArrayList<>();
        HashMap<String, String> plan = new HashMap<>();
        plan.put("planName", "Life Time");
        plan.put("rateIn", "1000000");
        plan.put("rate", "1000000");
        plan.put("features", "Pay once for your life time App and relax!");
        plan.put("date", "");
        plan.put("isIndia", "true");
        plan.put("planId", "lifeTime");
        plans.add(plan);
        setSubscriptionAdaptor(plans);
    }

    /**
     * Fetches the plans for the fixed com.meldadex package and the stored userEmail, which is
     * empty if none is stored. It maps the server fields RatePerDaysRs and RatePerDays$ to rateIn
     * and rate, the keys the rest of this class reads.
     */
    void getAllSubscriptions(){
        Log.e("meldadex","getting all subscription plans");
        String url="https://api-host.example/merchant/api/getAllPlanByPackage.php?";
        url=url+"packageName=com.meldadex&userEmail="+pref.getString("userEmail","");
        final ProgressDialog progressDialog=new ProgressDialog(context);
        MyRequestQueue.Instance(this).cancelPendingRequests("getPlans");
                new VolleyData(this) {
                    @Override
                    protected void VPreExecute() {
                        progressDialog.setTitle("Getting all subscription plans");
                        progressDialog.show();
                    }

                    @Override
                    protected void VResponse(JSONObject response, String tag) {
                        progressDialog.hide();
                        try {
                            ArrayList<HashMap<String,String>> plans=new ArrayList<HashMap<String, String>>();

                            JSONArray arr=response.getJSONArray("plan");

                            // The local demo plan is added first, so it heads the list.
                            if(canCreateDemo){
                                HashMap<String,String> plan=new HashMap<String, String>();
                                plan.put("planName","Demo");
                                plan.put("rateIn","0");
                                plan.put("rate","0");
                                plan.put("features","Demo application for 7 days");
                                plan.put("date","");
                                plan.put("isIndia","true");
                                plan.put("planId","demo");
                                plans.add(plan);
                            }

                            // JSONObject.get throws on any missing key, so one incomplete plan
                            // sends the whole response to the error toast.
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj= arr.getJSONObject(i);
                                HashMap<String,String> plan=new HashMap<String, String>();
                                plan.put("planName",obj.get("planName").toString());
                                plan.put("rateIn",obj.get("RatePerDaysRs").toString());
                                plan.put("rate",obj.get("RatePerDays$").toString());
                                plan.put("features",obj.get("features").toString());
                                plan.put("date",obj.get("date").toString());
                                plan.put("isIndia",obj.get("isIndia").toString());
                                plan.put("planId",obj.get("planId").toString());
                                plans.add(plan);
                            }

                            // The adapter is refilled only after every plan has parsed.
                            setSubscriptionAdaptor(plans);


                        } catch (Exception e) {
                            Log.e("meldadex","Error occured"+e);
                            Toast.makeText(getApplicationContext(),"Internal Error occured",Toast.LENGTH_LONG).show();
                        }


                    }

                    @Override
                    protected void VError(VolleyError error, String tag) {

                        Toast.makeText(getApplicationContext(),"Internal Error occured",Toast.LENGTH_LONG).show();
                        progressDialog.hide();
                    }
                }.getJsonObject(url,true,"getPlans",this);



    }

    /**
     * Replaces the adapter's contents and sets the tap handler. Tapping the demo plan asks for
     * confirmation and subscribes at once; any other plan opens its detail panel.
     */
    void setSubscriptionAdaptor(ArrayList<HashMap<String,String>> plans){

        subAdaptor.clear();
        subAdaptor.insertPlansArrayList(plans);
        subAdaptor.setOnItemClickListener(new SubscriptionAdaptor.OnItemClickListener() {
            @Override
            public void OnItemCick(final HashMap<String, String> plan) {

                if(plan.get("planId").equalsIgnoreCase("demo")){
                    // ask confirmation and subscribe to demo
                    AlertDialog.Builder builder =new AlertDialog.Builder(context);
                    builder.setTitle("Demo");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The demo subscription is posted with zero amounts, 7 days and no
                            // payment. On success the activity finishes.
                            String url="https://api-host.example/merchant/api/subscription.php";

                            HashMap<String,String> params=new HashMap<>();
                            params.put("transactionId","Demo");
                            Log.e("meldadex",packageName);
                            params.put("packageName",packageName);
                            params.put("planId","demo");
                            params.put("totalAmount","0");
                            params.put("discount","0");
                            params.put("coupanId","");
                            params.put("NoOfDays","7");
                            params.put("storyId","");
                            params.put("dicountedAmount","0");
                            params.put("taxPercentage","0");
                            params.put("finalAmountAfterTax","0");
                            params.put("subscriberEmail",pref.getString("userEmail",""));
                            // Uses the same subcribeToPlan tag as the paid path in CheckoutCustom.
                            MyRequestQueue.Instance(context).cancelPendingRequests("subcribeToPlan");
                            new VolleyData(context){
                                @Override
                                protected void VPreExecute() {

                                }

                                @Override
                                protected void VResponse(JSONObject response,String tag) {
                                    Log.e("meldadex","sub resp "+  response.toString());

                                    Log.e("meldadex",response.toString());
                                    try {
                                        if(response.getBoolean("status")){
                                            finish();
                                            Toast.makeText(context,"Successfully subscribed to a plan",Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(context,"Unable to subscribe",Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                        Toast.makeText(context,"Unable to subscribe",Toast.LENGTH_LONG).show();
                                    }

                                }

                                @Override
                                protected void VError(VolleyError error,String tag) {
                                    Toast.makeText(context,"Unable to subscribe",Toast.LENGTH_LONG).show();
                                }
                            }.getPOSTJsonObject(url,"subcribeToPlan",params);

                        }
                    });
                    builder.setMessage("You will get demo for 7 days, press OK to confirm");
                    // Cancel does nothing, leaving the list as it was.
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();



                } else {
                    hidePlanList();
                    showPlanDetail(plan);
                }

            }
        });

    }

    /**
     * The toolbar up arrow goes through onBackPressed, so it leaves the detail panel first. Other
     * items return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean b=false;
        int id=item.getItemId();

        if(id==android.R.id.home){
            b=true;
            onBackPressed();
        }

        return b;
    }

    /**
     * Back from the detail panel returns to the list; back from the list finishes with RESULT_OK.
     */
    @Override
    public void onBackPressed() {

        if(planDetailLay.getVisibility()==View.VISIBLE){
            showPlanList();
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }


    //used for payment
    void payByRazor(){
        pref = getSharedPreferences("user", Context.MODE_PRIVATE);
        User.getInstance(this);
        // The public key comes from AppConfiguration. CheckoutCustom is an inner class, so its
        // callbacks can reach this activity's fields.
        String public_key=AppConfiguration.getInstance(this).razorKey;
        CheckoutCustom checkout = new CheckoutCustom(this);
        checkout.setPublicKey(public_key);

        try {
            JSONObject options = new JSONObject("{description: 'Subscription plans payment',image: 'http://api-host.example/merchant/images/android-logo.png',currency: 'INR'}");
            // totalPrice is rounded again and then scaled by 100 for the amount, so 65.84 becomes
            // 6584.0. Razorpay takes amounts in the smallest currency unit, which is paise for
            // INR.
            totalPrice = new BigDecimal(totalPrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            Log.e("meldadex",totalPrice*100.0+"");
            options.put("amount",new BigDecimal(totalPrice*100.0).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            // The name and email come from the user preferences and default to empty strings.
            options.put("name",pref.getString("name",""));
            JSONObject prefill = new JSONObject();
            prefill.put("email", pref.getString("userEmail",""));
            prefill.put("contact", 5550000000L);
            options.put("prefill", prefill);

            checkout.open(this, options);

        } catch (Exception e) {
            // Any failure while building the options or opening checkout shows the exception
            // message as a toast.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * Razorpay Checkout subclass whose callbacks report the payment result. Being an inner class,
     * it reads the activity's pricing fields and calls the activity's finish.
     */
    @SuppressLint("ValidFragment")
    public class CheckoutCustom extends Checkout {

        Activity activity;

        public CheckoutCustom(Activity owner) {
            activity = owner;
        }


        @Override
        public void onSuccess(String razorpayPaymentID) {
            // subscribeToPlan only starts the request, and finish follows at once without waiting
            // for its reply.
            subscribeToPlan(razorpayPaymentID);

            Toast.makeText(activity, "Payment Successful", Toast.LENGTH_SHORT).show();
            finish();
        }


        /**
         * On failure the activity is not finished, so the user can try to pay again.
         */
        @Override
        public void onError(int code, String response) {
            try {
                Toast.makeText(activity, "Payment failed:  " + response, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Log.e("meldadex", e.getMessage(), e);
            }
        }


        /**
         * Records the paid subscription with the payment id as transactionId and the shared fields
         * from the last setAmountDetails call. totalAmount is subAmt (after discount, before tax),
         * dicountedAmount is disAmount and finalAmountAfterTax is totalPrice.
         */
        void subscribeToPlan(String razorpayPaymentID){

            String url="https://api-host.example/merchant/api/subscription.php";

            HashMap<String,String> params=new HashMap<>();
            params.put("transactionId",razorpayPaymentID);
            Log.e("meldadex",packageName);
            params.put("packageName",packageName);
            params.put("planId",planId);
            params.put("totalAmount",""+subAmt);
            params.put("discount",""+dis);
            params.put("coupanId",disId);
            params.put("NoOfDays",""+totalDays);
            params.put("storyId","");
            params.put("dicountedAmount",""+disAmount);
            params.put("taxPercentage",""+tax);
            params.put("finalAmountAfterTax",""+totalPrice);
            params.put("subscriberEmail",pref.getString("userEmail",""));
            MyRequestQueue.Instance(context).cancelPendingRequests("subcribeToPlan");
            new VolleyData(context){
                @Override
                protected void VPreExecute() {

                }

                @Override
                protected void VResponse(JSONObject response,String tag) {
                    Log.e("meldadex","sub resp "+  response.toString());

                    Log.e("meldadex",response.toString());
                    try {
                        // Either outcome only shows a toast, since onSuccess has already called
                        // finish on the activity.
                        if(response.getBoolean("status")){
                            Toast.makeText(context,"Successfully subscribed to a plan",Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context,"Unable to subscribe",Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(context,"Unable to subscribe",Toast.LENGTH_LONG).show();
                    }

                }

                @Override
                protected void VError(VolleyError error,String tag) {
                    Toast.makeText(context,"Unable to subscribe",Toast.LENGTH_LONG).show();
                }
            }.getPOSTJsonObject(url,"subcribeToPlan",params);

        }
    }




}

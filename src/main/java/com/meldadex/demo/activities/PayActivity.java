/*
 * Lets the user pick or type a recharge amount, pays it through Razorpay Checkout, and then
 * credits the same amount to a server-side wallet. On creation it fetches the wallet with a POST
 * request. When the reply holds an empty or unreadable wallet, it asks the server to create one,
 * and either reply stores walletId in a field. Pressing enter calls razorPay, which records the
 * amount in a field before opening checkout, because the PlansCustomPay success callback receives
 * only a payment ID and reads that field to call addAmount. Each network call shows its own
 * progress dialog from VPreExecute and hides it on a response or an error.
 */
package com.meldadex.demo.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.meldadex.demo.R;
import com.meldadex.demo.helperClasses.Helper;
import com.meldadex.demo.helperClasses.NetworkHelper.MyRequestQueue;
import com.meldadex.demo.helperClasses.NetworkHelper.VolleyData;
import com.meldadex.demo.model.AppConfiguration;
import com.meldadex.demo.model.AppDetail;
import com.razorpay.Checkout;

import java.util.HashMap;

import org.json.JSONObject;

public class PayActivity extends AppCompatActivity {

    Toolbar toolbar;

    Button enter;
    EditText rechargeAmount , promoCode ;
    CheckBox promoCheck ;
    CardView recharge100 , recharge500 , recharge1000;

    Context context;

    SharedPreferences pref;

    ImageView right;

    AppDetail appDetail;

    TextView balance;

    /**
     * Wallet ID taken from the getWallet or addWallet reply; it stays null until one of them
     * succeeds, and addAmount sends it as it is.
     */
    String walletId;

    /**
     * Amount of the payment in progress, in the units the user typed; razorPay sets it and
     * PlansCustomPay.onSuccess reads it.
     */
    float amount ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be chosen before setContentView inflates the layout; "light" in any
        // letter case selects AppTheme, and every other value selects AppThemeLight.
        if(AppConfiguration.getInstance(this).iconTheme.equalsIgnoreCase("light")){
            setTheme(R.style.AppTheme);
        }else{
            setTheme(R.style.AppThemeLight);
        }

        setContentView(R.layout.pay_activity_lay);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Helper.setToolbarColor(this);
        getSupportActionBar().setTitle("PLANS");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        context = this;
        loadResources();
        setListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the toolbar's up arrow is handled here, acting as back; other items fall through to
        // the superclass.
        boolean handled = false;
        final int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            handled = true;
        }

        return handled || super.onOptionsItemSelected(menuItem);
    }

    private void loadResources()
    {
        balance = findViewById(R.id.balance);
        // Starts at "0" so addAmount can parse it as a float even if the wallet fetch never sets a
        // balance.
        balance.setText("0");

        right = findViewById(R.id.right);

        rechargeAmount = findViewById(R.id.rechargeAmount);
        promoCode = findViewById(R.id.promoCode);
        promoCheck = findViewById(R.id.promoCheck);

        recharge100 = findViewById(R.id.recharge100);
        recharge500 = findViewById(R.id.recharge500);
        recharge1000 = findViewById(R.id.recharge1000);

        enter = findViewById(R.id.enter);


        // The "userEmail", "name" and "phone" entries read later all come from this private "user"
        // preferences file, with an empty string when an entry is absent.
        pref = getSharedPreferences("user" , MODE_PRIVATE);
        appDetail = AppDetail.getAppDetail(this);

        // Runs after pref and appDetail are assigned, since getWallet reads both to build its
        // parameters.
        getWallet();
    }

    private void setListeners()
    {
        // The three preset cards only fill the amount field; payment still starts from the enter
        // button.
        recharge100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rechargeAmount.setText("100");
            }
        });

        recharge500.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rechargeAmount.setText("500");
            }
        });

        recharge1000.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rechargeAmount.setText("1000");
            }
        });

        promoCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Clearing the text on every toggle means a hidden promo field never carries an
                // old code.
                promoCode.setText("");
                if(b)
                    promoCode.setVisibility(View.VISIBLE);
                else
                    promoCode.setVisibility(View.GONE);
            }
        });

        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty field is rejected here; any other text is handed to
                // Float.parseFloat.
                if(rechargeAmount.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getApplicationContext() , "Please enter valid amount", Toast.LENGTH_LONG).show();
                }
                else {
                    // With the promo box ticked, no payment starts and the user is told the code
                    // is invalid, whatever was typed; the box must be unticked to pay.
                    if(!promoCheck.isChecked())
                    {
                        razorPay(Float.parseFloat(rechargeAmount.getText().toString()));
                    }
                    else
                        Toast.makeText(getApplicationContext() , "Invalid Promo Code" , Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    void getWallet()
    {
        String url="https://merchant.example/merchant/api/getWallet.php";
        HashMap<String,String> params=new HashMap<>();

        // addWallet sends the same four identifying parameters.
        params.put("userEmail" , pref.getString("userEmail", ""));
        params.put("userPhone" , appDetail.phone);
        params.put("APIKey" , appDetail.apiKey);
        params.put("packageName" , appDetail.packageName);

        // Uses the same tag as the request sent below, so the cancel is aimed at an earlier wallet
        // fetch still queued.
        MyRequestQueue.Instance(this).cancelPendingRequests("getWallet");

        final ProgressDialog progressDialog=new ProgressDialog(this);


        VolleyData volleyData = new VolleyData(this)
        {

            @Override
            protected void VPreExecute() {

                progressDialog.setTitle("Loading Wallet Data");
                progressDialog.show();

            }

            @Override
            protected void VResponse(JSONObject jsonObject, String tag) {
                progressDialog.hide();

                try {
                    Log.e("plansapp" , " Response is " + jsonObject);
                    JSONObject obj = jsonObject.getJSONObject("wallet");
                    // An empty "wallet" object means the server has no wallet for this user, so a
                    // wallet is created instead of a balance being shown.
                    if(obj.length() == 0)
                    {
                        //No Wallet created
                        addWallet();
                    }
                    else{
                        // Parsing and re-printing normalises the text, e.g. "250" shows as
                        // "250.0", which addAmount later parses back.
                        balance.setText(""+ Float.parseFloat(obj.getString("balance")));
                        walletId = obj.getString("walletId");
                    }
                } catch (Exception e) {
                    // Any failure here, such as a reply without a "wallet" object or a non-numeric
                    // balance, also falls back to creating a wallet.
                    progressDialog.hide();
                    addWallet();
                    Log.e("plansapp", e.toString());
                    Log.e("plansapp", e.getMessage());

                }
            }

            @Override
            protected void VError(VolleyError volleyError, String tag) {

                progressDialog.hide();
            }
        };
        volleyData.getPOSTJsonObject(url,"getWallet",params);
    }

    void addWallet()
    {
        String url="https://merchant.example/merchant/api/addWallet.php";
        HashMap<String,String> params=new HashMap<>();

        params.put("userEmail" , pref.getString("userEmail", ""));
        params.put("userPhone" , appDetail.phone);
        params.put("APIKey" , appDetail.apiKey);
        params.put("packageName" , appDetail.packageName);

        MyRequestQueue.Instance(this).cancelPendingRequests("addWallet");

        final ProgressDialog progressDialog=new ProgressDialog(this);


        VolleyData volleyData = new VolleyData(this)
        {

            @Override
            protected void VPreExecute() {

                progressDialog.setTitle("Creating New Wallet");
                progressDialog.show();

            }

            @Override
            protected void VResponse(JSONObject jsonObject, String tag) {
                progressDialog.hide();

                try {
                    Log.e("plansapp" , " Response is " + jsonObject);
                    // Only walletId is taken from the creation reply; the balance text keeps its
                    // "0".
                    walletId = jsonObject.getJSONObject("wallet").getString("walletId");
                } catch (Exception e) {
                    progressDialog.hide();
                    Log.e("plansapp", e.toString());
                    Log.e("plansapp", e.getMessage());

                }
            }

            @Override
            protected void VError(VolleyError volleyError, String tag) {

                progressDialog.hide();
            }
        };
        volleyData.getPOSTJsonObject(url,"addWallet",params);
    }

    void addAmount(final float amount)
    {
        String url="https://merchant.example/merchant/api/walletTransaction.php";
        HashMap<String,String> params=new HashMap<>();
        // walletId must already be set by getWallet or addWallet; isDebit "0" marks this as a
        // credit.
        params.put("walletId" , walletId);
        // The float becomes text by concatenation, e.g. 500f is sent as "500.0".
        params.put("amount" , amount+"");
        params.put("reason" , "Add amount to wallet");
        params.put("isDebit" ,"0");
        params.put("packageName", appDetail.packageName);
        params.put("APIKey" , appDetail.apiKey);

        MyRequestQueue.Instance(this).cancelPendingRequests("addWalletAmount");

        final ProgressDialog progressDialog=new ProgressDialog(this);


        VolleyData volleyData = new VolleyData(this)
        {

            @Override
            protected void VPreExecute() {

                progressDialog.setTitle("Loading");
                progressDialog.show();

            }

            @Override
            protected void VResponse(JSONObject jsonObject, String tag) {
                progressDialog.hide();

                try {
                    Log.e("plansapp" , " Response is " + jsonObject);
                    // The shown balance is updated locally rather than fetched again: curr+amount
                    // is a float sum before the string concatenation, so "250.0" plus 100 shows
                    // "350.0".
                    if(jsonObject.getBoolean("status"))
                    {
                        float curr = Float.parseFloat(balance.getText().toString());
                        balance.setText(curr+amount+"");
                    }
                    else
                        Toast.makeText(getApplicationContext() , "Error while adding money to wallet" , Toast.LENGTH_LONG).show();

                }  catch (Exception e) {
                    progressDialog.hide();
                    Log.e("plansapp", e.toString());
                    Log.e("plansapp", e.getMessage());

                }
            }

            @Override
            protected void VError(VolleyError volleyError, String tag) {

                progressDialog.hide();
            }
        };
        volleyData.getPOSTJsonObject(url,"addWalletAmount",params);
    }

    /**
     * Builds the checkout options and opens payment; on any exception the user sees its message
     * and no payment starts.
     */
    void razorPay(float amount)
    {
        AppConfiguration config = AppConfiguration.getInstance(this);

        String public_key = config.razorKey;

        PlansCustomPay checkout = new PlansCustomPay(this);

        checkout.setPublicKey(public_key);

        try{
            JSONObject options = new JSONObject("{" +
                    "description: 'Razor Payment For Custom Plans'," +
                    "image: 'http://merchant.example/merchant/images/android-logo.png'," +
                    "currency: 'INR'" +
                    "}");

            // Razorpay takes amounts in the smallest currency unit, so 500 rupees is sent as
            // 50000.0 paise.
            options.put("amount" , amount*100);
            options.put("name" , pref.getString("name", ""));
            options.put("prefill" , new JSONObject("{" +
                    "email: "+pref.getString("userEmail", "")+"," +
                    " contact: "+pref.getString("phone", "")+"}"));

            // Assigned just before open so the success callback reads this payment's amount and
            // not an earlier one.
            this.amount = amount;

            checkout.open(this , options);

        } catch (Exception e) {
            Toast.makeText(this,  e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * An inner class rather than a static one, so its callbacks can call the activity's addAmount,
     * setResult and finish and read its amount field.
     */
    @SuppressLint("ValidFragment")
    public class PlansCustomPay extends com.razorpay.Checkout
    {

        Activity activity;

        public PlansCustomPay(Activity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onSuccess(String razorpayPaymentID) {
            try{
                // The wallet credit request is sent before the activity finishes, and RESULT_OK
                // tells the caller that the payment went through.
                addAmount(amount);
                setResult(RESULT_OK);
                Toast.makeText(activity,"Payment Successful", Toast.LENGTH_SHORT).show();
                finish();
            }
            catch (Exception e){
                Log.e("plansapp", e.getMessage(), e);
            }
        }

        @Override
        public void onError(int code, String response) {
            try{
                // Only a message is shown; the activity stays open and the wallet is not credited.
                Toast.makeText(activity,"Payment failed:  " + response, Toast.LENGTH_SHORT).show();
            }
            catch (Exception e){
                Log.e("plansapp", e.getMessage(), e);
            }
        }
    }


}

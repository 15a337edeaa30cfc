/*
 * Shows a list of payment plan choices and opens the screen for the chosen one. loadResources
 * builds the list from title and description maps and hands them to DashboardAdaptor. setListeners
 * must run after that, because it attaches to the adaptor and maps the clicked position to
 * PayActivity, or to SubscriptionActivity with extras. The toolbar's up arrow acts as back.
 */
package com.meldadex.demo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.meldadex.demo.R;
import com.meldadex.demo.adapters.DashboardAdaptor;
import com.meldadex.demo.helperClasses.Helper;
import com.meldadex.demo.model.AppConfiguration;
import com.meldadex.demo.model.AppDetail;

import java.util.ArrayList;
import java.util.HashMap;

public class PlansActivity extends AppCompatActivity {

    RecyclerView dashRecycler;
    LinearLayoutManager linearLayoutManager;
    DashboardAdaptor dashAdaptor;
    /**
     * One map per row with "title" and "description" keys, in display order.
     */
    ArrayList<HashMap<String,String>> data;
    Toolbar toolbar;

    AppDetail appDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so the inflated views pick it up.
        if(AppConfiguration.getInstance(this).iconTheme.equalsIgnoreCase("light")){
            setTheme(R.style.AppTheme);
        }else{
            setTheme(R.style.AppThemeLight);
        }

        setContentView(R.layout.plans_activity_lay);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Helper.setToolbarColor(this);
        getSupportActionBar().setTitle("PLANS");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        loadResources();

        setListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        boolean handled = false;
        final int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            handled = true;
        }

        // Only the up arrow is consumed here; other items go to the superclass.
        return handled || super.onOptionsItemSelected(menuItem);
    }


    private void loadResources() {
        dashRecycler = (RecyclerView) findViewById(R.id.dashboardRecycler);
        linearLayoutManager = new LinearLayoutManager(this);
        dashRecycler.setLayoutManager(linearLayoutManager);
        // Item animator durations are in milliseconds; moves run twice as long as adds, removes
        // and changes.
        dashRecycler.getItemAnimator().setAddDuration(100);
        dashRecycler.getItemAnimator().setRemoveDuration(100);
        dashRecycler.getItemAnimator().setMoveDuration(200);
        dashRecycler.getItemAnimator().setChangeDuration(100);
        data = new ArrayList<>();

        HashMap<String,String> maap = new HashMap<>();
        maap.put("title" , "Prepaid");
        maap.put("description" , "Buy Credits for your App.\nMinimum Recharge Value Rs. 100");
        HashMap<String,String> maap1 = new HashMap<>();
        maap1.put("title" , "Pay As You Go");
        maap1.put("description" , "Pay for individual App feature at your comfort");
        // Rows end up as Pay As You Go, Subscription and Life Time at positions 0, 1 and 2, which
        // the click handler in setListeners relies on.
        data.add(maap1);
        HashMap<String,String> maap2 = new HashMap<>();
        maap2.put("title" , "Subscription");
        maap2.put("description" , "Subscribe your App on monthly basis");
        data.add(maap2);
        HashMap<String,String> maap3 = new HashMap<>();
        maap3.put("title" , "Life Time");
        maap3.put("description" , "Pay once for your lifetime App and relax!");
        data.add(maap3);


        dashAdaptor = new DashboardAdaptor(data, this,1);
        dashRecycler.setAdapter(dashAdaptor);

        // Loaded here because the click handler reads its packageName when starting
        // SubscriptionActivity.
        appDetail = AppDetail.getAppDetail(this);

    }

    private void setListeners()
    {
        // Depends on dashAdaptor, so this must run after loadResources has created it.
        dashAdaptor.setOnItemClickListener(new DashboardAdaptor.OnItemClickListener() {
            @Override
            public void OnItemCick(View layout, int position, String name) {

                Log.e("plansapp" , name);

                // Positions 1 and 2 both open SubscriptionActivity for this app's package with
                // demo creation off, and position 2 also sets "lifeTime". Position 0 opens
                // PayActivity with no extras, and any other position does nothing.
                if(position == 1)
                {
                    Intent i = new Intent(getApplicationContext() , SubscriptionActivity.class);
                    i.putExtra("packageName" , appDetail.packageName);
                    i.putExtra("canCreateDemo" , false);
                    startActivity(i);
                }
                else if (position == 0){
                    Intent i = new Intent(getApplicationContext() , PayActivity.class);
                    startActivity(i);
                }
                else if (position == 2){
                    Intent i = new Intent(getApplicationContext() , SubscriptionActivity.class);
                    i.putExtra("packageName" , appDetail.packageName);
                    i.putExtra("canCreateDemo" , false);
                    i.putExtra("lifeTime" , true);
                    startActivity(i);
                }

            }
        });
    }


}

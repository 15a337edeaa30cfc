/*
 * Shows a fixed list of nine dashboard rows and opens the subscription screen when the first row
 * is tapped. onCreateView inflates the layout, then loadResources builds the rows and the adapter,
 * then setListeners attaches the click handler. That order is required because setListeners calls
 * into the adapter that loadResources creates.
 */
package com.meldadex.demo.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldadex.demo.R;
import com.meldadex.demo.activities.SubscriptionActivity;
import com.meldadex.demo.adapters.DashboardAdaptor;
import com.meldadex.demo.model.AppDetail;

import java.util.ArrayList;
import java.util.HashMap;

public class DashBoardFragment extends Fragment
{

    RecyclerView dashRecycler;
    /**
     * One map per row, each holding a "title" and a "description" key; a row's index here is the
     * position the click listener receives.
     */
    ArrayList<HashMap<String,String>> data;
    DashboardAdaptor dashAdaptor;
    LinearLayoutManager linearLayoutManager;
    ImageView appLogo;
    AppDetail appDetail;

    public DashBoardFragment()
    {
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        View rootView=inflater.inflate(R.layout.dashboard_fragment_lay,container,false);

        loadResources(rootView);
        setListeners();

        return rootView;
    }

    private void loadResources(View rootView)
    {
        appLogo= (ImageView) rootView.findViewById(R.id.appLogo);
        dashRecycler=(RecyclerView) rootView.findViewById(R.id.dashboardRecycler);
        linearLayoutManager=new LinearLayoutManager(getActivity());
        dashRecycler.setLayoutManager(linearLayoutManager);
        // Durations are in milliseconds and tune the RecyclerView's default item animator: 100 ms
        // for adds, removes and changes, and 200 ms for moves.
        dashRecycler.getItemAnimator().setAddDuration(100);
        dashRecycler.getItemAnimator().setRemoveDuration(100);
        dashRecycler.getItemAnimator().setMoveDuration(200);
        dashRecycler.getItemAnimator().setChangeDuration(100);

        // A fresh list is built on every view creation, so rows never pile up when the view is
        // recreated.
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

        // This ninth row sits at index 8.
        HashMap<String, String> maap8 = new HashMap<>();
        maap8.put("title","XXX");
        maap8.put("description","XXX");
        data.add(maap8);

        dashAdaptor=new DashboardAdaptor(data,getActivity(),0);
        // Attaching the adapter here is what makes the rows visible; setListeners later registers
        // on this same adapter instance.
        dashRecycler.setAdapter(dashAdaptor);

    }

    private void setListeners()
    {
        dashAdaptor.setOnItemClickListener(new DashboardAdaptor.OnItemClickListener()
        {
            // The title argument is ignored here; only the position decides what happens.
            @Override
            public void OnItemCick(View view, int position, String title)
            {
                // Only position 0, the "Plans" row, reacts; a tap on any other row does nothing.
                if(position==0)
                {
                    Intent i=new Intent(getActivity(), SubscriptionActivity.class);
                    // Sets the boolean extra "canCreateDemo" to false for SubscriptionActivity to
                    // read.
                    i.putExtra("canCreateDemo",false);
                    startActivity(i);
                }

            }
        });
    }
}

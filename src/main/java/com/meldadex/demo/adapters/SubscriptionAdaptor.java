/*
 * Feeds a RecyclerView with subscription plans, each held as a map of strings, and reports taps on
 * a plan's subscribe button. onCreateViewHolder inflates the plan card for view type 0 and a
 * progress-bar row for any other type. onBindViewHolder then fills the card from the map at that
 * position, and the holder's click handler looks the map up again by position when the button is
 * tapped. insert, insertPlansArrayList, remove and clear edit the shared list and then tell the
 * RecyclerView which rows changed. Taps made before setOnItemClickListener is called are ignored.
 */
package com.meldadex.demo.adapters;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.meldadex.demo.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SubscriptionAdaptor extends RecyclerView.Adapter<SubscriptionAdaptor.ViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's own list, so every edit made here
     * also changes the caller's list.
     */
    ArrayList<HashMap<String, String>> data = new ArrayList<>();
    Activity context;

    /**
     * Receives the whole map of the plan whose subscribe button was tapped.
     */
    public interface OnItemClickListener {
        void OnItemCick(HashMap<String,String> item);
    }
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView planName,rate;
        WebView features;
        CardView subcard;
        Button subs;


        /**
         * Views are looked up only for view type 0; for any other type every field stays null,
         * which is why binding checks the type first.
         */
        public ViewHolder(View itemView,int viewType) {
            super(itemView);
            if (viewType==0) {
                planName = (TextView) itemView.findViewById(R.id.planName);
                features = (WebView) itemView.findViewById(R.id.features);
                rate = (TextView) itemView.findViewById(R.id.rate);
                subcard = (CardView) itemView.findViewById(R.id.subcard);
                subs = (Button) itemView.findViewById(R.id.subs);
                // Only the subs button routes taps to onClick; the WebView showing the features is
                // made non-clickable.
                features.setClickable(false);
                subs.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // The map is chosen by the holder's position at tap time, not the position it was
            // bound at.
            if (mItemClickListener!=null){
                mItemClickListener.OnItemCick(data.get(getPosition()));
            }
        }
    }

    public SubscriptionAdaptor(ArrayList<HashMap<String,String>> data,Activity context) {
        this.data = data;
        this.context = context;

    }

    @Override
    public SubscriptionAdaptor.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v;
        ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Type 0 is a plan card; every other type gets the bottom progress bar layout.
        if (viewType==0){
            v = inflater.inflate(R.layout.subscription_child, parent, false);
            viewHolder= new ViewHolder(v,viewType);
        }else {
            v = inflater.inflate(R.layout.custom_bottom_progressbar, parent, false);
            viewHolder= new ViewHolder(v,viewType);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SubscriptionAdaptor.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType==0) {

            // A missing "planName" makes the comparison below throw.
            HashMap<String, String> plan = data.get(position);
            holder.planName.setText(plan.get("planName"));
            // A plan named "Life Time", in any case, shows a bare price: rateIn "999" gives "Rs
            // 999", while every other plan shows "Rs 999 per day".
            if(plan.get("planName").equalsIgnoreCase("life Time")){
                holder.rate.setText("Rs "+plan.get("rateIn"));
            }else {
                holder.rate.setText("Rs " + plan.get("rateIn") + " per day");
            }
            // The features value is HTML and is rendered directly in the card's WebView.
            holder.features.loadData(plan.get("features"),"text/html","UTF-8");
            holder.itemView.setTag(holder);
        }
    }
    OnItemClickListener mItemClickListener;
    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * position must lie between 0 and the list size, or ArrayList.add throws
     * IndexOutOfBoundsException.
     */
    public void insert(HashMap<String,String> plan, int position) {
        data.add(position, plan);
        notifyItemInserted(position);
    }

    public void insertPlansArrayList(ArrayList<HashMap<String,String>> plans){
        for( int item=0;item<plans.size();item++){
            // Each map is appended to the end of the list, so the order of plans is kept.
            data.add(data.size(),plans.get(item));
            // Each append is announced as its own insert at the new last index: two plans added to
            // a list of 3 announce index 3, then index 4.
            notifyItemInserted(data.size() - 1);
        }
    }
    /**
     * position must be an existing index, or ArrayList.remove throws.
     */
    public void remove(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    public void clear() {
        data.clear();
        // Clearing announces a full data change rather than one removal per row.
        notifyDataSetChanged();
    }
    @Override
    public int getItemViewType(int position) {
        // Returns -1, the progress-bar type, only for the index one past the last plan; every plan
        // row is type 0.
        return position == data.size() ? -1 : 0;
    }
}

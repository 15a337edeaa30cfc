/*
 * Binds title and description maps to cards in a RecyclerView. The card layout comes from
 * layoutType, and plan cards also take a background colour from their position. Card taps go to
 * the registered listener with the adapter position and the displayed title. A tap on the
 * countdown text opens AppStatusActivity. One entry can become a go-live notice: the item at
 * position 8 titled "XXX", whose description holds a number of hours.
 */
package com.meldadex.demo.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldadex.demo.R;
import com.meldadex.demo.activities.AppStatusActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for dashboard or plan cards. layoutType picks the layout: 0 uses the dashboard layout,
 * and any other value uses the plans layout.
 */
public class DashboardAdaptor extends RecyclerView.Adapter<DashboardAdaptor.ViewHolder> {
    /**
     * The constructor replaces this default with the caller's list, and the adapter then adds to
     * and removes from that same list.
     */
    ArrayList<HashMap<String, String>> data = new ArrayList<>();
    Activity context;
    OnItemClickListener mItemClickListener;
    int layoutType;

    public DashboardAdaptor(ArrayList<HashMap<String, String>> data, Activity context, int layoutType) {
        this.data = data;
        this.context = context;
        this.layoutType = layoutType;
    }

    /**
     * For type 0 the layout follows layoutType. A type of -1 from getItemViewType gets the
     * progress-bar footer.
     */
    @Override
    public DashboardAdaptor.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;

        ViewHolder holder;
        if (viewType == 0) {

            if (layoutType == 0) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_recycler_item_lay, parent, false);
            } else {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.plans_item_lay, parent, false);
            }
            holder = new ViewHolder(v, viewType);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_bottom_progressbar, parent, false);
            holder = new ViewHolder(v, viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        if (viewType == 0) {
            HashMap<String, String> item = data.get(position);
            holder.title.setText(item.get("title"));
            holder.description.setText(item.get("description"));
            holder.itemView.setTag(holder);

            // Plan cards (layoutType 1) cycle through four colours by position. For example,
            // position 5 gives 5 % 4 = 1, so it gets the second colour.
            if (layoutType == 1) {
                Log.e("shopdemo", position % 4 + "");
                if (position % 4 == 0) {
                    holder.dashCard.setCardBackgroundColor(Color.parseColor("#F3468F"));
                } else if (position % 4 == 1) {
                    holder.dashCard.setCardBackgroundColor(Color.parseColor("#00FFFF"));
                } else if (position % 4 == 2) {
                    holder.dashCard.setCardBackgroundColor(Color.parseColor("#E39FEC"));
                } else if (position % 4 == 3) {
                    holder.dashCard.setCardBackgroundColor(Color.parseColor("#F33B1F"));
                }
            }

            // A recycled holder shows its card again and drops the go-live countdown.
            if (holder.circle != null) {
                holder.dashCard.setVisibility(View.VISIBLE);
                holder.circle.setVisibility(View.GONE);
            }
            // This case applies only at position 8 with the title "XXX", and its description must
            // parse as an int. For example, "12" keeps the card hidden and shows "12 Hours to go
            // live!" in the circle. "0" shows the card again with the new title and text. A
            // non-numeric description makes Integer.parseInt throw NumberFormatException.
            if (item.get("title").equalsIgnoreCase("XXX") && position == 8) {
                holder.dashCard.setVisibility(View.GONE);
                holder.title.setText("Your App Is Live");
                holder.description.setText("Click To Get Training");
                if (Integer.parseInt(item.get("description")) > 0) {
                    holder.circle.setVisibility(View.VISIBLE);
                    holder.circle.setText(item.get("description") + " Hours to go live!");
                } else {
                    holder.dashCard.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Adds the map at the given index and animates only that row. The index must be from 0 to the
     * list size.
     */
    public void insert(HashMap<String, String> map, int position) {
        data.add(position, map);
        notifyItemInserted(position);
    }

    /**
     * Appends each map and announces each one as a separate single-row insert.
     */
    public void insertMapArrayList(ArrayList<HashMap<String, String>> arr) {
        for (int i = 0; i < arr.size(); i++) {
            data.add(data.size(), arr.get(i));
            notifyItemInserted(data.size() - 1);
        }

    }

    /**
     * Removes the row and animates its removal. Later rows move down one index.
     */
    public void remove(int position) {

        data.remove(position);
        notifyItemRemoved(position);
    }

    public void clear() {

        data.clear();
        notifyDataSetChanged();
    }


    // -1 marks the footer position just past the last item
    @Override
    public int getItemViewType(int position) {
        return (position == data.size()) ? -1 : 0;
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Receives the tapped view, its adapter position and the displayed title. For the go-live
     * entry that title is "Your App Is Live", not the stored one.
     */
    public interface OnItemClickListener {
        void OnItemCick(View v, int pos, String title);

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title, description, circle;
        CardView dashCard;
        /**
         * Views are looked up only for type 0. The layout must contain a dashCard, because a click
         * listener is attached to it next.
         */
        public ViewHolder(View itemView, int viewType) {

            super(itemView);
            if (viewType == 0) {
                title = (TextView) itemView.findViewById(R.id.title);
                description = (TextView) itemView.findViewById(R.id.description);
                circle = (TextView) itemView.findViewById(R.id.circle);
                dashCard = (CardView) itemView.findViewById(R.id.dashCard);

            }

            dashCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null)
                        mItemClickListener.OnItemCick(v, getPosition(), title.getText().toString());
                }
            });

            // findViewById returns null when the inflated layout has no R.id.circle, so the
            // countdown click is wired only where that view exists. It starts AppStatusActivity
            // from the hosting activity.
            if (circle != null) {
                circle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
Intent i=new Intent(context,AppStatusActivity.class);
context.startActivity(i);
                    }
                });
            }

        }


        @Override
        public void onClick(View v) {
            if (mItemClickListener != null)
                mItemClickListener.OnItemCick(v, getPosition(), title.getText().toString());
        }
    }
}

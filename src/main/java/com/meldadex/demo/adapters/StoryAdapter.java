/*
 * Binds each story's title and description into a story_item row and reports row taps, with their
 * adapter position, to one optional listener. Growing the list goes through insertStories, which
 * notifies only the new range so existing rows are not rebound.
 */
package com.meldadex.demo.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldadex.demo.R;
import com.meldadex.demo.model.Story;

import java.util.ArrayList;

/**
 * Adapter over the stories of one category; the given list is kept as the backing store, so
 * clear and insertStories change the caller's list too.
 */
public class StoryAdapter extends RecyclerView.Adapter<StoryAdapter.ViewHolder> {
    ArrayList<Story> data;
    Activity context;
    OnItemClickListener mItemClickListener;

    public StoryAdapter(ArrayList<Story> data, Activity context) {
        this.data = data;
        this.context = context;
    }

    public interface OnItemClickListener {
        void OnItemCick(View view, int position);
    }

    /**
     * Only one listener is kept. Setting another replaces it, and null stops taps from being
     * reported.
     */
    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.story_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Story story = data.get(position);
        holder.title.setText(story.title);
        holder.description.setText(story.description);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void clear() {
        data.clear();
        // Sends a full change notice, since every row is gone.
        notifyDataSetChanged();
    }

    public void insertStories(ArrayList<Story> stories) {
        // Positions of the new rows start at the old size. With 5 stories and 3 added, rows 5 to 7
        // are announced as inserted.
        int start = data.size();
        data.addAll(stories);
        notifyItemRangeInserted(start, stories.size());
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title, description;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            description = (TextView) itemView.findViewById(R.id.description);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // getAdapterPosition gives NO_POSITION (-1) while the row is being removed or
                // before layout catches up, so a listener may receive -1.
                mItemClickListener.OnItemCick(v, getAdapterPosition());
            }
        }
    }
}

/*
 * Plain RecyclerView holder that keeps only its item view; ParentViewHolder1 extends it.
 */
package com.meldadex.demo.adapters.contentsRecycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}

package com.meldadex.demo.helperClasses;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;

import com.meldadex.demo.model.AppDetail;

public class Helper {

    /**
     * Paints the activity's action bar with the stored app's toolbarColor; a value that is not a
     * colour (none stored yet, for one) leaves the theme's colour.
     */
    public static void setToolbarColor(AppCompatActivity activity) {
        int color;
        try {
            color = Color.parseColor(AppDetail.getAppDetail(activity).toolbarColor);
        } catch (RuntimeException e) {
            return;
        }
        activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
    }
}

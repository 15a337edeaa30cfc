package com.meldadex.demo.model;

import android.content.Context;

/**
 * The settings the screens theme and pay with, read from the stored AppDetail.
 */
public class AppConfiguration {
    public String iconTheme;
    public String razorKey;

    /** Reads the stored AppDetail anew. */
    public static AppConfiguration getInstance(Context context) {
        AppDetail appDetail = AppDetail.getAppDetail(context);
        AppConfiguration configuration = new AppConfiguration();
        configuration.iconTheme = appDetail.iconTheme;
        configuration.razorKey = appDetail.razorPayAPIKey;
        return configuration;
    }
}

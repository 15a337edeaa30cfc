/*
 * Creates the Volley queue through a HurlStack whose URL rewriter reads the property each time a
 * request is sent. Setting or clearing the property later therefore still takes effect.
 */
package com.meldadex.demo.helperClasses.NetworkHelper;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * Holds the application's one Volley RequestQueue. When the system property meldadex.server is
 * set (for example http://127.0.0.1:8089), every request URL has its scheme and host replaced by
 * it; unset, URLs go out as written.
 */
public class MyRequestQueue {
    private static MyRequestQueue mInstance;
    private final Context appContext;
    private final RequestQueue mRequestQueue;

    private MyRequestQueue(Context context) {
        appContext = context.getApplicationContext();
        mRequestQueue = Volley.newRequestQueue(appContext, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return rewrite(originalUrl, System.getProperty("meldadex.server"));
            }
        }));
    }

    public static synchronized MyRequestQueue Instance(Context context) {
        // A different application context, as a new Application instance gives, replaces the
        // queue. The old queue is stopped first so its dispatcher threads end.
        if (mInstance == null || mInstance.appContext != context.getApplicationContext()) {
            if (mInstance != null) {
                mInstance.mRequestQueue.stop();
            }
            mInstance = new MyRequestQueue(context);
        }
        return mInstance;
    }

    static String rewrite(String url, String server) {
        if (server == null || server.isEmpty()) {
            return url;
        }
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        return server + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        mRequestQueue.add(request);
    }

    public void cancelPendingRequests(Object tag) {
        mRequestQueue.cancelAll(tag);
    }
}

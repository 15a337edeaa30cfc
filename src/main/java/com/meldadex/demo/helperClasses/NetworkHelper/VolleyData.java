/*
 * Wraps two Volley request forms behind one set of three callbacks. Each call runs VPreExecute at
 * once on the calling thread, then builds the request with listeners that forward to VResponse or
 * VError with the caller's tag. It queues the request under that tag so
 * MyRequestQueue.cancelPendingRequests can drop it.
 */
package com.meldadex.demo.helperClasses.NetworkHelper;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base of every screen's request: VPreExecute runs before the request is queued, then VResponse
 * or VError on the main thread, each given the request's tag. Both forms expect a JSON object
 * back.
 */
public abstract class VolleyData {
    Context context;

    public VolleyData(Context context) {
        this.context = context;
    }

    protected abstract void VPreExecute();

    protected abstract void VResponse(JSONObject response, String tag);

    protected abstract void VError(VolleyError error, String tag);

    /** GET of url; shouldCache lets Volley keep the answer in its cache. */
    public void getJsonObject(String url, boolean shouldCache, final String tag, Context context) {
        VPreExecute();
        // A null body sends no JSON. This form uses the context passed in rather than the one
        // given to the constructor.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, listener(tag), errorListener(tag));
        request.setShouldCache(shouldCache);
        MyRequestQueue.Instance(context).addToRequestQueue(request, tag);
    }

    /** POST of params as form fields. */
    public void getPOSTJsonObject(String url, final String tag, final HashMap<String, String> params) {
        VPreExecute();
        final Response.Listener<JSONObject> listener = listener(tag);
        Request<JSONObject> request = new Request<JSONObject>(Request.Method.POST, url, errorListener(tag)) {
            @Override
            protected Map<String, String> getParams() {
                // Volley encodes this map as the form body, so a null key or value makes the body
                // encoding fail.
                return params;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The charset comes from the Content-Type header, and is UTF-8 when none is
                    // given. Any failure, such as a body that is not a JSON object, is returned as
                    // a ParseError and so reaches VError.
                    String json = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
                    // parseCacheHeaders lets Volley cache the answer as far as its headers allow.
                    return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(JSONObject response) {
                // Volley calls this on the main thread, so VResponse may touch views.
                listener.onResponse(response);
            }
        };
        MyRequestQueue.Instance(context).addToRequestQueue(request, tag);
    }

    private Response.Listener<JSONObject> listener(final String tag) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                VResponse(response, tag);
            }
        };
    }

    private Response.ErrorListener errorListener(final String tag) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VError(error, tag);
            }
        };
    }
}

/*
 * Checks that building an AppDetail from a JSON object stores every key for getAppDetail to read
 * back, and that a JSON object missing any key stores nothing. Each value is its key prefixed with
 * a per-write tag, so a value read back shows both which key and which write it came from. Fields
 * are read by reflection. The test also expects AppConfiguration.getInstance to reflect the latest
 * write, in its iconTheme and razorKey.
 */
package com.meldadex.demo.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppDetailTest {
    /**
     * Each key but APIKey names a public String field of AppDetail with the same spelling.
     */
    static final String[] KEYS = {"isPaid", "isCustomeHomeEnable", "phone", "razorPayAPIKey", "packageName", "APIKey",
            "category", "appName", "toolbarColor", "facebookKey", "parseAPIKey", "parseClientKey", "iconTheme",
            "isShareEnable", "isEnquiryEnable", "isBookingEnable", "appDescription", "contactLine1", "contactLine2",
            "contactLine3", "contactLine4", "isAppEnable", "currencySymbols", "currencyName", "isCartEnable",
            "isImageEnableInGeneralEnquiry", "adMoveId", "analyticsId", "isAdEnable", "isPaymentGetWayEnable",
            "payuMerchantKey", "payuSaltKey"};
    Context context = RuntimeEnvironment.getApplication();

    /**
     * Every key gets tag + key as its value; for example, tag "first-" gives phone =
     * "first-phone".
     */
    static JSONObject app(String tag) throws Exception {
        JSONObject app = new JSONObject();
        for (String key : KEYS) {
            app.put(key, tag + key);
        }
        return app;
    }

    static String field(AppDetail detail, String key) throws Exception {
        // APIKey is the one key whose field name differs, so it maps to apiKey; getField throws
        // when no public field has the name, which fails the test.
        return (String) AppDetail.class.getField(key.equals("APIKey") ? "apiKey" : key).get(detail);
    }

    @Test
    public void everyFieldIsStoredAndReadBack() throws Exception {
        // Two writes in a row check that the second replaces the first rather than being ignored.
        new AppDetail(app("first-"), context);
        new AppDetail(app("second-"), context);
        AppDetail stored = AppDetail.getAppDetail(context);
        for (String key : KEYS) {
            assertEquals(key, "second-" + key, field(stored, key));
        }
        AppConfiguration configuration = AppConfiguration.getInstance(context);
        assertEquals("second-iconTheme", configuration.iconTheme);
        assertEquals("second-razorPayAPIKey", configuration.razorKey);
    }

    @Test
    public void nothingIsStoredWhenAKeyIsMissing() throws Exception {
        JSONObject partial = app("partial-");
        partial.remove("payuSaltKey");
        // With payuSaltKey removed, nothing should be stored, so packageName still reads back as
        // the empty string.
        new AppDetail(partial, context);
        assertEquals("", AppDetail.getAppDetail(context).packageName);

        // After a complete write, a partial one must leave the stored values as they were rather
        // than clear them.
        new AppDetail(app("whole-"), context);
        new AppDetail(partial, context);
        assertEquals("whole-packageName", AppDetail.getAppDetail(context).packageName);
    }
}

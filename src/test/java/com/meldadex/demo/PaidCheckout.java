package com.meldadex.demo;

import android.app.Activity;

import com.razorpay.Checkout;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Test code alone: a Checkout whose payment goes through, for the tests of what the app does on
 * a paid answer. Use with @Config(shadows = PaidCheckout.class, instrumentedPackages = "com.razorpay").
 */
@Implements(Checkout.class)
public class PaidCheckout {
    public static final String PAYMENT_ID = "pay_test_1";

    @RealObject
    Checkout checkout;

    @Implementation
    protected void open(Activity activity, JSONObject options) {
        checkout.onSuccess(PAYMENT_ID);
    }
}

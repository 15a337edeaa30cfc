// Stand-in for the Razorpay SDK (billing, not rebuilt). No payment can be made here: open()
// answers unpaid, through onError on the main thread, and never calls onSuccess.
package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public abstract class Checkout {
    public static final int PAYMENT_CANCELED = 0;

    private String publicKey;

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void open(Activity activity, JSONObject options) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onError(PAYMENT_CANCELED, "unpaid (no payment service here)");
            }
        });
    }

    public abstract void onSuccess(String razorpayPaymentID);

    public abstract void onError(int code, String response);
}

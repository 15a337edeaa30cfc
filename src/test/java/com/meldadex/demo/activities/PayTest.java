/*
 * Drives the plan list and the wallet payment screen under Robolectric against a stub merchant
 * server, which is started fresh for each test and stopped after it. Setup registers a merchant
 * with one app, and every server call repeats that app's APIKey and packageName, so wallet() reads
 * the same wallet the screens create or fund. The helpers chain: plans() clicks the first
 * dashboard card, and payWithNewWallet() then clicks the first plan, waits for the server to hold
 * a wallet and drains the main looper before it returns the pay screen. The test that expects a
 * completed payment installs the PaidCheckout shadow, and the tests without it see the payment
 * fail.
 */
package com.meldadex.demo.activities;

import static com.meldadex.demo.AppDriver.EMAIL;
import static com.meldadex.demo.AppDriver.dashboard;
import static com.meldadex.demo.AppDriver.merchantWithApp;
import static com.meldadex.demo.AppDriver.next;
import static com.meldadex.demo.AppDriver.row;
import static com.meldadex.demo.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.meldadex.demo.AppDriver;
import com.meldadex.demo.PaidCheckout;
import com.meldadex.demo.R;
import com.meldadex.stubserver.MerchantServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Plans and the wallet. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    MerchantServer server;
    /**
     * The app record from merchantWithApp, whose APIKey and packageName scope every wallet call.
     */
    JSONObject app;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        app = merchantWithApp(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    PlansActivity plans() throws Exception {
        // Dashboard row 0 is the card that opens the plan list.
        row(dashboard(), 0).findViewById(R.id.dashCard).performClick();
        return next(PlansActivity.class);
    }

    /**
     * Reads the server's wallet for EMAIL under this app; payWithNewWallet treats a "walletId" key
     * in it as proof that a wallet exists.
     */
    JSONObject wallet() throws Exception {
        return server.call("getWallet", "userEmail", EMAIL, "APIKey", app.getString("APIKey"),
                "packageName", app.getString("packageName")).getJSONObject("wallet");
    }

    PayActivity payWithNewWallet() throws Exception {
        // Plan row 0 opens the wallet screen, and the wait below expects that screen to create the
        // wallet on the server.
        row((RecyclerView) plans().findViewById(R.id.dashboardRecycler), 0).findViewById(R.id.dashCard).performClick();
        PayActivity pay = next(PayActivity.class);
        // wallet() throws checked exceptions that the wait's lambda cannot throw, so they are
        // rethrown as AssertionError and fail the test at once.
        waitUntil("a wallet is made", () -> {
            try {
                return wallet().has("walletId");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Runs the work that the server's answers posted to the main thread, so the screen is
        // returned with the new wallet already applied.
        shadowOf(Looper.getMainLooper()).idle();
        return pay;
    }

    @Test
    public void plansOpenWalletSubscriptionAndLifeTime() throws Exception {
        // Rows 0, 1 and 2 of one plan list open, in turn, the wallet screen, a subscription screen
        // for recurring plans and one with lifeTime set.
        RecyclerView list = (RecyclerView) plans().findViewById(R.id.dashboardRecycler);
        row(list, 0).findViewById(R.id.dashCard).performClick();
        next(PayActivity.class);
        row(list, 1).findViewById(R.id.dashCard).performClick();
        SubscriptionActivity subscription = next(SubscriptionActivity.class);
        assertEquals(app.getString("packageName"), subscription.packageName);
        assertEquals(false, subscription.lifeTime);
        row(list, 2).findViewById(R.id.dashCard).performClick();
        assertTrue(next(SubscriptionActivity.class).lifeTime);
    }

    @Test
    public void walletShowsItsBalance() throws Exception {
        // The wallet is made and credited 250 directly on the server (isDebit "0") before the
        // screen opens, so the screen only reads the balance, which it shows as the double 250.0.
        server.call("addWallet", "userEmail", EMAIL, "APIKey", app.getString("APIKey"), "packageName", app.getString("packageName"));
        server.call("walletTransaction", "walletId", wallet().getString("walletId"), "amount", "250", "isDebit", "0",
                "APIKey", app.getString("APIKey"), "packageName", app.getString("packageName"));
        row((RecyclerView) plans().findViewById(R.id.dashboardRecycler), 0).findViewById(R.id.dashCard).performClick();
        final TextView balance = (TextView) next(PayActivity.class).findViewById(R.id.balance);
        waitUntil("the balance shows", () -> balance.getText().toString().equals("250.0"));
    }

    @Test
    public void refusesEmptyAmountPromoCodeAndUnpaidPayment() throws Exception {
        PayActivity pay = payWithNewWallet();
        // Each click's toast replaces the one before, so each check reads the answer to the step
        // just above it; an empty amount is refused first.
        pay.findViewById(R.id.enter).performClick();
        assertEquals("Please enter valid amount", ShadowToast.getTextOfLatestToast());

        // The quick-amount button fills in 100, so the promo check below fails on the code and not
        // on the amount.
        pay.findViewById(R.id.recharge100).performClick();
        assertEquals("100", ((EditText) pay.findViewById(R.id.rechargeAmount)).getText().toString());
        ((CheckBox) pay.findViewById(R.id.promoCheck)).setChecked(true);
        ((EditText) pay.findViewById(R.id.promoCode)).setText("FREE100");
        pay.findViewById(R.id.enter).performClick();
        assertEquals("Invalid Promo Code", ShadowToast.getTextOfLatestToast());

        ((CheckBox) pay.findViewById(R.id.promoCheck)).setChecked(false);
        // With the promo box cleared, the same amount goes to checkout; without the PaidCheckout
        // shadow it fails, and idling the looper delivers that failure as a toast.
        pay.findViewById(R.id.enter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Payment failed"));
        // A failed payment leaves the fresh wallet at 0.0.
        assertEquals("0.0", wallet().getString("balance"));
    }

    /**
     * instrumentedPackages makes Robolectric instrument com.razorpay, so the PaidCheckout shadow
     * can stand in for its checkout and report success.
     */
    @Test
    @Config(shadows = PaidCheckout.class, instrumentedPackages = "com.razorpay")
    public void paidTopUpIsAddedToWallet() throws Exception {
        final PayActivity pay = payWithNewWallet();
        // Enter relies on the screen's own walletId, which can arrive after the server already
        // shows the wallet.
        waitUntil("the new wallet is the screen's", () -> pay.walletId != null);
        pay.findViewById(R.id.recharge500).performClick();
        pay.findViewById(R.id.enter).performClick();
        assertEquals("Payment Successful", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // The credit reaches the server asynchronously after the success toast and RESULT_OK, so
        // the balance is polled until it reads 500.0.
        waitUntil("the top-up is recorded", () -> {
            try {
                return wallet().getString("balance").equals("500.0");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}

/*
 * Tests SubscriptionActivity against plans served by the stub merchant server, covering the
 * optional demo plan, the list adapter, the detail totals and payment. open() starts the screen
 * with a packageName, the canCreateDemo extra and an optional lifeTime extra, then waits until the
 * list holds the expected number of plans. choose() opens one plan and waits for its tax, and
 * applyCoupon() enters a code and waits for the screen's discount; the tests then read the text
 * fields that show the amount, discount and totals. Recorded subscriptions are read back with
 * server.subscriptions(), and the test that expects a completed payment installs the PaidCheckout
 * shadow.
 */
package com.meldadex.demo.activities;

import static com.meldadex.demo.AppDriver.merchantWithApp;
import static com.meldadex.demo.AppDriver.row;
import static com.meldadex.demo.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meldadex.demo.AppDriver;
import com.meldadex.demo.PaidCheckout;
import com.meldadex.demo.R;
import com.meldadex.demo.adapters.SubscriptionAdaptor;
import com.meldadex.stubserver.MerchantServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Subscribing: the plan list, the demo plan, a plan's totals and its payment. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    MerchantServer server;
    /**
     * The package name of the merchant's app, which the screen receives as an extra and the server
     * records with each subscription.
     */
    String packageName;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        packageName = merchantWithApp(server).getString("packageName");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    SubscriptionActivity open(boolean canCreateDemo, boolean lifeTime, int plans) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscriptionActivity.class)
                .putExtra("packageName", packageName).putExtra("canCreateDemo", canCreateDemo);
        // lifeTime is added only when true, so the recurring case runs with the extra absent.
        if (lifeTime) {
            intent.putExtra("lifeTime", true);
        }
        final SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler);
        // Plans load asynchronously; the tests pass 3 when the demo row is offered (as row 0), 2
        // without it, and 1 when lifeTime is set.
        waitUntil("the plans show", () -> list.getAdapter().getItemCount() == plans);
        return activity;
    }

    /** Opens a plan's detail and waits for its tax. */
    void choose(SubscriptionActivity activity, int position) throws Exception {
        final View row = row((RecyclerView) activity.findViewById(R.id.recycler), position);
        row.findViewById(R.id.subs).performClick();
        // The wait relies on tax staying negative until the plan's tax is read; any value of 0 or
        // more ends it.
        waitUntil("the plan's tax is read", () -> activity.tax >= 0);
    }

    String text(SubscriptionActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    void applyCoupon(final SubscriptionActivity activity, String code, final double discount) throws Exception {
        ((EditText) activity.findViewById(R.id.coupon)).setText(code);
        activity.findViewById(R.id.discountButton).performClick();
        // Waits until the screen's discount percentage equals the expected one; with 0, it waits
        // for an earlier coupon's discount to be cleared.
        waitUntil("the coupon gives " + discount + "%", () -> activity.dis == discount);
    }

    @Test
    public void demoPlanIsOfferedAndTaken() throws Exception {
        SubscriptionActivity activity = open(true, false, 3);
        View demo = row((RecyclerView) activity.findViewById(R.id.recycler), 0);
        assertEquals("Demo", ((TextView) demo.findViewById(R.id.planName)).getText().toString());
        demo.findViewById(R.id.subs).performClick();
        // The demo row asks for confirmation in a dialog, and the positive button accepts it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the demo is taken", activity::isFinishing);
        // The demo is recorded on the server as planId "demo" for 7 days.
        JSONObject taken = server.subscriptions().get(0);
        assertEquals("demo", taken.getString("planId"));
        assertEquals("7", taken.getString("NoOfDays"));
        assertEquals(packageName, taken.getString("packageName"));
    }

    @Test
    public void plansAppendedAreReportedInPlace() throws Exception {
        SubscriptionActivity activity = open(false, false, 2);
        SubscriptionAdaptor adapter = (SubscriptionAdaptor) ((RecyclerView) activity.findViewById(R.id.recycler)).getAdapter();
        // insertions() collects the positions the adapter reports to its observers.
        List<Integer> inserted = AppDriver.insertions(adapter);
        HashMap<String, String> plan = new HashMap<>();
        plan.put("planName", "Premium");
        adapter.insertPlansArrayList(new ArrayList<>(Collections.singletonList(plan)));
        // Two plans are already listed, so appending one must be reported as a single insertion at
        // position 2.
        assertEquals(Collections.singletonList(2), inserted);
    }

    @Test
    public void totalsFollowDurationCouponAndTax() throws Exception {
        SubscriptionActivity activity = open(false, false, 2);
        // Plan 0 at its starting duration costs 3660, and with 18% tax the total is 3660 × 1.18 =
        // 4318.8.
        choose(activity, 0);
        assertEquals("Basic", text(activity, R.id.planNameD));
        assertEquals("18.0%", text(activity, R.id.planTaxD));
        assertEquals("Rs3660.0", text(activity, R.id.planAmountD));
        assertEquals("Rs4318.8", text(activity, R.id.planTotalD));

        // A 10% coupon takes 366 off 3660, leaving 3294, and 3294 × 1.18 = 3886.92.
        applyCoupon(activity, "WELCOME10", 10);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.discountLay).getVisibility());
        assertEquals("366.0 (10.0% off)", text(activity, R.id.discount));
        assertEquals("Rs3294.0", text(activity, R.id.newSub));
        assertEquals("Rs3886.92", text(activity, R.id.planTotalD));

        // Picking item 0 (one month) reprices the plan to 310, and the 10% coupon still applies:
        // 279, then 279 × 1.18 = 329.22.
        activity.findViewById(R.id.planDurationD).performClick();
        AlertDialog durations = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(durations).clickOnItem(0);
        assertEquals("1 Month (Click to change)", text(activity, R.id.planDurationD));
        assertEquals("Rs310.0", text(activity, R.id.planAmountD));
        assertEquals("Rs279.0", text(activity, R.id.newSub));
        assertEquals("Rs329.22", text(activity, R.id.planTotalD));

        // An unknown coupon resets the discount to 0, so the total goes back to 310 × 1.18 =
        // 365.8.
        applyCoupon(activity, "NOSUCH", 0);
        assertEquals("Invalid coupon", ShadowToast.getTextOfLatestToast());
        assertEquals("Rs365.8", text(activity, R.id.planTotalD));
    }

    @Test
    public void lifeTimePlanIsChargedOnce() throws Exception {
        SubscriptionActivity activity = open(false, true, 1);
        choose(activity, 0);
        // A lifetime plan shows a fixed "Life Time" duration; 1000000 less a 50% coupon is 500000,
        // and 500000 × 1.18 = 590000.0.
        assertEquals("Life Time", text(activity, R.id.planDurationD));
        assertEquals("Rs1000000.0", text(activity, R.id.planAmountD));
        applyCoupon(activity, "HALF", 50);
        assertEquals("Rs590000.0", text(activity, R.id.planTotalD));
    }

    @Test
    public void unpaidPaymentSubscribesNothing() throws Exception {
        SubscriptionActivity activity = open(false, false, 2);
        choose(activity, 1);
        // Without the PaidCheckout shadow the checkout fails; idling the looper delivers the
        // failure toast, and nothing is recorded.
        activity.findViewById(R.id.pay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Payment failed"));
        assertTrue(server.subscriptions().isEmpty());
    }

    /**
     * instrumentedPackages makes Robolectric instrument com.razorpay, so PaidCheckout can stand in
     * for its checkout and answer with PaidCheckout.PAYMENT_ID.
     */
    @Test
    @Config(shadows = PaidCheckout.class, instrumentedPackages = "com.razorpay")
    public void paidPaymentSubscribesWithItsTotals() throws Exception {
        SubscriptionActivity activity = open(false, false, 2);
        choose(activity, 1);
        activity.findViewById(R.id.pay).performClick();
        // The subscription is recorded asynchronously after the payment answer, so the list is
        // polled.
        waitUntil("the subscription is recorded", () -> !server.subscriptions().isEmpty());
        List<JSONObject> taken = server.subscriptions();
        assertEquals(PaidCheckout.PAYMENT_ID, taken.get(0).getString("transactionId"));
        // List row 1 is planId "2", a 366-day plan whose total after tax is recorded as 10797.0.
        assertEquals("2", taken.get(0).getString("planId"));
        assertEquals("366", taken.get(0).getString("NoOfDays"));
        assertEquals("10797.0", taken.get(0).getString("finalAmountAfterTax"));
        // A paid subscription also marks the merchant's app as paid on the server.
        assertEquals("1", server.call("showApp", "email", AppDriver.EMAIL).getJSONArray("appDetail").getJSONObject(0).getString("isPaid"));
    }
}

/*
 * Tests the MakeAppActivity wizard as opened from MainActivity. setUp signs in a user with no
 * addresses. wizardAtKeys launches the main screen, opens the wizard from its card, steps past the
 * first page, sets the feature switches on the second and reaches the keys page, idling the main
 * looper after each Next so the fragment change takes effect. The tests check which key fields the
 * switches reveal, what the server stores when the wizard finishes, the SubscriptionActivity
 * started with the demo offer, and the main screen switching to its dashboard once it gets the
 * wizard's result.
 */
package com.meldadex.demo.activities;

import static com.meldadex.demo.AppDriver.EMAIL;
import static com.meldadex.demo.AppDriver.NAME;
import static com.meldadex.demo.AppDriver.next;
import static com.meldadex.demo.AppDriver.row;
import static com.meldadex.demo.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.meldadex.demo.AppDriver;
import com.meldadex.demo.R;
import com.meldadex.demo.fragments.RegistrationLeadFragment3;
import com.meldadex.demo.model.AppDetail;
import com.meldadex.demo.model.User;
import com.meldadex.stubserver.MerchantServer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Making an app through the wizard's three steps, and back to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MakeAppTest {
    MerchantServer server;
    Context context = RuntimeEnvironment.getApplication();
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        // Signs the user in with an empty address list, so MainActivity opens without signing in
        // itself.
        User.setUser(context, EMAIL, NAME, "facebook", null, "", "", "", new ArrayList<HashMap<String, String>>());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    MakeAppActivity wizardAtKeys(boolean payments, boolean ads) throws Exception {
        main = AppDriver.launch();
        main.findViewById(R.id.cardview).performClick();
        MakeAppActivity wizard = next(MakeAppActivity.class);
        wizard.findViewById(R.id.nextBtn).performClick();
        // Idling commits the fragment change, so the switches found next belong to the new page.
        shadowOf(Looper.getMainLooper()).idle();
        ((Switch) wizard.findViewById(R.id.isPaymentGetWayEnable)).setChecked(payments);
        ((Switch) wizard.findViewById(R.id.isAdEnable)).setChecked(ads);
        ((Switch) wizard.findViewById(R.id.isCartEnable)).setChecked(true);
        wizard.findViewById(R.id.nextBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return wizard;
    }

    @Test
    public void wizardCreatesAppAndOffersDemoPlan() throws Exception {
        final MakeAppActivity wizard = wizardAtKeys(true, false);
        // Payments on shows the Razorpay key field; ads off hides the ad id field.
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.razorPayAPIKey).getVisibility());
        assertEquals(View.GONE, wizard.findViewById(R.id.adMoveId).getVisibility());
        ((EditText) wizard.findViewById(R.id.phone)).setText("9876543210");
        ((EditText) wizard.findViewById(R.id.razorPayAPIKey)).setText("rzp_test_key");
        wizard.findViewById(R.id.nextBtn).performClick();
        // The wizard finishing is the signal that the server call has completed.
        waitUntil("the app is created", wizard::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());

        JSONObject app = server.call("showApp", "email", EMAIL).getJSONArray("appDetail").getJSONObject(0);
        // The icon theme and toolbar colour are never set in this test, so these are the values
        // the wizard stores when they are left untouched.
        assertEquals("light", app.getString("iconTheme"));
        assertEquals("#FF0000", app.getString("toolbarColor"));
        assertEquals("1", app.getString("isPaymentGetWayEnable"));
        assertEquals("0", app.getString("isAdEnable"));
        assertEquals("1", app.getString("isCartEnable"));
        assertEquals("rzp_test_key", app.getString("razorPayAPIKey"));

        AppDetail stored = AppDetail.getAppDetail(context);
        assertEquals(app.getString("packageName"), stored.packageName);
        // Logging in with the password the app saved in the "user" preferences shows that the
        // server account matches the device.
        String password = context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("password", "");
        assertTrue(server.call("loginWithAPI", "email", EMAIL, "password", password).getBoolean("status"));

        // The subscription screen is started from the application context, so it is read from the
        // application's shadow.
        Intent plans = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), plans.getComponent().getClassName());
        assertEquals(stored.packageName, plans.getStringExtra("packageName"));
        assertTrue(plans.getBooleanExtra("canCreateDemo", false));

        // Hands the wizard's result to MainActivity by hand, the way the system would when the
        // wizard finishes.
        shadowOf(main).receiveResult(wizard.getIntent(), shadowOf(wizard).getResultCode(), shadowOf(wizard).getResultIntent());
        waitUntil("the main screen shows the dashboard", () -> main.findViewById(R.id.lay).isShown());
        assertFalse(main.findViewById(R.id.cardview).isShown());
        // Row 8 of the dashboard holds the countdown, which reads 72 because this test never
        // advances the server clock.
        TextView circle = (TextView) row((RecyclerView) main.findViewById(R.id.dashboardRecycler), 8).findViewById(R.id.circle);
        assertEquals("72 Hours to go live!", circle.getText().toString());
    }

    @Test
    public void keyFieldsFollowFeatureSwitchesAndBackReturnsToThem() throws Exception {
        MakeAppActivity wizard = wizardAtKeys(false, true);
        // Payments off hides all three payment key fields; ads on shows the ad id field.
        assertEquals(View.GONE, wizard.findViewById(R.id.payuMerchantKey).getVisibility());
        assertEquals(View.GONE, wizard.findViewById(R.id.payuSaltKey).getVisibility());
        assertEquals(View.GONE, wizard.findViewById(R.id.razorPayAPIKey).getVisibility());
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.adMoveId).getVisibility());

        // Back from the keys page must return to RegistrationLeadFragment3 in the container rather
        // than leave the wizard.
        wizard.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wizard.getFragmentManager().findFragmentById(R.id.container) instanceof RegistrationLeadFragment3);
    }
}

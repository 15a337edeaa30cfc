/*
 * Checks the start-up path, in which MainActivity starts a sign-in screen for a result. The
 * sign-in uses the device's Google account, the user ends up recorded on the stub server, saved
 * addresses are loaded, and the User singleton is filled. Each test gets a fresh server and,
 * through AppDriver.deviceAccount(), a device account, and both are cleared in tearDown so that no
 * state reaches the next test. Some tests let AppDriver.launch() run the whole path. Others build
 * MainActivity by hand and take its pending sign-in request, so they can control timing or cancel.
 */
package com.meldadex.demo.activities;

import static com.meldadex.demo.AppDriver.EMAIL;
import static com.meldadex.demo.AppDriver.NAME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.meldadex.demo.AppDriver;
import com.meldadex.demo.R;
import com.meldadex.demo.fragments.LatestActivityFragment;
import com.meldadex.demo.model.User;
import com.meldadex.stubserver.MerchantServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Start and sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    MerchantServer server;
    /**
     * The application context, used for the package name the server keys users by and for reading
     * User.
     */
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        AppDriver.deviceAccount();
    }

    @After
    public void tearDown() {
        server.stop();
        // Clears the device account set in setUp, so later tests start from no account.
        GoogleApiClient.setDeviceAccount(null, null, null);
    }

    @Test
    public void startSendsNewUserToSignInThenShowsMainScreen() throws Exception {
        MainActivity main = AppDriver.launch();
        // After a new user signs in, the main screen shows LatestActivityFragment in
        // android.R.id.content.
        Fragment shown = main.getFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(shown instanceof LatestActivityFragment);
        assertTrue(main.findViewById(R.id.cardview).isShown());

        User user = User.getInstance(context);
        assertEquals(EMAIL, user.email);
        assertEquals(NAME, user.name);
        // bitmap comes from the account photo, and only its presence is checked.
        assertNotNull("the account photo is kept", user.bitmap);
        // A new user is registered on the server under the app's package name with the account's
        // name.
        assertEquals(NAME, server.call("getUserByEmail", "email", EMAIL, "packageName", context.getPackageName())
                .getJSONArray("UserInfo").getJSONObject(0).getString("name"));
    }

    @Test
    public void returningUserGetsSavedAddresses() throws Exception {
        // Registering the user and one address beforehand makes this a returning user.
        server.call("submitUserTable", "email", EMAIL, "name", NAME, "packageName", context.getPackageName());
        server.call("addAddress", "userEmail", EMAIL, "packageName", context.getPackageName(),
                "address", "12 Market Road", "phone", "9876543210", "pinCode", "160022");
        AppDriver.launch();
        User user = User.getInstance(context);
        assertEquals(1, user.addressData.size());
        assertEquals("12 Market Road", user.addressData.get(0).get("address"));
        // In addressData the pin code sits under "pin", although the server field is "pinCode".
        assertEquals("160022", user.addressData.get(0).get("pin"));
    }

    @Test
    public void returningUserIsSignedInWhenAddressesCannotBeLoaded() throws Exception {
        server.call("submitUserTable", "email", EMAIL, "name", NAME, "packageName", context.getPackageName());
        // Built by hand rather than through launch(), so the test can take MainActivity's sign-in
        // request and control when the server goes down.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        MeldadexSignInActivity signIn = AppDriver.startSignIn(request);
        // the user is found, and the network goes down before the addresses are asked for
        for (long end = System.currentTimeMillis() + 10_000; shadowOf(Looper.getMainLooper()).isIdle(); Thread.sleep(1)) {
            assertTrue("timed out waiting for the user's lookup", System.currentTimeMillis() < end);
        }
        server.stop();
        AppDriver.waitUntil("sign-in ends", signIn::isFinishing);
        // A failed address load still ends sign-in with RESULT_OK, keeps the email, and leaves
        // addressData empty rather than null.
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        assertEquals(EMAIL, User.getInstance(context).email);
        assertTrue(User.getInstance(context).addressData.isEmpty());
    }

    @Test
    public void noAccountOnDeviceSignsNobodyIn() throws Exception {
        // Removes the account that setUp installed, for this test only.
        GoogleApiClient.setDeviceAccount(null, null, null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        MeldadexSignInActivity signIn = Robolectric.buildActivity(MeldadexSignInActivity.class, request.intent).setup().get();
        // One second of looper time lets queued work run; with no account, the sign-in screen
        // stays open and the stored email stays empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(signIn.isFinishing());
        assertEquals("", User.getInstance(context).email);

        signIn.onBackPressed();
        // The two screens were built separately, so the sign-in's result is handed to MainActivity
        // by hand; a cancelled sign-in makes MainActivity finish.
        shadowOf(main).receiveResult(request.intent, shadowOf(signIn).getResultCode(), null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(signIn).getResultCode());
        assertTrue("the start ends without a user", main.isFinishing());
    }
}

package com.meldadex.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.meldadex.demo.activities.MainActivity;
import com.meldadex.demo.activities.MeldadexSignInActivity;
import com.meldadex.demo.model.AppDetail;
import com.meldadex.demo.model.User;
import com.meldadex.stubserver.MerchantServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Drives the app as a user and its device would, against the back-end replacement. */
public final class AppDriver {
    public static final String EMAIL = "merchant@example.com";
    public static final String NAME = "Asha Traders";

    private AppDriver() {
    }

    /** Starts a fresh back end on a free port and points the app's requests at it. */
    public static MerchantServer startServer() throws Exception {
        MerchantServer server = new MerchantServer(0);
        System.setProperty("meldadex.server", server.start());
        return server;
    }

    public static void waitUntil(String what, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
        }
        fail("timed out waiting until " + what);
    }

    /** Puts the merchant's Google account, with a photo, on the device. */
    public static void deviceAccount() {
        String photo = new File("src/main/res/drawable/placeholder.png").getAbsoluteFile().toURI().toString();
        GoogleApiClient.setDeviceAccount(EMAIL, NAME, photo);
    }

    /** Starts the launcher; when it sends the user to sign in, signs in with the device account. */
    public static MainActivity launch() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        if (request != null) {
            final MeldadexSignInActivity signIn = startSignIn(request);
            // one main-thread task at a time, so that the user is seen stored by the time sign-in ends
            for (long end = System.currentTimeMillis() + 10_000; !signIn.isFinishing(); Thread.sleep(1)) {
                assertTrue("timed out waiting until sign-in ends", System.currentTimeMillis() < end);
                if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                    shadowOf(Looper.getMainLooper()).runOneTask();
                }
            }
            assertEquals("the user is stored when sign-in ends", EMAIL, User.getInstance(signIn).email);
            shadowOf(main).receiveResult(request.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
        }
        return main;
    }

    /** Starts the sign-in that the launcher asked for and lets it read the device's accounts. */
    public static MeldadexSignInActivity startSignIn(ShadowActivity.IntentForResult request) throws InterruptedException {
        final MeldadexSignInActivity signIn = Robolectric.buildActivity(MeldadexSignInActivity.class, request.intent).setup().get();
        waitUntil("sign-in asks for the accounts", () -> shadowOf(signIn).getLastRequestedPermission() != null);
        // the device's user allows it
        shadowOf(signIn.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        signIn.onRequestPermissionsResult(shadowOf(signIn).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.GET_ACCOUNTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        return signIn;
    }

    /** Launches the app of a merchant with an app and waits for its dashboard. */
    public static RecyclerView dashboard() throws InterruptedException {
        final MainActivity main = launch();
        waitUntil("the dashboard shows", () -> main.findViewById(R.id.lay).isShown());
        return (RecyclerView) main.findViewById(R.id.dashboardRecycler);
    }

    /** A signed-in merchant whose app was ordered as the wizard orders it; returns the app. */
    public static JSONObject merchantWithApp(MerchantServer server, String... fields) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        User.setUser(context, EMAIL, NAME, "facebook", null, "", "", "", new ArrayList<HashMap<String, String>>());
        String[] wizard = {"email", EMAIL, "name", NAME, "iconTheme", "light", "toolbarColor", "#00AA00", "phone", "9876543210",
                "isAdEnable", "0", "isPaymentGetWayEnable", "1", "razorPayAPIKey", "rzp_test_key"};
        String[] all = new String[wizard.length + fields.length];
        System.arraycopy(wizard, 0, all, 0, wizard.length);
        System.arraycopy(fields, 0, all, wizard.length, fields.length);
        JSONObject answer = server.call("createApp", all);
        JSONObject app = answer.getJSONArray("appDetail").getJSONObject(0);
        new AppDetail(app, context);
        context.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("password", answer.getString("password")).commit();
        return app;
    }

    /** The activity the app started last, checked to be of that class, and started. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The positions that the adapter reports rows inserted at from now on. */
    public static List<Integer> insertions(RecyclerView.Adapter<?> adapter) {
        final List<Integer> positions = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                positions.add(positionStart);
            }
        });
        return positions;
    }

    /** Scrolls the list to that row and returns the row's view. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}

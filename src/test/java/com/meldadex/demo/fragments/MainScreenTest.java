/*
 * Tests the main screen's dashboard for a merchant with one app on the stub server. Row 8 is the
 * go-live card: for a new app it shows a circle counting the hours left, and once the server clock
 * moves 72 hours it becomes a live card that opens a training video. Rows 0 to 2 open plans,
 * features and content management, and the last of these passes the app's APIKey. Other tests
 * cover the adapter's recycling and append notices, and a stored wrong password that leaves the
 * make-app cards in place.
 */
package com.meldadex.demo.fragments;

import static com.meldadex.demo.AppDriver.dashboard;
import static com.meldadex.demo.AppDriver.launch;
import static com.meldadex.demo.AppDriver.merchantWithApp;
import static com.meldadex.demo.AppDriver.next;
import static com.meldadex.demo.AppDriver.row;
import static com.meldadex.demo.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meldadex.demo.AppDriver;
import com.meldadex.demo.R;
import com.meldadex.demo.activities.AppStatusActivity;
import com.meldadex.demo.activities.FeaturesActivity;
import com.meldadex.demo.activities.MainActivity;
import com.meldadex.demo.activities.ManageAppActivity;
import com.meldadex.demo.activities.PlansActivity;
import com.meldadex.demo.adapters.DashboardAdaptor;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    MerchantServer server;
    /**
     * The app record, whose APIKey is compared with what the manage screen receives.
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

    @Test
    public void hoursToGoLiveShowAndOpenAppStatus() throws Exception {
        // A freshly made app is 72 hours from going live, which row 8 shows in its circle.
        TextView circle = (TextView) row(dashboard(), 8).findViewById(R.id.circle);
        assertTrue(circle.isShown());
        assertEquals("72 Hours to go live!", circle.getText().toString());

        circle.performClick();
        final AppStatusActivity status = next(AppStatusActivity.class);
        final TextView hours = (TextView) status.findViewById(R.id.circle);
        // App Status loads its hours asynchronously, so the text is polled.
        waitUntil("App Status shows the hours", () -> hours.getText().toString().equals("72 Hours to go live!"));
    }

    @Test
    public void appDetailOnlyOnTheBackEndIsFetchedThenHoursShow() throws Exception {
        // Deleting the local database leaves the app detail only on the server, so the dashboard
        // has to fetch it to show the same 72 hours.
        RuntimeEnvironment.getApplication().deleteDatabase("meldadex.db");
        TextView circle = (TextView) row(dashboard(), 8).findViewById(R.id.circle);
        assertEquals("72 Hours to go live!", circle.getText().toString());
    }

    @Test
    public void goLiveRowRecycledShowsItsCardAndRowsAppendInPlace() throws Exception {
        RecyclerView list = dashboard();
        DashboardAdaptor adapter = (DashboardAdaptor) list.getAdapter();
        // One holder of view type 0 is bound to the go-live row and then to row 0, as recycling
        // would do; the second bind has to show the card again and hide the circle left over from
        // the first.
        DashboardAdaptor.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 8);
        adapter.bindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.dashCard).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.circle).getVisibility());

        // Nine rows (0 to 8) are listed, so one appended row must be reported as an insertion at
        // position 9.
        List<Integer> inserted = AppDriver.insertions(adapter);
        HashMap<String, String> more = new HashMap<>();
        more.put("title", "Reports");
        adapter.insertMapArrayList(new ArrayList<>(Collections.singletonList(more)));
        assertEquals(Collections.singletonList(9), inserted);
    }

    @Test
    public void cardsOpenPlansFeaturesAndManageContent() throws Exception {
        RecyclerView dashboard = dashboard();
        row(dashboard, 0).findViewById(R.id.dashCard).performClick();
        next(PlansActivity.class);
        row(dashboard, 1).findViewById(R.id.dashCard).performClick();
        next(FeaturesActivity.class);
        row(dashboard, 2).findViewById(R.id.dashCard).performClick();
        // The manage screen receives the app's APIKey as an extra.
        assertEquals(app.getString("APIKey"), next(ManageAppActivity.class).getIntent().getStringExtra("APIKey"));
    }

    @Test
    public void liveAppOffersTrainingVideo() throws Exception {
        // Moving the server clock 72 hours ends the countdown, so row 8 switches to the live card.
        server.advanceHours(72);
        View card = row(dashboard(), 8);
        assertFalse(card.findViewById(R.id.circle).isShown());
        assertEquals("Your App Is Live", ((TextView) card.findViewById(R.id.title)).getText().toString());

        card.findViewById(R.id.dashCard).performClick();
        // The live card starts a view intent for the app's video_url string, which Robolectric
        // captures instead of opening.
        Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.video_url), video.getDataString());
    }

    @Test
    public void wrongPasswordKeepsMakeAppCards() throws Exception {
        // A stored password that does not match makes the log-in check write isLoggedIn as false.
        final SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
        pref.edit().putString("password", "wrong").commit();
        MainActivity main = launch();
        // The check is asynchronous, so the key's presence marks its answer; the default of true
        // would fail the assertion if the key were missing.
        waitUntil("the log-in check answers", () -> pref.contains("isLoggedIn"));
        assertFalse(pref.getBoolean("isLoggedIn", true));
        assertTrue(main.findViewById(R.id.cardview).isShown());
        // A failed log-in keeps cardview shown and lay hidden.
        assertFalse(main.findViewById(R.id.lay).isShown());
    }
}

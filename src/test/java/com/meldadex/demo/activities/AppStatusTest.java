/*
 * Tests AppStatusActivity for a merchant with an app created by merchantWithApp.
 * server.advanceHours moves the stub server's clock before the activity loads its status. status
 * builds the activity and waits until the step it is given turns REACHED, which shows the server's
 * answer has been applied. The countdown is 72 hours: after 20 hours the circle reads 52, and
 * after 80 hours it is hidden and the last step is reached.
 */
package com.meldadex.demo.activities;

import static com.meldadex.demo.AppDriver.merchantWithApp;
import static com.meldadex.demo.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.meldadex.demo.AppDriver;
import com.meldadex.demo.R;
import com.meldadex.stubserver.MerchantServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** App status: hours left, the build step reached, and training. */
@RunWith(RobolectricTestRunner.class)
public class AppStatusTest {
    /**
     * The colour of the reached step; in the test after 20 hours an earlier step (one) is #9E9E9E.
     */
    static final int REACHED = Color.parseColor("#000025");
    MerchantServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        merchantWithApp(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * stepReached is a view id such as R.id.two, not a step number.
     */
    AppStatusActivity status(final int stepReached) throws Exception {
        final AppStatusActivity status = Robolectric.buildActivity(AppStatusActivity.class).setup().get();
        final TextView step = (TextView) status.findViewById(stepReached);
        // Waiting is needed because the status arrives asynchronously after setup.
        waitUntil("the step reached is marked", () -> step.getCurrentTextColor() == REACHED);
        return status;
    }

    @Test
    public void showsHoursLeftAndStepReached() throws Exception {
        server.advanceHours(20);
        AppStatusActivity status = status(R.id.two);
        // 72 minus the 20 hours advanced gives 52.
        assertEquals("52 Hours to go live!", ((TextView) status.findViewById(R.id.circle)).getText().toString());
        assertEquals(Color.parseColor("#9E9E9E"), ((TextView) status.findViewById(R.id.one)).getCurrentTextColor());
    }

    @Test
    public void liveAppShowsLastStepWithoutHours() throws Exception {
        server.advanceHours(80);
        // 80 hours is past the 72-hour window, so the circle is GONE and step five is marked.
        assertEquals(View.GONE, status(R.id.five).findViewById(R.id.circle).getVisibility());
    }

    @Test
    public void trainingOffersPresentationAndCall() throws Exception {
        AppStatusActivity status = status(R.id.one);
        status.findViewById(R.id.button).performClick();
        AlertDialog training = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 opens the presentation URL from resources as a started activity.
        assertEquals("Presentation", shadowOf(training).getItems()[0].toString());
        shadowOf(training).clickOnItem(0);
        Intent presentation = shadowOf(status).getNextStartedActivity();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.presentation_url), presentation.getDataString());

        // Without CALL_PHONE, item 2 only requests that permission; after it is granted, the same
        // item starts an ACTION_CALL intent.
        shadowOf(training).clickOnItem(2);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(status).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(status.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        shadowOf(training).clickOnItem(2);
        assertEquals(Intent.ACTION_CALL, shadowOf(status).getNextStartedActivity().getAction());
    }
}

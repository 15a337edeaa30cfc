/*
 * Tests FeaturesActivity for a merchant whose app comes from merchantWithApp; the app's package
 * name is kept to look up its icon on the server. Each test clicks an option, often accepting its
 * dialog through confirm, and then stored polls showApp until the key has the expected value,
 * since the app writes asynchronously. The icon tests answer the image pick with Gallery and wait
 * until the server holds an icon for the package.
 */
package com.meldadex.demo.activities;

import static com.meldadex.demo.AppDriver.EMAIL;
import static com.meldadex.demo.AppDriver.merchantWithApp;
import static com.meldadex.demo.AppDriver.next;
import static com.meldadex.demo.AppDriver.waitUntil;

import android.content.DialogInterface;

import com.meldadex.demo.AppDriver;
import com.meldadex.demo.Gallery;
import com.meldadex.demo.R;
import com.meldadex.stubserver.MerchantServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app's features. */
@RunWith(RobolectricTestRunner.class)
public class FeaturesTest {
    MerchantServer server;
    String packageName;
    FeaturesActivity features;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        packageName = merchantWithApp(server).getString("packageName");
        features = Robolectric.buildActivity(FeaturesActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls the server until the app field key equals expected. Checked exceptions are rethrown as
     * AssertionError because the lambda is a BooleanSupplier.
     */
    void stored(final String key, final String expected) throws Exception {
        waitUntil(key + " becomes " + expected, () -> {
            try {
                return expected.equals(app().getString(key));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    JSONObject app() throws Exception {
        // The merchant has one app, so entry 0 of appDetail is it.
        return server.call("showApp", "email", EMAIL).getJSONArray("appDetail").getJSONObject(0);
    }

    /**
     * option is the view id of a feature button whose confirmation dialog is then accepted.
     */
    void confirm(int option) {
        features.findViewById(option).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void newIconFromGalleryIsUploaded() throws Exception {
        features.findViewById(R.id.iconChange).performClick();
        // The click must come first, because pick answers the request that the click starts.
        Gallery.pick(features);
        waitUntil("the icon reaches the back end", () -> server.appIcon(packageName) != null);
    }

    @Test
    public void pictureWithNoFilePathStillChangesTheIcon() throws Exception {
        features.findViewById(R.id.iconChange).performClick();
        // A null path leaves the cursor's DATA value empty, but openFile still supplies the image
        // bytes, so the upload must still happen.
        Gallery.pick(features, null);
        waitUntil("the icon reaches the back end", () -> server.appIcon(packageName) != null);
    }

    @Test
    public void toolbarColourFromPickerIsSaved() throws Exception {
        features.findViewById(R.id.themes).performClick();
        // The colour picker is accepted as it opens, and the value expected on the server is
        // #FF0000.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        stored("toolbarColor", "#FF0000");
    }

    @Test
    public void adsTurnOnAndOff() throws Exception {
        confirm(R.id.actAd);
        // Flags are stored as the strings "1" and "0".
        stored("isAdEnable", "1");
        confirm(R.id.deactAd);
        stored("isAdEnable", "0");
    }

    @Test
    public void renewOpensPlansAndAppCanBeDeactivated() throws Exception {
        features.findViewById(R.id.renew).performClick();
        // next asserts that PlansActivity was started before the test goes on.
        next(PlansActivity.class);
        confirm(R.id.deAct);
        stored("isAppEnable", "0");
    }
}

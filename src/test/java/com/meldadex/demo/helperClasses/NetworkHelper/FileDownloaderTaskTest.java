/*
 * Checks that FileDownloaderTask saves a URL's body into the app's private "mydir" folder and
 * returns true, and that it returns false once the server has stopped; each test starts a
 * MerchantServer on port 0, so the system picks a free port.
 */
package com.meldadex.demo.helperClasses.NetworkHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.meldadex.stubserver.MerchantServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Downloading a file into the app's private folder. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTaskTest {
    Context context = RuntimeEnvironment.getApplication();
    FileDownloaderTask task = new FileDownloaderTask(context, null);

    @Test
    public void downloadsIntoPrivateFolder() throws Exception {
        MerchantServer server = new MerchantServer(0);
        String url = server.start() + "/merchant/api/tax.php";
        try {
            assertTrue(task.downloadFromUrl(url, "tax.json"));
        } finally {
            server.stop();
        }
        // The downloader is expected to save under context.getDir("mydir") with the file name it
        // was given.
        File file = new File(context.getDir("mydir", Context.MODE_PRIVATE), "tax.json");
        assertEquals("{\"tax\":[{\"taxPercentage\":18}]}", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    @Test
    public void reportsFalseWhenNothingAnswers() throws Exception {
        MerchantServer server = new MerchantServer(0);
        String url = server.start() + "/merchant/api/tax.php";
        // Stopping before the call leaves nothing listening on that port, so the download must
        // report false rather than throw.
        server.stop();
        assertFalse(task.downloadFromUrl(url, "tax.json"));
    }
}

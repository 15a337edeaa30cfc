/*
 * A test content provider that stands in for a gallery app. pick registers it under AUTHORITY,
 * takes the activity's next request started for a result, and answers that request with RESULT_OK
 * and a content URI under the same authority. When the app resolves that URI, query returns a
 * one-row cursor holding the path from the last pick, and openFile streams the project's
 * placeholder drawable. The app therefore reads real image bytes whatever path it was given. The
 * static path is how pick hands its value to query, so pick has to run before the app queries; the
 * write methods all throw.
 */
package com.meldadex.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The device's gallery: its pictures are the project's placeholder image, saved as shop.png. */
public class Gallery extends ContentProvider {
    /**
     * Used both to register the provider and to build the picked URI, so the two always resolve to
     * each other.
     */
    static final String AUTHORITY = "gallery";

    /**
     * Static because Robolectric creates the provider instance itself; pick can only reach query
     * through this field. A null value stands for a gallery that gives no file path.
     */
    static String path;

    /** Answers the activity's latest pick request with a picture, as the user picking one would. */
    public static void pick(Activity activity) {
        pick(activity, "/storage/emulated/0/DCIM/shop.png");
    }

    /** As pick, with the file path the gallery gives the picture; some galleries give none (null). */
    public static void pick(Activity activity, String filePath) {
        path = filePath;
        // Registered before the result is delivered so the URI already resolves when the app
        // handles it in onActivityResult.
        Robolectric.setupContentProvider(Gallery.class, AUTHORITY);
        // The activity must already have started an activity for a result, as tapping the
        // icon-change option does in the tests; this takes the most recent such request.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Uri picture = Uri.parse("content://" + AUTHORITY + "/images/" + System.nanoTime());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // One DATA column with one row; when path is null the row holds null, which is how a
        // gallery without file paths answers.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        cursor.addRow(new Object[]{path});
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Ignores the URI and the mode; the relative path is resolved against the process's
        // working directory.
        return ParcelFileDescriptor.open(new File("src/main/res/drawable/placeholder.png"), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports PNG, which matches the placeholder served by openFile.
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The app is only expected to read from the gallery, so insert, delete and update all
        // throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}

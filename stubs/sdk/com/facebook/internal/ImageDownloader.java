// Stand-in for the Facebook SDK's internal image loader: fetches the image off the main thread
// (content: through the ContentResolver, any other scheme through java.net.URL), decodes it and
// tells the request's callback on the main thread, with the bitmap or with the error.
package com.facebook.internal;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageDownloader {
    private ImageDownloader() {
    }

    public static void downloadAsync(final ImageRequest request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Exception error = null;
                Uri uri = request.getImageUri();
                try (InputStream in = ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                        ? request.getContext().getContentResolver().openInputStream(uri)
                        : new URL(uri.toString()).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap == null) {
                        error = new IOException("not an image: " + uri);
                    }
                } catch (Exception e) {
                    error = e;
                }
                final ImageResponse response = new ImageResponse(request, error, bitmap);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (request.getCallback() != null) {
                            request.getCallback().onCompleted(response);
                        }
                    }
                });
            }
        }, "ImageDownloader").start();
    }
}

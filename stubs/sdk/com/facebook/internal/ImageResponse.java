// Stand-in for the Facebook SDK's internal image loader: the fetched bitmap, or why there is none.
package com.facebook.internal;

import android.graphics.Bitmap;

public class ImageResponse {
    private final ImageRequest request;
    private final Exception error;
    private final Bitmap bitmap;

    ImageResponse(ImageRequest request, Exception error, Bitmap bitmap) {
        this.request = request;
        this.error = error;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public String toString() {
        return "ImageResponse{" + request.getImageUri() + (error != null ? ", error=" + error : "") + "}";
    }
}

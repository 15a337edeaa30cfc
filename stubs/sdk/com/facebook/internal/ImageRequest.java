// Stand-in for the Facebook SDK's internal image loader: what to fetch and whom to tell.
package com.facebook.internal;

import android.content.Context;
import android.net.Uri;

public class ImageRequest {
    public interface Callback {
        void onCompleted(ImageResponse response);
    }

    public static class Builder {
        private final Context context;
        private final Uri imageUri;
        private boolean allowCachedRedirects;
        private Object callerTag;
        private Callback callback;

        public Builder(Context context, Uri imageUri) {
            this.context = context;
            this.imageUri = imageUri;
        }

        public Builder setAllowCachedRedirects(boolean allowCachedRedirects) {
            this.allowCachedRedirects = allowCachedRedirects;
            return this;
        }

        public Builder setCallerTag(Object callerTag) {
            this.callerTag = callerTag;
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public ImageRequest build() {
            return new ImageRequest(this);
        }
    }

    private final Context context;
    private final Uri imageUri;
    /**
     * This stub stores the redirect flag and the caller tag but has no getters for them, unlike
     * the public class, which offers isCachedRedirectAllowed and getCallerTag.
     */
    private final boolean allowCachedRedirects;
    private final Object callerTag;
    private final Callback callback;

    private ImageRequest(Builder builder) {
        context = builder.context;
        imageUri = builder.imageUri;
        allowCachedRedirects = builder.allowCachedRedirects;
        callerTag = builder.callerTag;
        callback = builder.callback;
    }

    public Context getContext() {
        return context;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public Callback getCallback() {
        return callback;
    }
}

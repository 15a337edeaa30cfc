// Stand-in for the Truecaller SDK (sign-in service, not rebuilt). The Truecaller app is not on
// this device, so a profile request always ends in onFailureProfileShared.
package com.truecaller.android.sdk;

import android.content.Context;
import android.content.Intent;

public class TrueClient {
    private final Context context;
    private final ITrueCallback callback;

    public TrueClient(Context context, ITrueCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    void getTruecallerUserProfile() {
        callback.onFailureProfileShared(new TrueError(TrueError.ERROR_TYPE_TRUECALLER_NOT_INSTALLED));
    }

    /** No activity is ever started for Truecaller here, so no result belongs to it. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}

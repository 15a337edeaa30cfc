// Stand-in for the Truecaller SDK (sign-in service, not rebuilt): where a profile request ends.
package com.truecaller.android.sdk;

import android.support.annotation.NonNull;

public interface ITrueCallback {
    void onSuccesProfileShared(@NonNull TrueProfile trueProfile);

    void onFailureProfileShared(@NonNull TrueError trueError);
}

// Stand-in for the Truecaller SDK (sign-in service, not rebuilt): why no profile was shared.
package com.truecaller.android.sdk;

public class TrueError {
    public static final int ERROR_TYPE_TRUECALLER_NOT_INSTALLED = 5;

    private final int errorType;

    public TrueError(int errorType) {
        this.errorType = errorType;
    }
}

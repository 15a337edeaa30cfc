// Stand-in for the Facebook SDK (sign-in service, not rebuilt): nobody is signed in to Facebook
// here, so there is no current token.
package com.facebook;

public final class AccessToken {
    private final String token;

    private AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public String getToken() {
        return token;
    }
}

// Stand-in for Google Play services (not served by any registry). It signs in the one account
// that the device holds, which the run or test gives through setDeviceAccount; none is built in.
// With no account on the device, connecting fails without a resolution. Callbacks reach the
// main thread after connect() returns, as they do with the real client.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private static String deviceAccountName;
    private static Person devicePerson;

    /** Puts an account on the device (the run or the test does this); null takes it off. */
    public static void setDeviceAccount(String accountName, String displayName, String imageUrl) {
        deviceAccountName = accountName;
        devicePerson = accountName == null ? null : new Person(displayName, imageUrl);
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final GoogleApiClient client;

        public Builder(Context context) {
            client = new GoogleApiClient(context);
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.failedListeners.add(listener);
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }

    final Context context;
    final List<ConnectionCallbacks> callbacks = new ArrayList<>();
    final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
    private boolean connected;
    private boolean connecting;
    private String accountName;
    private Person person;

    GoogleApiClient(Context context) {
        this.context = context;
    }

    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connecting = false;
                if (deviceAccountName == null) {
                    for (OnConnectionFailedListener listener : new ArrayList<>(failedListeners)) {
                        listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
                    }
                    return;
                }
                connected = true;
                accountName = deviceAccountName;
                person = devicePerson;
                for (ConnectionCallbacks callback : new ArrayList<>(callbacks)) {
                    callback.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        connected = false;
        accountName = null;
        person = null;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    /** The signed-in account's name (its e-mail address), or null when not connected. */
    public String getAccountName() {
        return accountName;
    }

    /** The signed-in account's profile, or null when not connected. */
    public Person getPerson() {
        return person;
    }
}

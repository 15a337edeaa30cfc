// Stand-in for Google Play services (not served by any registry): the account API of a connected
// client.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public class Account {
    Account() {
    }

    public String getAccountName(GoogleApiClient client) {
        return client.getAccountName();
    }

    /** The device holds one account, so there is no other to choose next time. */
    public void clearDefaultAccount(GoogleApiClient client) {
    }
}

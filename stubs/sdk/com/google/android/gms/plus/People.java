// Stand-in for Google Play services (not served by any registry): the people API of a connected
// client.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.plus.model.people.Person;

public class People {
    public static class LoadPeopleResult {
    }

    People() {
    }

    public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken) {
        return new PendingResult<>(new LoadPeopleResult());
    }

    public Person getCurrentPerson(GoogleApiClient client) {
        return client.getPerson();
    }
}

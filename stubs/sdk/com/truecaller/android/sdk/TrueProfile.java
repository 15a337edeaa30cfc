// Stand-in for the Truecaller SDK (sign-in service, not rebuilt): a shared Truecaller profile.
package com.truecaller.android.sdk;

public class TrueProfile {
    public String firstName;
    public String lastName;
    public String phoneNumber;
    public String email;
    public String city;
    public String countryCode;
    public String avatarUrl;
}

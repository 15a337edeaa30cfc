// Stand-in for Google Play services (not served by any registry): the signed-in account's profile.
package com.google.android.gms.plus.model.people;

public class Person {
    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private final String displayName;
    private final Image image;

    public Person(String displayName, String imageUrl) {
        this.displayName = displayName;
        this.image = new Image(imageUrl);
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The device shares no location with the stand-in. */
    public String getCurrentLocation() {
        return null;
    }

    public Image getImage() {
        return image;
    }
}

/*
 * Holds this app's package-scoped custom permission name as a constant.
 */
package com.meldadex.demo;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.meldadex.fotomagicstudio_901896.permission.C2D_MESSAGE";
    }
}

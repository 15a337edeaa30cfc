package com.meldadex.demo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.meldadex.fotomagicstudio_901896";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fotomagicstudio";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "2.0";
}

package com.app.emoji.background.photo.edit;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.Srl.Christmas.Photo.CM";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "comSrlChristmasPhotoCM";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.00";
}

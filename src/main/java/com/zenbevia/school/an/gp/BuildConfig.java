package com.zenbevia.school.an.gp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zenbevia.school.an.gp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "GP";
  public static final int VERSION_CODE = 1770;
  public static final String VERSION_NAME = "1.7.7";
}

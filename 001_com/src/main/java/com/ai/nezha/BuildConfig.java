package com.ai.nezha;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.ai.nezha";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 165;
  public static final String VERSION_NAME = "1.1.5";
  public static final String OAK = "YOUR_OAK";
  public static final String UTSVersion = "41324330344243";
}

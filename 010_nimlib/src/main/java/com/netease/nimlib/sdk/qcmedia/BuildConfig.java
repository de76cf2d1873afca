package com.netease.nimlib.sdk.qcmedia;

/**
 * belong to com.netease.nimlib.sdk.qcmedia
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.netease.nimlib.sdk.qcmedia";
  public static final String BUILD_TYPE = "release";
}

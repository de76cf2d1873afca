package com.netease.nimlib;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.netease.nimlib";
  public static final String BUILD_TYPE = "release";
  // Git提交数
  public static final String GIT_COUNT = "16893";
  // Git提交id
  public static final String GIT_REVISION = "294154e89d";
  public static final String VERSION = "null";
  public static final int VERSION_CODE = 100971;
  public static final String VERSION_NAME = "10.9.71";
}

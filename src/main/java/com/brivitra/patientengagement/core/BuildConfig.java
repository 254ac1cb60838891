package com.brivitra.patientengagement.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.brivitra.patientengagement.core";
  public static final String FLAVOR = "mmfcm";
  public static final String WP_VERSION_NAME = "11.3.3";
  public static final String BUILD_TYPE = "release";
  public static final byte[] WP_SCRAMBLE_KEY = "WP_SCRAMBLE_KEY_PLACEHOLDER".getBytes();
  public static final byte[] WP_STANDARD_SCRAMBLE_KEY = "WP_STANDARD_SCRAMBLE_KEY_PLACEHOLDER".getBytes();
}

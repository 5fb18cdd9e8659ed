package com.lz.config;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.lz.lzsdk";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 201708250;
    public static final String VERSION_NAME = "2.0.0";
}

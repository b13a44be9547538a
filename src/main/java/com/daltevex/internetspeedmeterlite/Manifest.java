/*
 * Permission names kept as string constants: the app's own C2D_MESSAGE permission and the
 * platform's PACKAGE_USAGE_STATS.
 */
package com.daltevex.internetspeedmeterlite;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.daltevex.internetspeedmeterlite.permission.C2D_MESSAGE";
    public static final String PACKAGE_USAGE_STATS="android.permission.PACKAGE_USAGE_STATS";
  }
}

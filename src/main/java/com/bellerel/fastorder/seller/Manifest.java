/*
 * Holds the name of the app's custom JPUSH_MESSAGE permission as a constant.
 */
package com.bellerel.fastorder.seller;

public final class  Manifest {
  public static final class  permission {
    public static final String JPUSH_MESSAGE="com.bellerel.fastorder.seller.permission.JPUSH_MESSAGE";
  }
}

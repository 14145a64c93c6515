/*
 * Holds the name of the app's C2D_MESSAGE permission as a constant.
 */
package com.lanrotor.heroprotect;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String C2D_MESSAGE="com.lanrotor.heroprotect.permission.C2D_MESSAGE";
  }
}

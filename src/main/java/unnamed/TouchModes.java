/*
 * Holds two static int mode values, MODE_SINGLE 0 and MODE_MULTI 1.
 */
package unnamed;

public final class TouchModes {
  public static int MODE_MULTI = 1;

  public static int MODE_SINGLE = 0;
}

/*
 * Holds a global debug flag, false by default and changeable at runtime.
 */
package com.ximalaya.ting.android.opensdk.constants;

public class Constants {
    public static boolean debugMode = false;
}

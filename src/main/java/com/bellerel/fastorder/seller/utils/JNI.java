/*
 * Loads the native library "JNI" when the class initializes; both methods run in native code.
 */
package com.bellerel.fastorder.seller.utils;

public class JNI {

    static {
        System.loadLibrary("JNI");
    }

    public native String getAesKey();

    public native void setAesKey(String key);

}

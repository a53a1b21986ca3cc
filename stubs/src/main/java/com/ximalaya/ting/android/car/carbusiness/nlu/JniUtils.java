// Stands in for the voice service's JNI bridge, whose native library (holding the public key the
// request signature uses) is not part of this build. Without that library no key is known, so the
// caller's default is returned.
package com.ximalaya.ting.android.car.carbusiness.nlu;

public class JniUtils {

    public static String GetPublicKey(String defaultKey) {
        return defaultKey;
    }
}

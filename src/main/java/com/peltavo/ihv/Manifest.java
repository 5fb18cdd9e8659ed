/*
 * Holds permission names as string constants: two platform permissions and one named under this
 * app's package.
 */
package com.peltavo.ihv;

public final class Manifest {
    public static final class permission {
        public static final String CAMERA="android.permission.CAMERA";
        public static final String JPUSH_MESSAGE="com.peltavo.ihv.permission.JPUSH_MESSAGE";
        public static final String WAKE_LOCK="android.permission.WAKE_LOCK";
    }
}

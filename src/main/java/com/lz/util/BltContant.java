/*
 * Shared Bluetooth constants: a service UUID and five integer codes.
 */
package com.lz.util;

import java.util.UUID;

public class BltContant {
    /**
     * The standard Bluetooth Serial Port Profile UUID. It is not final, so any code can reassign
     * it.
     */
    public static UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * The five codes run 1000 to 1004 and are all distinct.
     */
    public final static int BLUE_TOOTH_OPEN = 1000;
    public final static int BLUE_TOOTH_CLOSE = 1001;
    public final static int BLUE_TOOTH_SEARTH = 1002;
    public final static int BLUE_TOOTH_MY_SEARTH = 1003;
    public final static int BLUE_TOOTH_CLEAR = 1004;

}

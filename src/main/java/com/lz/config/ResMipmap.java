/*
 * Holds integer resource identifiers for the two launcher icon mipmaps.
 */
package com.lz.config;

public final class ResMipmap {
    public static int ic_launcher = 2130837504;
    public static int ic_launcher_round = 2130837505;
}

/*
 * Holds the integer resource identifier of the application name string.
 */
package com.lz.config;

public final class ResString {
    public static int app_name = 2130968576;
}

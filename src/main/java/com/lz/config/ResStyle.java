/*
 * Holds the integer resource identifier of the AppTheme style.
 */
package com.lz.config;

public final class ResStyle {
    public static int AppTheme = 2131034112;
}

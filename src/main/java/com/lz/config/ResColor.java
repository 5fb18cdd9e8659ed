/*
 * Holds integer resource identifiers for three colour entries, as non-final statics.
 */
package com.lz.config;

public final class ResColor {
    public static int colorAccent = 2130903040;
    public static int colorPrimary = 2130903041;
    public static int colorPrimaryDark = 2130903042;
}

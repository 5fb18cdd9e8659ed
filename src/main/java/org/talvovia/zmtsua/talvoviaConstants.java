package org.talvovia.zmtsua;

/**
 * Module constants; the engine exports none that the Java side reads.
 */
public interface talvoviaConstants {
}

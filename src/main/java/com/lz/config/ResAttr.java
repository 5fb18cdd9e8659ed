/*
 * Declares no attribute resource identifiers; the class has no members.
 */
package com.lz.config;

public final class ResAttr {
}

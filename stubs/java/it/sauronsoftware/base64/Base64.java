package it.sauronsoftware.base64;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the sauronsoftware Base64 library (not served by any registry): hands on to
 * java.util.Base64 (text taken as UTF-8).
 */
public class Base64 {
    public static String encode(String string) {
        return java.util.Base64.getEncoder().encodeToString(string.getBytes(StandardCharsets.UTF_8));
    }
}

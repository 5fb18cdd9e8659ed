/*
 * Prepares Base64 text before decoding. For example, "ab-_c" becomes "ab+/c", then three '=' take
 * the length from 5 to 8. Null text throws at toCharArray.
 */
package com.lz.sdk.voip.core;

/**
 * 类描述：Base64 文本整理
 */
public class CodecUtil {

    /**
     * Drops whitespace and line breaks, turns the URL-safe '-' and '_' into '+' and '/', and pads
     * with '=' to a multiple of 4.
     */
    public static String normalize(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (!Character.isWhitespace(c)) {
                sb.append(c == '-' ? '+' : c == '_' ? '/' : c);
            }
        }
        while (sb.length() % 4 != 0) {
            sb.append('=');
        }
        return sb.toString();
    }
}

/*
 * Helpers for the Bluetooth frame layout. hexStringToBytes turns the server's hex text into frame
 * bytes, and isChecksumValid checks a frame's length byte and trailing sum before it is parsed.
 */
package com.lz.bluetooth.cmd;

/**
 * 蓝牙帧格式 (Bluetooth frame layout), the same both ways:
 * <pre>
 * byte0  header 0xBD
 * byte1  total frame length in bytes
 * byte2  command
 * ...    payload
 * last   checksum = (sum of all preceding bytes) &amp; 0xFF
 * </pre>
 * Open-door commands from the server: "bd0b41..." (11 bytes, 7 payload bytes) or "bd1040..." (16
 * bytes, 12 payload bytes). The door's reply to an open command: BD 05 (command|0x80, i.e. C1 or C0)
 * result checksum, result 1 = opened, 3 = wrong key, anything else = failed.
 */
public class BtCmdUtil {

    public static final int HEADER = 0xBD;

    /**
     * Hex text (either case) to bytes; null for null, odd-length or non-hex text.
     */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            // Example: "bd" gives high 11 and low 13, so the byte is 0xBD; the cast keeps the low
            // 8 bits.
            bytes[i] = (byte) (high << 4 | low);
        }
        return bytes;
    }

    /**
     * False for null, for fewer than 4 bytes, when byte1 is not the length, or on a wrong checksum.
     */
    public static boolean isChecksumValid(byte[] frame) {
        // byte1 must equal the array length, so a read that is short or has extra bytes fails
        // here.
        if (frame == null || frame.length < 4 || (frame[1] & 0xFF) != frame.length) {
            return false;
        }
        int sum = 0;
        // Example: for BD 05 C1 01 the sum is 0xBD + 0x05 + 0xC1 + 0x01 = 0x184, masked to 0x84,
        // and that must be the last byte.
        for (int i = 0; i < frame.length - 1; i++) {
            sum += frame[i] & 0xFF;
        }
        return (sum & 0xFF) == (frame[frame.length - 1] & 0xFF);
    }
}

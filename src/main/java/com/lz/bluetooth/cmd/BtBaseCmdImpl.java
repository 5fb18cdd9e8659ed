/*
 * Turns a raw frame from the door into a command object. parseFrame checks the frame with
 * BtCmdUtil and builds a BtOpenDoorRst for the two open-result commands; any other frame is
 * dropped as null.
 */
package com.lz.bluetooth.cmd;

/**
 * Parses frames laid out as BtCmdUtil describes.
 */
public class BtBaseCmdImpl implements BtBaseCmd {

    private static final int CMD_OPEN_DOOR_RST = 0xC1;
    private static final int CMD_OPEN_DOOR_RST_LONG = 0xC0;

    /**
     * The door's open result (BD 05 C1|C0 result checksum) gives a BtOpenDoorRst; any other or
     * damaged frame gives null.
     */
    public static BtBaseCmd parseFrame(byte[] frame) {
        // isChecksumValid runs first, so by the time frame[0] is read the frame is non-null and at
        // least 4 bytes long.
        if (!BtCmdUtil.isChecksumValid(frame) || (frame[0] & 0xFF) != BtCmdUtil.HEADER || frame.length != 5) {
            return null;
        }
        int cmd = frame[2] & 0xFF;
        if (cmd == CMD_OPEN_DOOR_RST || cmd == CMD_OPEN_DOOR_RST_LONG) {
            return new BtOpenDoorRst(frame[3] & 0xFF);
        }
        return null;
    }
}

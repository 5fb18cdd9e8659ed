package com.lz.bluetooth.cmd;

/**
 * A frame received from the door, parsed by BtBaseCmdImpl.parseFrame.
 */
public interface BtBaseCmd {
}

/*
 * Value object for the door's open result: parseFrame stores the frame's result byte as 0 to 255,
 * and callers read it through getOpenRst.
 */
package com.lz.bluetooth.cmd;

/**
 * The door's answer to an open command.
 */
public class BtOpenDoorRst extends BtBaseCmdImpl {

    private final int openRst;

    public BtOpenDoorRst(int openRst) {
        this.openRst = openRst;
    }

    /**
     * 开锁结果：1 成功，3 鉴权失败（秘钥错误），其他为失败
     */
    public int getOpenRst() {
        return openRst;
    }
}

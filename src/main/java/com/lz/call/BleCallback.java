package com.lz.call;

/**
 * Codes passed here are the constants in BleConfig, so a code changed in one place must be changed
 * in the other.
 */
public interface BleCallback {

    /**
     * 处理结果
     *
     * @param code 错误码：
     *             10000: 蓝牙连接成功
     *             10001: 开门成功
     *             -10000: 蓝牙连接失败
     *             -10001: 开门失败
     *             -10002: 秘钥错误
     *             -10003: 手机蓝牙地址错误
     *             -10004: 秘钥地址错误
     *             -10005: 手机蓝牙Mac地址为空
     *             -10006: 此设备蓝牙地址错误
     *             10007: 服务发现失败
     *             -10008: 手机蓝牙Mac地址非空
     *             -10009: 蓝牙GATT服务为空
     *             -10010: 蓝牙指令错误
     * @param msg  错误信息
     */
    void result(int code, String msg);

}

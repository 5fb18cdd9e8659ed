package com.lz.call;

import android.content.Context;

/**
 * Bluetooth door opening; the outcome of openDoorBle arrives through the callback, not as a return
 * value.
 */
public interface IBle {

    /**
     * 初始化 Ble
     *
     * @param context
     */
    void initBle(Context context);

    /**
     * 蓝牙开门
     *
     * @param mac           设备Mac地址
     * @param equipment_key 开门秘钥
     * @param callback      回调
     */
    void openDoorBle(String mac, String equipment_key, BleCallback callback);

    /**
     * 断开连接
     */
    void disconnect();

    /**
     * 关闭蓝牙
     */
    void closeBle();

}

/*
 * A lazily made singleton: getInstance creates it once under the class lock. initBltManager must
 * run before getmBluetoothAdapter returns anything but null.
 */
package com.lz.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * 蓝牙管理：holds the phone's BluetoothAdapter for the app, set once by initBltManager.
 */
public class BltManager {

    private static BltManager bltManager;

    private BluetoothAdapter mBluetoothAdapter;

    public static synchronized BltManager getInstance() {
        if (bltManager == null) {
            bltManager = new BltManager();
        }
        return bltManager;
    }

    public void initBltManager(Context context) {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // getAdapter gives null on a device without Bluetooth, so callers must check.
        mBluetoothAdapter = bluetoothManager.getAdapter();
    }

    public BluetoothAdapter getmBluetoothAdapter() {
        return mBluetoothAdapter;
    }
}

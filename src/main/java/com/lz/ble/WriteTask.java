/*
 * Writes the command bytes to the write characteristic of the stored service, run on the main
 * thread by sendData. Commands over 20 bytes go out in 20-byte chunks with a 20 ms pause between
 * writes; shorter ones go in one write. If no service has been found, it reports
 * BLUETOOTH_GATT_SERVICE_NULL instead.
 */
package com.lz.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.lz.call.BleConfig;

import java.util.List;

class WriteTask implements Runnable {
    final BleController owner;
    final byte[] data;
    WriteTask(BleController controller, byte[] data) {
        owner = controller;
        this.data = data ;
    }

    @Override
    public void run() {

        byte[] mData = data;

        if (owner.targetService != null) {
            List<BluetoothGattCharacteristic> gattCharacteristics = owner.targetService.getCharacteristics();
            for (BluetoothGattCharacteristic characteristicl : gattCharacteristics) {

                if (BleController.WRITE_CHAR_UUID.equals(characteristicl.getUuid().toString())) {
                    byte[] data = new byte[20];

                    // 超过20字节时分包发送
                    if (mData.length > 20) {
                        // The chunk count rounds up: 45 bytes gives 45/20 = 2 plus 1 for the
                        // remainder, so chunks of 20, 20 and 5 bytes; 40 bytes gives exactly 2.
                        int num = mData.length / 20;
                        if (mData.length % 20 > 0) {
                            num += 1;
                        }

                        for (int i = 0; i < num; i++) {
                            // Only the last chunk is resized, to the remainder length, so no zero
                            // padding is sent.
                            if (mData.length % 20 > 0 && i == num - 1) {
                                data = new byte[mData.length % 20];
                            }
                            for (int j = 0; j < data.length; j++) {
                                if (i * 20 + j < mData.length) {
                                    data[j] = mData[i * 20 + j];
                                }
                            }
                            characteristicl.setValue(data);
                            owner.writeCharacteristic(characteristicl);
                            try {
                                // Blocks the main thread 20 ms per chunk; an interrupt is
                                // swallowed and sending continues.
                                Thread.sleep(20);
                            } catch (Exception ignored) {
                            }
                        }
                    } else {
                        characteristicl.setValue(mData);
                        owner.writeCharacteristic(characteristicl);
                    }

                }
            }
        }else {
            if(owner.callback != null){
                owner.callback.result(BleConfig.BLUETOOTH_GATT_SERVICE_NULL,"蓝牙服务列表为空");
            }
        }
    }
}

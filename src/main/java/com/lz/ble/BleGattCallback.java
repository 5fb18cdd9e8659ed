/*
 * Receives GATT events for BleController's connection and turns them into BleCallback results and
 * next steps. A connect report starts service discovery and schedules the command write, and a
 * discovery result locates the service and enables notifications. A notification from the device
 * is checksum-checked and parsed; an open-door result is mapped to a result code and the link is
 * dropped. A disconnect report closes the gatt and clears it on the owner.
 */
package com.lz.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.lz.call.BleConfig;
import com.lz.bluetooth.cmd.BtBaseCmd;
import com.lz.bluetooth.cmd.BtBaseCmdImpl;
import com.lz.bluetooth.cmd.BtCmdUtil;
import com.lz.bluetooth.cmd.BtOpenDoorRst;

import java.util.List;

class BleGattCallback extends BluetoothGattCallback {
    /**
     * The controller whose gatt, callback, command, startTime and targetService fields every
     * handler reads and writes.
     */
    final BleController owner;

    BleGattCallback(BleController controller) {
        super();
        owner = controller;
    }

    @Override
    public void onCharacteristicChanged(
            BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

        byte[] data = characteristic.getValue();
        for(int k=0;k<data.length;k++){
        }
        // A frame that fails the checksum is reported as OPEN_DOOR_FAIL, and the connection stays
        // open.
        if(!BtCmdUtil.isChecksumValid(data)) {
            Log.d("ble","数据校验不通过");
            if(owner.callback != null){
                owner.callback.result(BleConfig.OPEN_DOOR_FAIL,"数据校验不通过");
            }
            return;
        }
        // 解析命令
        BtBaseCmd btCmd;
        // parseFrame returns null when the frame is not a known command; this is reported as
        // OPEN_DOOR_FAIL.
        btCmd = BtBaseCmdImpl.parseFrame(data);
        if (btCmd == null) {
            Log.d("ble","非有效命令");
            if(owner.callback != null){
                owner.callback.result(BleConfig.OPEN_DOOR_FAIL,"非有效命令");
            }
            return;
        }
        // Frames parsed as other command types are ignored, with no result and no disconnect.
        if (btCmd instanceof BtOpenDoorRst) {
            // 开门结果返回命令
            BtOpenDoorRst rst = (BtOpenDoorRst) btCmd;
            //开锁结果（1成功，3鉴权失败，其他为失败）
            if (rst.getOpenRst() == 1) {
                // 开门成功
                if(owner.callback != null){
                    owner.callback.result(BleConfig.OPEN_DOOR_SUCC,"开门成功 , 耗时："+(System.currentTimeMillis() - owner.startTime)+ "ms" );
                }
            } else if (rst.getOpenRst() == 3) {
                // 鉴权失败
                if(owner.callback != null){
                    owner.callback.result(BleConfig.KEY_ERROR,"秘钥错误");
                }
            } else {
                if(owner.callback != null){
                    owner.callback.result(BleConfig.OPEN_DOOR_FAIL,"开门失败");
                }
            }

            // Disconnects after any open-door result. The STATE_DISCONNECTED event that follows
            // reports BLE_CONNECTED_FAIL as well, so callers see a second result after the door
            // result.
            owner.disconnect();
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        // A successful read re-runs findService on the cached service list; failed reads are
        // ignored.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            byte[] data = characteristic.getValue();
            for(int k=0;k<data.length;k++){
            }
            List<BluetoothGattService> serviceLt = gatt.getServices();

            owner.findService(serviceLt,BleController.SERVICE_UUID);
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        byte[] data = characteristic.getValue();
        for(int k=0;k<data.length;k++){
        }
    }

    @Override
    public void onConnectionStateChange(android.bluetooth.BluetoothGatt gatt, int status, int newState) {

        // Other states, such as connecting, pass through without any action.
        switch (newState){
            case BluetoothProfile.STATE_CONNECTED:
                if(owner.callback != null){
                    owner.callback.result(BleConfig.BLE_CONNECTED_SUCC,"蓝牙连接成功，耗时" + (System.currentTimeMillis() - owner.startTime) + "ms");
                }
                // 发现服务
                if (owner.gatt != null) {
                    // discoverServices only starts discovery; the write is scheduled right away
                    // with sendData's 1000 ms delay and does not wait for onServicesDiscovered.
                    owner.gatt.discoverServices();
                } else {
                    Log.d("TAG", "onConnectionStateChange: mBluetoothGatt == null ");
                }
                byte[] data = BtCmdUtil.hexStringToBytes(owner.command);
                owner.sendData(data);
                break;
            case BluetoothProfile.STATE_DISCONNECTED:
                if(owner.callback != null){
                    owner.callback.result(BleConfig.BLE_CONNECTED_FAIL,"蓝牙已断开");
                }
                if(owner.gatt != null){
                    // Closing and clearing the field lets the next openDoorBle start without an
                    // open gatt.
                    owner.gatt.close();
                    owner.gatt = null;
                }
                break;
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

        Log.e("ble", "BluetoothGattCallback onDescriptorWrite ...uuid : " + owner.characteristicUuid);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {

        if (status == BluetoothGatt.GATT_SUCCESS) {

            List<BluetoothGattService> serviceLt = gatt.getServices();

            // On success, targetService is set here for WriteTask; on failure,
            // SERVICES_DISCOVERED_FAIL is reported and targetService keeps its old value.
            owner.findService(serviceLt,BleController.SERVICE_UUID);

        } else {
            if(owner.callback != null){
                owner.callback.result(BleConfig.SERVICES_DISCOVERED_FAIL,"发现服务失败");
            }
            Log.e("ble", "onServicesDiscovered received: " + status);
        }
    }
}

/*
 * Drives one BLE door-open exchange. initBle obtains and enables the adapter. openDoorBle checks
 * the MAC, DES-decrypts and checks the hex command, then opens a GATT connection whose events go
 * to BleGattCallback. On connect, the callback starts service discovery and schedules a WriteTask;
 * discovery calls findService, which stores the service and enables notifications. The fields
 * gatt, callback, command, startTime and targetService are shared with BleGattCallback and
 * WriteTask, so only one exchange runs at a time and each openDoorBle call replaces the previous
 * callback and command.
 */
package com.lz.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lz.call.BleCallback;
import com.lz.call.BleConfig;
import com.lz.call.IBle;
import com.lz.bluetooth.cmd.BtCmdUtil;
import com.lz.sdk.voip.core.CodecUtil;
import com.lz.sdk.voip.core.DesCipher;

import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleController implements IBle {

    /**
     * Created lazily by getInstance; locking on the class makes concurrent first calls share one
     * instance, and volatile makes the published reference visible to other threads.
     */
    public static volatile BleController instance = null ;
    private Context context;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * The current connection, which BleGattCallback also closes and sets to null on disconnect;
     * null means no connection is open.
     */
    BluetoothGatt gatt;
    /**
     * Set at the start of each openDoorBle call; the callback uses it to report elapsed
     * milliseconds for the connection and door results.
     */
    long startTime = 0 ;
    BleCallback callback;
    /**
     * Plain hex command kept by openDoorBle, converted to bytes and written once the device
     * reports connected.
     */
    String command ;
    /**
     * These UUIDs are compared with UUID.toString(), which yields lowercase text, so the constants
     * must stay lowercase to match.
     */
    static final String SERVICE_UUID = "0000ff00-0000-1000-8000-00805f9b34fb";
    static final String WRITE_CHAR_UUID = "0000ff02-0000-1000-8000-00805f9b34fb";
    private static final String NOTIFY_CHAR_UUID = "0000ff01-0000-1000-8000-00805f9b34fb";
    private static final String DESCRIPTOR_UUID = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * UUID of the last characteristic given notifications; onDescriptorWrite only logs it.
     */
    String characteristicUuid;
    /**
     * Set by findService when the service UUID matches; while it is still null, WriteTask reports
     * BLUETOOTH_GATT_SERVICE_NULL.
     */
    BluetoothGattService targetService;
    public static BleController getInstance() {
        synchronized (BleController.class) {
            if (instance == null) {
                instance = new BleController();
            }
        }
        return instance;
    }


    @Override
    public void disconnect() {

        // Only requests the disconnect; the gatt is closed and cleared later in
        // onConnectionStateChange when STATE_DISCONNECTED arrives.
        if (bluetoothAdapter == null || gatt == null) {
            Log.w("ble", "BluetoothAdapter not initialized");
            return;
        }
        gatt.disconnect();
    }


    @Override
    public void closeBle() {

        // Setting the field to null lets a later disconnect or enableNotification see that no
        // connection is open.
        if (gatt != null){
            gatt.close();
            gatt = null;
        }
    }

    /**
     * Holds this controller so its handlers can reach the shared fields; one instance serves every
     * connection.
     */
    private BluetoothGattCallback gattCallback = new BleGattCallback(this);

    @Override
    public void initBle(Context context) {

        // This local variable shadows the field and only times this method; result timings use the
        // field set by openDoorBle.
        long startTime = System.currentTimeMillis() ;
        this.context = context;
        // Every failed check here only logs and returns, so the caller gets no callback and
        // bluetoothAdapter may stay null.
        if (context == null) {
            Log.e("ble", "Context不为空");
            return;
        }

        // 当前设备Android系统版本是否支持蓝牙ble
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Log.e("ble", "当前设备SDK版本不支持");
            return;
        }
        if (this.bluetoothManager == null) {
            this.bluetoothManager = (BluetoothManager) context
                    .getSystemService(Context.BLUETOOTH_SERVICE);
        }
        this.bluetoothAdapter = bluetoothManager.getAdapter();
        if (this.bluetoothAdapter == null) {
            Log.e("ble", "当前手机设备不支持蓝牙");
            return;
        }
        // 当前设备是否支持蓝牙ble
        if (!context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            Log.e("ble", "当前设备不支持蓝牙Ble");
            return;
        }
        // 打开蓝牙，失败则再试一次
        if (!this.bluetoothAdapter.enable()) {
            this.bluetoothAdapter.enable();
        }
        long endTime = System.currentTimeMillis() ;
        Log.e("ble", "蓝牙初始化完成，耗时" + (endTime - startTime) + "ms");
    }

    // 给设备发送指令
    @Override
    public void openDoorBle(String mac , String data , BleCallback cb) {
        this.startTime = System.currentTimeMillis() ;
        // A null callback ends the call silently, because there would be nowhere to report the
        // error.
        if (cb == null){
            Log.e("ble", "BleCallback 不为空");
            return;
        }else {
            callback = cb ;
        }

        if(TextUtils.isEmpty(mac)){
            Log.e("ble", "Mac地址不为空");
            if(callback != null){
                callback.result(BleConfig.MAC_ADDR_NON_EMPTY,"Mac地址不为空");
            }
            return;
        }else {
            if(!BluetoothAdapter.checkBluetoothAddress(mac) && (!mac.startsWith("00") || !mac.startsWith("C0"))){
                Log.e("ble", "蓝牙Mac地址非法");
                if(callback != null){
                    callback.result(BleConfig.CHECK_MAC_ADDR,"蓝牙Mac地址非法");
                }
                return;
            }
        }
        // Empty data skips decryption and then fails the command check below, which reports
        // BLUETOOTH_CMD.
        if (!TextUtils.isEmpty(data))
        {
            //创建DesCipher对象
            DesCipher desCipher = new DesCipher(DesCipher.DEFAULT_KEY, DesCipher.DEFAULT_IV);
            //使用desCipher进行解密
            data = desCipher.decryptString(CodecUtil.normalize(data.trim()));
        }
        this.command = data ;
        // 指令为空、前缀不对或校验不通过时不连接
        if (command == null || command.equals("")
                || (!command.startsWith("bd0b41") && !command.startsWith("bd1040"))
                || !BtCmdUtil.isChecksumValid(BtCmdUtil.hexStringToBytes(command))){
            // A rejected command is reported and the method returns before getRemoteDevice, so no
            // connection is attempted.
            if(callback != null){
                callback.result(BleConfig.BLUETOOTH_CMD,"指令格式不合法");
            }
            return;
        }
        // The address is rewritten by normalizeMac only after the checks, so an address starting
        // with 00 connects in its C0 form.
        BluetoothDevice device = this.bluetoothAdapter.getRemoteDevice(normalizeMac(mac));
        // 先关闭
        closeBle();

        // autoConnect false asks for a direct connection, and every event goes to the shared
        // gattCallback.
        gatt = device.connectGatt(context, false, gattCallback);
        Log.e("ble", "connectBle: device == " + device.toString());
        // A null gatt is reported at once as BLE_CONNECTED_FAIL; otherwise the outcome arrives
        // later in onConnectionStateChange.
        if (gatt == null) {
            callback.result(BleConfig.BLE_CONNECTED_FAIL,"蓝牙连接失败");
            return;
        }
        Log.e("ble", "connectBle: connect == " + gatt.connect());
    }

    /**
     * Replaces a leading 00 with C0 and keeps the rest, e.g. 00:11:22:33:44:55 becomes
     * C0:11:22:33:44:55; other values, including null, pass through unchanged.
     */
    private static String normalizeMac(String mac) {
        if (mac != null && mac.startsWith("00")){
            mac = "C0" + mac.substring(2,mac.length());
        }
        return mac;
    }

    /**
     * Called from onServicesDiscovered and onCharacteristicRead. Each service whose UUID string
     * equals serviceUuid becomes targetService, so the last match wins. Inside it, notifications
     * are enabled on the notify characteristic at most once per call, guarded by notificationL. A
     * null list does nothing.
     */
    void findService(List<BluetoothGattService> serviceLt, String serviceUuid){

        if (serviceLt != null) {
            boolean notificationL = false;

            for (BluetoothGattService serviceL : serviceLt) {

                serviceL.getType();
                Log.e("ble", "-->includedServices size:" + serviceL.getIncludedServices().size());
                Log.e("ble", "-->service uuid:" + serviceL.getUuid());

                if (serviceL.getUuid().toString().equals(serviceUuid)) {
                    Log.e("ble", "读写服务 serviceUuid : " + serviceUuid);
                    targetService = serviceL ;
                    List<BluetoothGattCharacteristic>  gattCharacteristics = serviceL.getCharacteristics();
                    for(BluetoothGattCharacteristic characteristicL : gattCharacteristics){
                        Log.e("ble", "---->char uuid:" + characteristicL.getUuid());
                        characteristicL.getPermissions();
                        characteristicL.getProperties();

                        // endsWith against the full constant acts as equality when both sides are
                        // complete UUID strings.
                        if (NOTIFY_CHAR_UUID.endsWith(characteristicL.getUuid().toString()) ) {
                            if (!notificationL) {
                                notificationL = true;
                                enableNotification(characteristicL, true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts a WriteTask on the main looper to run 1000 ms later. Discovery is started just before
     * this call, and WriteTask needs the targetService it sets. A null array sends nothing.
     */
    void sendData(byte[] data){
        if (data != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            WriteTask r = new WriteTask(this, data);
            handler.postDelayed(r, 1000);
        }
    }

    /**
     * Ignored when no connection is open; the outcome of each write arrives in
     * onCharacteristicWrite.
     */
    void writeCharacteristic(BluetoothGattCharacteristic characteristic){

        if (gatt != null) {

            gatt.writeCharacteristic(characteristic);

        }
    }

    public boolean isNumeric(String str) {
        return Pattern.compile("[0-9]*").matcher(str).matches();
    }


    /**
     * Needs both adapter and gatt. Turns on local notification, then writes
     * ENABLE_NOTIFICATION_VALUE to the 0x2902 client configuration descriptor so the device sends
     * notifications. A characteristic without that descriptor only gets the local setting.
     * Completion arrives in onDescriptorWrite.
     */
    public void enableNotification(BluetoothGattCharacteristic  characteristic, boolean enabled) {

        if (bluetoothAdapter == null || gatt == null) {
            Log.w("ble", "BluetoothAdapter not initialized");
            return;
        }
        // 通道是否打开
        boolean isOpen = gatt.setCharacteristicNotification(characteristic, enabled);
        Log.i("ble", "setCharacteristicNotification 通道是否打开...isOpen == " + isOpen);

        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(DESCRIPTOR_UUID));
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
        characteristicUuid = characteristic.getUuid().toString();
    }
}

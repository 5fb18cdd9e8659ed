/*
 * Single entry point that puts the Bluetooth interface (IBle) and the VoIP call interface (ICall)
 * behind one object. Bluetooth calls go straight to the BleController singleton with no
 * precondition. Every ICall operation except init and the version queries is gated on initResult:
 * it reaches VoipManager only after the most recent init returned 0, and otherwise returns FAIL. A
 * caller should obtain the shared instance through getMethod, call init from a Service, and only
 * then register, call or open doors.
 */
package com.lz.call;

import android.app.Service;
import android.content.Context;

import com.lz.ble.BleController;
import com.lz.sdk.voip.core.VersionHelper;
import com.lz.sdk.voip.core.VoipManager;

import java.io.File;

public class LzIdoor implements IBle, ICall {

    /**
     * Zero is the only VoipManager.create result that counts as a successful init.
     */
    private static final int SUCCESS = 0;
    private static final int FAIL = -10000;

    /**
     * Starts as FAIL, so every gated method returns -10000 until init succeeds. A later init that
     * fails sets it back to FAIL, which blocks calls again even after an earlier success.
     */
    private int initResult = FAIL;

    public static volatile LzIdoor instance = null;

    /**
     * Holding the class lock makes the null check and the creation one atomic step, so concurrent
     * first callers all receive the same object.
     */
    public static LzIdoor getMethod() {
        synchronized (LzIdoor.class) {
            if (instance == null) {
                instance = new LzIdoor();
            }
            return instance;
        }
    }

    /**
     * None of the four Bluetooth methods checks initResult, so initBle is the only setup they
     * depend on.
     */
    @Override
    public void initBle(Context context) {
        BleController.getInstance().initBle(context);
    }

    @Override
    public void openDoorBle(String mac, String equipment_key, BleCallback bleCallback) {
        BleController.getInstance().openDoorBle(mac, equipment_key, bleCallback);
    }

    @Override
    public void disconnect() {
        BleController.getInstance().disconnect();
    }

    @Override
    public void closeBle() {
        BleController.getInstance().closeBle();
    }

    @Override
    public int init(Service service, CallStateBack callStateBack) {
        // A null settings file asks VoipManager to use its default configuration location. The raw
        // create code is returned to the caller; only success or failure is kept in initResult.
        int result = VoipManager.create(service, null, callStateBack);
        if (result == SUCCESS) {
            initResult = SUCCESS;
        } else {
            initResult = FAIL;
        }
        return result;
    }

    @Override
    public int init(Service service, File efkSettingsFile, CallStateBack callStateBack) {
        int result = VoipManager.create(service, efkSettingsFile, callStateBack);
        if (result == SUCCESS) {
            initResult = SUCCESS;
        } else {
            initResult = FAIL;
        }
        return result;
    }

    @Override
    public long getVersionCode(Context context) {
        return VersionHelper.getVersionCode(context);
    }

    @Override
    public String getVersionName(Context context) {
        return VersionHelper.getVersionName(context);
    }

    @Override
    public int addAccount(String username) {
        int result = FAIL;
        // Example: if init returned 0, this forwards the username to startWithConfig and returns
        // its code. If init returned 5, initResult is FAIL and the method returns -10000 without
        // calling VoipManager.
        if (FAIL != initResult) result = VoipManager.startWithConfig(username);
        return result;
    }

    @Override
    public int deleteAccount() {
        int result = FAIL;
        if (FAIL != initResult) result = VoipManager.deleteAccount();
        return result;
    }

    @Override
    public int callAnswer() {
        int result = FAIL;
        if (FAIL != initResult) result = VoipManager.answerCall();
        return result;
    }

    @Override
    public int hangUpCall() {
        int result = FAIL;
        if (FAIL != initResult) result = VoipManager.hangUp();
        return result;
    }

    @Override
    public int makeCall(String calleeusername, String imei) {
        int result = FAIL;
        if (FAIL != initResult) result = VoipManager.makeCall(calleeusername, imei);
        return result;
    }

    @Override
    public int openDoor(String openid) {
        int result = FAIL;
        // openDoor and rePhoto share sendMessage and differ only in the first argument, 1 here and
        // 3 in rePhoto, with the openid or the file path as the payload.
        if (FAIL != initResult) result = VoipManager.sendMessage(1, openid);
        return result;
    }

    @Override
    public int rePhoto(String path) {
        int result = FAIL;
        if (FAIL != initResult) result = VoipManager.sendMessage(3, path);
        return result;
    }

    @Override
    public int register() {
        int result = FAIL;
        if (FAIL != initResult) result = VoipManager.reRegister();
        return result;
    }

    @Override
    public int destory() {
        int result = FAIL;
        // After destroy, initResult still holds SUCCESS, so gated calls keep reaching VoipManager
        // until init is called again.
        if (FAIL != initResult) result = VoipManager.destroy();
        return result;
    }

    @Override
    public int checkSDK() {
        int result = FAIL;
        if (FAIL != initResult) result = VoipManager.isRunning();
        return result;
    }

}

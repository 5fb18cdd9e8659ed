/*
 * Wraps the SIP engine in static state shared by the whole app. create must run first to configure
 * the engine and install the event handler. After that, startWithConfig adds the account whose id
 * every later call uses. makeCall records the call id and the remote number; answerCall and hangUp
 * act on that id, and sendMessage sends to that number. deleteAccount and destroy reset the ids to
 * -1.
 */
package com.lz.sdk.voip.core;

import android.app.Service;

import com.alibaba.fastjson.JSON;
import com.lz.call.CallStateBack;
import com.lz.sdk.voip.SipCallEventHandler;
import com.lz.sdk.voip.SipInfo;
import com.lz.sdk.voip.SipMessage;

import org.talvovia.zmtsua.talvovia;
import org.talvovia.zmtsua.zmt_acc_config;
import org.talvovia.zmtsua.zmt_answer_flag;
import org.talvovia.zmtsua.zmt_call_type;
import org.talvovia.zmtsua.zmt_called_member;
import org.talvovia.zmtsua.zmt_callmedia_type;
import org.talvovia.zmtsua.zmt_config;
import org.talvovia.zmtsua.zmt_transport_type_e;

import java.io.File;

/**
 * 类描述：SIP 呼叫管理，talvovia 引擎的静态封装。Every method hands back the engine's result: 0 (or
 * above) on success, negative on failure.
 */
public class VoipManager {

    /**
     * Set by SipCallEventHandler: the last type-6 message as from + messageID + content.
     */
    public static String lastDoorMessage;
    /**
     * Remote number of the current call; messages go to it.
     */
    public static String fromNumber;
    /**
     * -1 means there is no account. startWithConfig sets it on success, and deleteAccount and
     * destroy reset it.
     */
    public static int accountId = -1;
    /**
     * Stays -1 until makeCall succeeds. destroy resets it; hangUp does not.
     */
    public static int callId = -1;
    public static boolean accountAdded = false;

    /**
     * Held here so the engine's callback object lives as long as the engine.
     */
    private static SipCallEventHandler callEventHandler;
    /**
     * The account settings from the last successful startWithConfig. toUri, sendMessage and
     * reRegister read them.
     */
    private static SipInfo sipInfo;

    /**
     * A null settingsFile writes the engine's log under the service's files directory.
     */
    public static int create(Service service, File settingsFile, CallStateBack callStateBack) {
        // A given settingsFile is used as the log file path itself.
        File logFile = settingsFile != null ? settingsFile : new File(service.getFilesDir(), "zmtsua.log");
        zmt_config config = new zmt_config();
        config.setLog_name(logFile.getAbsolutePath());
        config.setLog_level(3);
        // At most one call at a time, so the single callId field can track the only live call.
        config.setMax_calls(1);
        config.setTransport_type(zmt_transport_type_e.UDP);
        callEventHandler = new SipCallEventHandler(service);
        callEventHandler.setCallStateListener(callStateBack);
        talvovia.setAppCallbackObject(callEventHandler);
        return talvovia.zmt_create(config);
    }

    /**
     * sip_info is the door cloud's JSON text with SipInfo's field names (sipNumber, serverIP,
     * serverPort, sipPassword, sipTime). A previous account is replaced. Text that does not parse
     * gives -1.
     */
    public static int startWithConfig(String sip_info) {
        SipInfo info;
        zmt_acc_config accConfig = new zmt_acc_config();
        try {
            info = JSON.parseObject(sip_info, SipInfo.class);
            accConfig.setUsername(info.getSipNumber());
            accConfig.setPassword(info.getSipPassword());
            accConfig.setServer_ip(info.getServerIP());
            // A port that is not a number throws NumberFormatException, which is caught below, so
            // it also gives -1.
            accConfig.setServer_port(Integer.parseInt(info.getServerPort()));
            accConfig.setReg_expire(info.getSipTime());
        } catch (RuntimeException e) {
            // The engine config object is released on both the failure and success paths; it is
            // only needed until zmt_acc_add returns.
            accConfig.delete();
            return -1;
        }
        // The old account is removed only after the new settings have parsed, so bad text leaves
        // the current account in place.
        if (accountId >= 0) {
            deleteAccount();
        }
        // The engine writes the new account id into id[0].
        int[] id = new int[1];
        int result = talvovia.zmt_acc_add(accConfig, id);
        accConfig.delete();
        // On failure accountId stays -1, because any old account was already deleted, and sipInfo
        // keeps the old settings.
        if (result == 0) {
            accountId = id[0];
            sipInfo = info;
        }
        return result;
    }

    public static int deleteAccount() {
        // Called with -1 when no account exists. The engine's result is returned as is, and the
        // fields are reset either way.
        int result = talvovia.zmt_acc_delete(accountId);
        accountAdded = false;
        accountId = -1;
        return result;
    }

    public static int answerCall() {
        return talvovia.zmt_call_answer(callId, zmt_answer_flag.ZMT_ANSWERFLAG_ACCEPT, zmt_callmedia_type.ZMT_CALLMEDIA_A);
    }

    public static int hangUp() {
        // Uses the last callId, which is -1 before any call and after destroy.
        return talvovia.zmt_call_hungup(callId, (short) 0);
    }

    /**
     * Calls callee; imei names the door device as the called member.
     */
    public static int makeCall(String callee, String imei) {
        zmt_called_member member = new zmt_called_member();
        member.setCalled_number(imei);
        int[] id = new int[1];
        int result = talvovia.zmt_call_make_call(accountId, zmt_call_type.ZMT_CALLTYPE_SINGLE, toUri(callee), member, 1, id);
        // Any non-negative result counts as success, so callId and fromNumber then point at the
        // new call.
        if (result >= 0) {
            callId = id[0];
            fromNumber = callee;
        }
        return result;
    }

    /**
     * Sends a SipMessage as JSON to the remote party of the current call.
     */
    public static int sendMessage(int type, String content) {
        // The fourth argument is this account's SIP number, or null before an account has been
        // set.
        SipMessage message = new SipMessage(type, content, null, sipInfo == null ? null : sipInfo.getSipNumber());
        // Goes to fromNumber, which is the party of the last makeCall unless other code has
        // changed the public field.
        return talvovia.zmt_send_message(accountId, toUri(fromNumber), JSON.toJSONString(message));
    }

    public static int reRegister() {
        // Renews registration with the account's own expiry, or with 0 when no settings were
        // stored.
        return talvovia.zmt_acc_update_registration(accountId, sipInfo == null ? 0 : sipInfo.getSipTime());
    }

    public static int destroy() {
        // The ids are cleared whatever the engine returns, so startWithConfig must add an account
        // again before calls work.
        int result = talvovia.zmt_destroy(0);
        accountAdded = false;
        accountId = -1;
        callId = -1;
        return result;
    }

    /**
     * 1 running, 0 not.
     */
    public static int isRunning() {
        return talvovia.zmt_check_running();
    }

    private static String toUri(String number) {
        // With settings stored, callee 1001 becomes "sip:1001@" followed by the server IP, ":" and
        // the server port. Before that, the bare number is used.
        return sipInfo == null ? number : "sip:" + number + "@" + sipInfo.getServerIP() + ":" + sipInfo.getServerPort();
    }
}

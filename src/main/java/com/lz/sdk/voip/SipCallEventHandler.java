/*
 * Receives the SIP stack's call, message and registration callbacks, logs each one, updates the
 * static fields of VoipManager and forwards a simplified event to an optional CallStateBack
 * listener. on_call_receive_message and on_incoming_call share VoipManager.lastDoorMessage. A type
 * 6 message must arrive before the matching incoming call so that onCallComing can be given a
 * message id. Without a listener, messages and registration still update VoipManager, but an
 * incoming call only gets logged.
 */
package com.lz.sdk.voip;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lz.sdk.voip.core.Logger;
import com.lz.sdk.voip.core.VoipManager;
import com.lz.call.CallStateBack;

import org.json.JSONException;
import org.json.JSONObject;
import org.talvovia.zmtsua.CallBack;
import org.talvovia.zmtsua.zmt_call_event_e;
import org.talvovia.zmtsua.zmt_call_reason;
import org.talvovia.zmtsua.zmt_call_type;
import org.talvovia.zmtsua.zmt_conference_member;
import org.talvovia.zmtsua.zmt_stream_state;
import org.talvovia.zmtsua.talvoviaConstants;

/**
 * 类描述：呼叫事件
 */
public class SipCallEventHandler extends CallBack implements talvoviaConstants {

    /**
     * Stays null until setCallStateListener is called; every callback checks it before forwarding,
     * so events that arrive earlier are only logged.
     */
    private CallStateBack callStateListener;
    private Context context;
    private TelephonyManager telephonyManager;

    /**
     * The context must be non-null, because getSystemService is called on it straight away; it is
     * also passed to every listener callback.
     */
    public SipCallEventHandler(Context context) {
        super();
        this.context = context;
        telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public CallStateBack getCallStateListener() {
        return callStateListener;
    }

    public void setCallStateListener(CallStateBack callStateListener) {
        this.callStateListener = callStateListener;
    }

    /*************************************************************************************************
     *************************************************************************************************
     ********************************************呼叫相关***********************************************
     *************************************************************************************************
     **************************************************************************************************/

    @Override
    public void on_call_receive_message(int call_id, String from, String to, String message, int acc_id) {
        Logger.log("MESSAGE{" + "fromNumber:" + from + "," + "toNumber:" + to + "," + "call_id:" + call_id + "," + "acc_id:" + acc_id + "}");
        Logger.log("message=" + message);
        try {
            // Only msgType 6 is interpreted. Its sender, messageID and content are joined into
            // VoipManager.lastDoorMessage for a later incoming call to match. optInt yields 0 when the
            // key is absent, so such messages are skipped.
            JSONObject object = new JSONObject(message);
            int msgType = object.optInt("msgType");
            if (msgType == 6) {
                // getString throws JSONException when messageID or content is missing; the catch
                // below then leaves lastDoorMessage as it was.
                String messageID = object.getString("messageID");
                String content = object.getString("content");

                // The parts are joined with no separator, and each later type 6 message overwrites
                // the last, so only the newest one can be matched.
                VoipManager.lastDoorMessage = from + messageID + content;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The listener gets the raw message whether or not it parsed as JSON or was type 6.
        if (callStateListener != null) {
            callStateListener.onReceiveMessage(context, from, message);
        }
    }

    @Override
    public void on_call_state(int call_id, zmt_call_event_e call_event, zmt_call_reason call_reason) {
        // The superclass handler runs before the event is logged and mapped.
        super.on_call_state(call_id, call_event, call_reason);
        Logger.log("Call state event{" + "call id:" + call_id + "," + "call_event:" + call_event + ";" + "call_reason:" + call_reason + "}");
        // 1: connected, -1: disconnected, 0: any other event
        int state = 0;
        if (call_event == zmt_call_event_e.ZMT_CALLEVENT_NULL) {
            Logger.log("The initial state");
        } else if (call_event == zmt_call_event_e.ZMT_CALLEVENT_INCOMING) {
            Logger.log("Calling");
        } else if (call_event == zmt_call_event_e.ZMT_CALLEVENT_CONNECTED) {
            Logger.log("Through");
            state = 1;
        } else if (call_event == zmt_call_event_e.ZMT_CALLEVENT_DISCONNECTED) {
            Logger.log("Disconnect");
            state = -1;
        } else if (call_event == zmt_call_event_e.ZMT_CALLEVENT_CALLING) {
            Logger.log("Calling");
        } else {
            Logger.log("An unknown phone status event : " + call_event);
        }
        // The reason is only logged and never reaches the listener; for example, DISCONNECTED with
        // BUSY gives the listener just -1.
        if (call_reason == zmt_call_reason.ZMT_CALLREASON_NULL) {
            Logger.log("no reason");
        } else if (call_reason == zmt_call_reason.ZMT_CALLREASON_FAILED) {
            Logger.log("failure");
        } else if (call_reason == zmt_call_reason.ZMT_CALLREASON_UNAVAILABLE) {
            Logger.log("Do not use");
        } else if (call_reason == zmt_call_reason.ZMT_CALLREASON_DECLINE) {
            Logger.log("reject");
        } else if (call_reason == zmt_call_reason.ZMT_CALLREASON_TIMEOUT) {
            Logger.log("time out");
        } else if (call_reason == zmt_call_reason.ZMT_CALLREASON_BUSY) {
            Logger.log("busy");
        } else if (call_reason == zmt_call_reason.ZMT_CALLREASON_NOTFOUND) {
            Logger.log("Can't find");
        } else {
            Logger.log("An unknown phone status event : " + call_reason);
        }

        if (callStateListener != null) {
            // States 0 and 1 can arrive more than once per call, since the incoming, calling and
            // null events all map to 0.
            callStateListener.onCallState(context, state);
        }
    }

    @Override
    public void on_dtmf_digit(int call_id, int digit) {
        super.on_dtmf_digit(call_id, digit);
        Logger.log("on_dtmf_digit:" + digit);
    }

    @Override
    public void on_incoming_call(int acc_id, int call_id, String fromNumber, zmt_call_type call_type, String conf_name, zmt_conference_member conf_member, int conf_member_count) {
        Logger.log("Callcoming_call .... ");
        Logger.log("fromNumber:" + fromNumber + "," + "acc id:" + acc_id + "," + "call id:" + call_id + "," + "conf_name:" + conf_name + "," + "conf_member_count:" + conf_member_count);
        // The caller's number, account id and call id are stored in VoipManager only when a
        // listener is set.
        if (callStateListener != null) {
            VoipManager.fromNumber = fromNumber;
            VoipManager.accountId = acc_id;
            VoipManager.callId = call_id;
            try {
                // conf_name is a JSON object for a door's call. Otherwise, e.g. a plain call, the
                // exception is printed and onCallComing gets an empty idtion and message id.
                JSONObject object = new JSONObject(conf_name);
                // optString returns an empty string when the key is absent; the test below then
                // matches any lastDoorMessage that contains fromNumber.
                String idtion = object.optString("idtion");
                // contains, not startsWith, is used, yet the substring below assumes the match
                // begins at index 0.
                if (!TextUtils.isEmpty(VoipManager.lastDoorMessage) && VoipManager.lastDoorMessage.contains(fromNumber + idtion)) {
                    // Takes the text after the number and idtion and drops its last character:
                    // from "100", messageID "42" and content "ab" give "10042ab"; with idtion "42"
                    // this is substring(5, 6), which is "a".
                    String messageId = VoipManager.lastDoorMessage.substring((fromNumber + idtion).length(), VoipManager.lastDoorMessage.length() - 1);
                    callStateListener.onCallComing(context, fromNumber, idtion, messageId);
                } else {
                    callStateListener.onCallComing(context, fromNumber, idtion, "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A conf_name that is not JSON still reports the call, with empty idtion and
                // message id.
                callStateListener.onCallComing(context, fromNumber, "", "");
            }
        }
    }

    /*************************************************************************************************
     *************************************************************************************************
     ************************************SIP账号相关**************************************************
     *************************************************************************************************
     **************************************************************************************************/
    @Override
    public void on_reg_state(int accid, int reg_state) {
        // Only reg_state 1 counts as success; every other value is logged and handled as failure.
        Logger.log("Register event{" + "accid:" + accid + "," + "reg state:" + reg_state + " " + (reg_state == 1 ? "succeed" : "failure") + "}");
        if (reg_state == 1) {
            VoipManager.accountAdded = true;
            // The account id is updated only on success, so after a failure VoipManager.accountId
            // keeps the last registered id.
            VoipManager.accountId = accid;
        } else {
            VoipManager.accountAdded = false;
        }
        if (callStateListener != null) {
            callStateListener.onRegState(context, reg_state);
        }
    }

    /*************************************************************************************************
     *************************************************************************************************
     *********************************************其他************************************************
     *************************************************************************************************
     **************************************************************************************************/
    @Override
    public void on_stream_state(int call_id, zmt_stream_state stream_state) {
        // Unlike on_call_state, this method logs before calling the superclass handler.
        Logger.log("on_stream_state{" + "call id:" + call_id + "," + "stream_state:" + stream_state + "}");
        super.on_stream_state(call_id, stream_state);
    }
}

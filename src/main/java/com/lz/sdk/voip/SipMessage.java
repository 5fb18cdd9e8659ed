/*
 * Holds one SIP text message: a numeric type, content, picture key, login name, a local sequence
 * number msgId and a messageID made from the current time in seconds. The JSON keys msgType,
 * messageID and content, which SipCallEventHandler reads from incoming messages, have the same
 * names as these fields. Ids come either from the caller or from the shared static counter,
 * depending on the constructor used.
 */
package com.lz.sdk.voip;

/**
 * 类描述：Sip信息
 */
public class SipMessage {

    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_20 = 20;


    public static final int TYPE_5 = 5;
    public static final int TYPE_21 = 21;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;

    /**
     * Shared by every instance and public; each call to the four-argument constructor takes its
     * current value and then increments it, so the first such message gets 0 and the next gets 1.
     */
    public static int nextMsgId = 0;
    private int msgId;
    private int msgType;
    private String content;
    private String picKey;
    private String messageID;
    private String loginName;

    /**
     * Leaves every field at its default, so messageID stays null until setMessageID is called.
     */
    public SipMessage() {
    }

    /**
     * Uses the caller's msgId and leaves nextMsgId unchanged.
     */
    public SipMessage(int msgId, int msgType, String content, String picKey, String loginName) {
        this.msgId = msgId;
        this.msgType = msgType;
        this.content = content;
        this.picKey = picKey;
        // Whole seconds since the epoch, as a string: 12345678 ms gives "12345", so messages built
        // within the same second share a messageID.
        this.messageID = String.valueOf(System.currentTimeMillis() / 1000);
        this.loginName = loginName;
    }

    public SipMessage(int msgType, String content, String picKey, String loginName) {
        this.msgId = nextMsgId++;
        this.msgType = msgType;
        this.content = content;
        this.picKey = picKey;
        this.messageID = String.valueOf(System.currentTimeMillis() / 1000);
        this.loginName = loginName;
    }

    public String getMessageID() {
        return messageID;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPicKey() {
        return picKey;
    }

    public void setPicKey(String picKey) {
        this.picKey = picKey;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }

    /**
     * Labels picKey as pic_key in the output.
     */
    @Override
    public String toString() {
        return "SipMessage{" +
                "msgId=" + msgId +
                ", msgType=" + msgType +
                ", content='" + content + '\'' +
                ", pic_key='" + picKey + '\'' +
                ", messageID='" + messageID + '\'' +
                ", loginName='" + loginName + '\'' +
                '}';
    }
}

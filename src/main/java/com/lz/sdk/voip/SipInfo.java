/*
 * Mutable Serializable bean that carries SIP account settings (number, server address, port,
 * password) and per-call data (account and call ids, conference name, content, message type, id)
 * between parts of the SDK. Nothing here checks or converts the values. toString prints every
 * field for logging.
 */
package com.lz.sdk.voip;

import java.io.Serializable;

/**
 * 类描述：Sip数据
 */
public class SipInfo implements Serializable {

    private String sipNumber;
    private String serverIP;
    /**
     * The port is kept as text; nothing here parses it or checks its range.
     */
    private String serverPort;
    private String sipPassword;
    /**
     * The int fields stay 0 until they are set, so 0 cannot be told apart from "never assigned".
     */
    private int sipTime;
    private int sipType;
    /**
     * The account and call ids match the acc_id and call_id values that the SIP callbacks report.
     */
    private int accID;
    private int callID;
    private String confName;
    private String content;
    private int messageType;
    private String id;

    public String getSipNumber() {
        return sipNumber;
    }

    public void setSipNumber(String sipNumber) {
        this.sipNumber = sipNumber;
    }

    public String getServerIP() {
        return serverIP;
    }

    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

    public String getServerPort() {
        return serverPort;
    }

    public void setServerPort(String serverPort) {
        this.serverPort = serverPort;
    }

    public String getSipPassword() {
        return sipPassword;
    }

    public void setSipPassword(String sipPassword) {
        this.sipPassword = sipPassword;
    }

    public int getSipTime() {
        return sipTime;
    }

    public void setSipTime(int sipTime) {
        this.sipTime = sipTime;
    }

    public int getSipType() {
        return sipType;
    }

    public void setSipType(int sipType) {
        this.sipType = sipType;
    }

    public int getAccID() {
        return accID;
    }

    public void setAccID(int accID) {
        this.accID = accID;
    }

    public int getCallID() {
        return callID;
    }

    public void setCallID(int callID) {
        this.callID = callID;
    }

    public String getConfName() {
        return confName;
    }

    public void setConfName(String confName) {
        this.confName = confName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Prints every field as stored, Strings in single quotes and null fields as null, and labels
     * sipType as sip_type.
     */
    @Override
    public String toString() {
        return "SipInfo{" +
                "sipNumber='" + sipNumber + '\'' +
                ", serverIP='" + serverIP + '\'' +
                ", serverPort='" + serverPort + '\'' +
                ", sipPassword='" + sipPassword + '\'' +
                ", sipTime=" + sipTime +
                ", sip_type=" + sipType +
                ", accID=" + accID +
                ", callID=" + callID +
                ", confName='" + confName + '\'' +
                ", content='" + content + '\'' +
                ", messageType=" + messageType +
                ", id='" + id + '\'' +
                '}';
    }
}

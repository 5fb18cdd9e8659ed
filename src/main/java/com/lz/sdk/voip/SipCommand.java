/*
 * Pairs a SipInfo with an integer command code, one of the thirteen TYPE_ constants from 1 to 13,
 * and getTypeName turns that code into a "type:N name:SIP_..." label for logging. The class is
 * Serializable, and so is its SipInfo, so a command can be passed whole through serialization.
 */
package com.lz.sdk.voip;

import java.io.Serializable;

/**
 * 类描述：SIP命令
 */
public class SipCommand implements Serializable {
    // 添加sip
    public static final int TYPE_ADD = 1;

    // 呼叫sip
    public static final int TYPE_CALL = 2;

    // 结束视频
    public static final int TYPE_STOPVR = 3;

    // 挂断
    public static final int TYPE_HANGUP = 4;

    // 获取图片
    public static final int TYPE_REPHOTO = 5;

    // 开锁呼叫
    public static final int TYPE_CALLOPEN = 6;

    // 直接开锁
    public static final int TYPE_KEYOPEN = 7;

    // 主动呼叫
    public static final int TYPE_MAKECALL = 8;

    // 删除sip
    public static final int TYPE_DELETE = 9;

    // 开启视频
    public static final int TYPE_STARTVR = 10;

    // sip注册
    public static final int TYPE_REGISTE = 11;

    // sip检查
    public static final int TYPE_CHECKSDK = 12;

    // 接收呼叫
    public static final int TYPE_CALLANSWER = 13;

    /**
     * Any int is accepted by the constructor and setType; nothing checks it against the TYPE_
     * constants.
     */
    private int type;

    private SipInfo sipInfo;

    /**
     * The arguments come in the order info first, then type, which is the reverse of the field
     * order.
     */
    public SipCommand(SipInfo sipInfo, int type) {
        super();
        this.sipInfo = sipInfo;
        this.type = type;
    }

    public SipInfo getSipInfo() {
        return sipInfo;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSipInfo(SipInfo sipInfo) {
        this.sipInfo = sipInfo;
    }

    public int getType() {
        return type;
    }

    /**
     * Each case writes its number into the string literally, so TYPE_KEYOPEN gives "type:7
     * name:SIP_KEYOPEN"; a code outside 1 to 13 matches no case and gives an empty string.
     * Changing a constant's value would not change its label.
     */
    public String getTypeName() {
        String temp = "";
        switch (type) {
            case TYPE_ADD:
                temp = "type:1" + " name:SIP_ADD";
                break;

            case TYPE_CALL:
                temp = "type:2" + " name:SIP_CALL";
                break;

            case TYPE_STOPVR:
                temp = "type:3" + " name:SIP_STOPVR";
                break;

            case TYPE_HANGUP:
                temp = "type:4" + " name:SIP_HANGUP";
                break;

            case TYPE_REPHOTO:
                temp = "type:5" + " name:SIP_REPHOTO";
                break;

            case TYPE_CALLOPEN:
                temp = "type:6" + " name:SIP_CALLOPEN";
                break;

            case TYPE_KEYOPEN:
                temp = "type:7" + " name:SIP_KEYOPEN";
                break;

            case TYPE_MAKECALL:
                temp = "type:8" + " name:SIP_MAKECALL";
                break;

            case TYPE_DELETE:
                temp = "type:9" + " name:SIP_DELETE";
                break;

            case TYPE_STARTVR:
                temp = "type:10" + " name:SIP_STARTVR";
                break;

            case TYPE_REGISTE:
                temp = "type:11" + " name:SIP_REGISTE";
                break;

            case TYPE_CHECKSDK:
                temp = "type:12" + " name:SIP_CHECKSDK";
                break;
            case TYPE_CALLANSWER:
                temp = "type:13" + " name:SIP_CALLANSWER";
                break;
        }

        return temp;
    }
}

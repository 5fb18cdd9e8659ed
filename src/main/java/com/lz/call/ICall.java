package com.lz.call;

import android.app.Service;
import android.content.Context;

import java.io.File;

/**
 * Call SDK entry points; init returns 0 on success. In LzIdoor every other call except the version
 * getters returns -10000 without reaching the SDK until an init has succeeded.
 */
public interface ICall {

    /**
     * 初始化 SDK
     * 配置信息写入默认路径
     *
     * @param service    service
     * @param callStateBack callStateBack
     * @return
     */
    int init(Service service, CallStateBack callStateBack);

    /**
     * 初始化 SDK
     * 在指定文件路径下写入配置文件
     *
     * @param service         service
     * @param efkSettingsFile 指定文件
     * @param callStateBack   callStateBack
     * @return
     */
    int init(Service service, File efkSettingsFile, CallStateBack callStateBack);

    /**
     * 获取 SDK 版本号
     *
     * @param context context
     * @return 版本号
     */
    long getVersionCode(Context context);

    /**
     * 获取 SDK 版本名称
     *
     * @param context context
     * @return 版本名称
     */
    String getVersionName(Context context);

    /**
     * 电话注册
     *
     * @param username 电话号码
     * @return
     */
    int addAccount(String username);

    /**
     * 电话注销
     *
     * @return
     */
    int deleteAccount();

    /**
     * 接听呼叫
     *
     * @return
     */
    int callAnswer();

    /**
     * 挂断呼叫，或拒绝回调
     *
     * @return
     */
    int hangUpCall();

    /**
     * 主动呼叫
     *
     * @param calleeusername 被叫号码
     * @param imei           开门设备imei
     * @return 0:成功
     */
    int makeCall(String calleeusername, String imei);

    /**
     * 远程开门
     *
     * @param openid 用户openid
     * @return
     */
    int openDoor(String openid);

    /**
     * 拍撮照片上传
     *
     * @param path 图片路径
     * @return
     */
    int rePhoto(String path);

    /**
     * 重新注册
     *
     * @return
     */
    int register();

    /**
     * 释放资源
     *
     * @return
     */
    int destory();

    /**
     * 检查 SDK 运行状态
     *
     * @return 1：running；0：not running
     */
    int checkSDK();

}

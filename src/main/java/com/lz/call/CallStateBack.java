package com.lz.call;

import android.content.Context;

/**
 * 呼叫状态回调接口
 */

public interface CallStateBack {

    /**
     * 电话状态回调
     *
     * @param context
     * @param call_status 0：空闲；1：呼叫中；2：接通
     */
    void onCallState(Context context, int call_status);

    /**
     * 信息返回
     *
     * @param context
     * @param remoteUri 标识符号
     * @param data      显示信息
     */
    void onReceiveMessage(Context context, String remoteUri, String data);

    /**
     * 注册状态
     *
     * @param context
     * @param reg_state 0：失败；1：成功
     */
    void onRegState(Context context, int reg_state);

    /**
     * 被叫回调
     *
     * @param context
     * @param call_id 呼叫id
     * @param cuserId 主叫cuserId
     * @param calleId 被叫cuserId
     */
    void onCallComing(Context context, String call_id, String cuserId, String calleId);

}

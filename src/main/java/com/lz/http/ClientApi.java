/*
 * Retrofit declaration of the cloud endpoints for registration, community and equipment lists,
 * call info and call switches, network and password door opening, residents, face registration,
 * SIP account and door-open logs. Every endpoint is a POST whose body the Gson converter turns
 * into JSON. Each path is resolved against HttpHelper's base URL, which ends in "open_api/".
 */
package com.lz.http;

import com.lz.bean.CallInfo;
import com.lz.bean.CallSwitchInfo;
import com.lz.bean.CommunityInfo;
import com.lz.bean.EquipmentInfo;
import com.lz.bean.NetOpenDoorModel;
import com.lz.bean.OpenDoorInfo;
import com.lz.bean.OpenDoorLogsModel;
import com.lz.bean.OpenidModel;
import com.lz.bean.PwdOpenDoorModel;
import com.lz.bean.RegisterModel;
import com.lz.bean.ResidentsInfo;
import com.lz.bean.SetCallSwitchModel;
import com.lz.bean.SipInfoModel;
import com.lz.bean.StringResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * HttpHelper.getApi creates the implementation. Each method only builds a Call, and nothing is
 * sent until the caller executes or enqueues it, usually with an HttpCallback. register,
 * comEquipments, openDoor and openDoorPwd use the same model class for the request body and the
 * response.
 */
public interface ClientApi {

    /**
     * 注册接口
     *
     * @param registerModel 注册信息
     * @return
     */
    @POST("api/v1/user/register")
    Call<RegisterModel> register(@Body RegisterModel registerModel);

    /**
     * 获取小区列表信息
     *
     * @param openidModel openid
     * @return
     */
    @POST("api/v1/community/myCommunities")
    Call<CommunityInfo> myCommunites(@Body OpenidModel openidModel);

    /**
     * 获取设备列表信息
     *
     * @param equipmentInfo
     * @return
     */
    @POST("api/v1/door/myCommunityEquipments")
    Call<EquipmentInfo> comEquipments(@Body EquipmentInfo equipmentInfo);

    /**
     * 获取通话信息
     *
     * @param openidModel
     * @return
     */
    @POST("api/v1/user/callInfo")
    Call<CallInfo> getCallInfo(@Body OpenidModel openidModel);

    /**
     * 设置呼叫开关
     *
     * @param setCallSwitchModel
     * @return
     */
    @POST("api/v1/resident/setCallSwitches")
    Call<Result> setCallSwitch(@Body SetCallSwitchModel setCallSwitchModel);

    /**
     * 获取呼叫开关
     *
     * @param openidModel
     * @return
     */
    @POST("api/v1/resident/callSwitches")
    Call<CallSwitchInfo> getCallSwitch(@Body OpenidModel openidModel);

    /**
     * 网络开门接口
     *
     * @return
     */
    @POST("api/v1/door/openDoorByNet")
    Call<NetOpenDoorModel> openDoor(@Body NetOpenDoorModel netOpenDoorModel);

    /**
     * 口令开门接口
     *
     * @return
     */
    @POST("api/v1/door/openDoorPwd")
    Call<PwdOpenDoorModel> openDoorPwd(@Body PwdOpenDoorModel pwdOpenDoorModel);

    /**
     * 人员列表
     *
     * @param openidModel
     * @return
     */
    @POST("api/v1/resident/myResidents")
    Call<ResidentsInfo.ResidentsResult> myResidents(@Body OpenidModel openidModel);


    /**
     * 人员图片接口
     *
     * @return
     */
    @POST("api/v1/resident/registerFace")
    Call<StringResult> registerFace(@Body OpenidModel openidModel);

    /**
     * 获取SIP账号
     *
     * @return
     */
    @POST("api/v1/user/sipInfo")
    Call<SipInfoModel> getSipInfo(@Body OpenidModel openidModel);

    /**
     * 开门记录
     *
     * @param openDoorLogsModel
     * @return
     */
    @POST("api/v1/door/openDoorLogs")
    Call<OpenDoorInfo> openDoorLogs(@Body OpenDoorLogsModel openDoorLogsModel);

}

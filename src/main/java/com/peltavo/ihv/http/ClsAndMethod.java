/*
 * Holds string constants that name back-end operations: mostly a server-side class name paired
 * with a method name, matching the clsname and methodname fields that JDRYHttp.Post sends, plus
 * one full HTTPS address. Many class strings repeat the same value, and some methods have no class
 * constant of their own, so callers pick the pairing. All fields are compile-time constants, so
 * Java copies their values into calling code and a changed value needs those callers rebuilt.
 */
package com.peltavo.ihv.http;

/**
 * Only static constants; nothing here is created or changed at run time.
 */
public class ClsAndMethod {
    /**
     * Values are sent as plain strings, so renaming a Java constant is harmless but editing a
     * value changes which server class or method is asked for; odd spellings in values must be
     * kept as they are.
     */
    public final static String LOGIN_CLS = "com.peltavo.pms.basicInfo.view.OwnerInfoView";// 登录类名

    public final static String LOGIN_METHOD = "ownerLogin";// 登录方法名

    public final static String REGISTER_CLS = "com.peltavo.pms.basicInfo.view.OwnerInfoView";// 注册类名

    public final static String REGISTER_METHOD = "ownerRegister"; // 注册方法名

    /**
     * The update pair points at a different server class from the owner account calls around it.
     */
    public final static String UPDATE_CLS = "com.peltavo.pms.appversion.UpdateAppVersion";  // 更新类名

    public final static String UPDATE_METHOD = "getWyAppVersion";  // 更新方法名

    public final static String FORGET_PWD_VERIFY_CLS = "com.peltavo.pms.basicInfo.view.OwnerInfoView";  // 忘记密码 校验类名

    public final static String FORGET_PWD_VERIFY_METHOD = "checkVerifyCode";  // 忘记密码 校验方法名

    public final static String FORGET_PWD_GET_CODE_CLS = "com.peltavo.pms.basicInfo.view.OwnerInfoView";  // 忘记密码 获取验证码App类名

    public final static String FORGET_PWD_GET_CODE_METHOD = "pwdGetVerifyCode";  // 忘记密码 获取验证码 App方法名

    public final static String RE_SET_PWD_CLS = "com.peltavo.pms.basicInfo.view.OwnerInfoView";  // 修改密码 類名

    public final static String RE_SET_PWD_METHOD = "resetPassword"; // 修改密码 法名

    public final static String VERIFY_OWNER_CODE_CLS = "com.peltavo.pms.basicInfo.view.OwnerInfoView";  // 验证码有效性 类名

    public final static String VERIFY_OWNER_CODE_METHOD = "verifyOwnerCode"; // 验证码有效性 法名

    public final static String VERIFY_CODE_CLS = "com.peltavo.pms.basicInfo.view.OwnerInfoView";  // 获取验证码 类名

    public final static String VERIFY_CODE_METHOD = "getVerifyCode"; // 获取验证码 法名

    /**
     * The hotline comes from its own service implementation class rather than the owner info view.
     */
    public final static String HOT_LINE_CLS = "com.peltavo.pms.hotLine.service.impl.HotLineServiceImpl";  // 热线电话类名

    public final static String HOT_LINE_METHOD = "getHotLineOfApp"; // 热线电话 方法名

    public final static String MY_PAGE_CLS = "com.peltavo.pms.basicInfo.view.OwnerInfoView";  // 登陆后我的界面的类名

    public final static String MY_PAGE_METHOD = "getMySettingPage"; // 登陆后我的界面的方法名

    /**
     * Serves the two notice methods below; DISCLOSURE_CLS holds the same class string.
     */
    public final static String NOTICE_CLS = "com.peltavo.pms.msgandnotice.service.impl.AppInteface";   // APP通知公告类名

    public final static String NOTICE_LATEST_METHOD = "getLastesdNotice";   // APP新通知公告方法名

    public final static String NOTICE_LAST_MONTH_METHOD = "getLastesdMonthNotice";   // APP近一月通知公告方法名

    /**
     * This class and method pair is identical to CONSULT_CLS with CONSULT_APPLY_METHOD, so as far
     * as these names go, repair reports and complaints reach the same server operation.
     */
    public final static String REPAIR_REPORT_CLS = "com.peltavo.pms.assignWork.controller.AssignWorkServiceInterface";   // 保修类名

    public final static String REPAIR_REPORT_METHOD = "getComplaintAndSuggestion";   // 保修方法名

    /**
     * REPAIR_LIST_CLS is the only repair class constant with this value; REPAIR_DETAIL_METHOD,
     * REPAIR_CANCLE_METHOD and REPAIR_COMMENT_METHOD have no class constant of their own.
     */
    public final static String REPAIR_LIST_CLS = "com.peltavo.pms.assignWork.controller.ReportDetailInterface";   // 保修历史类名

    public final static String REPAIR_LIST_METHOD = "getRepairHistory";   // 保修历史方法名

    public final static String REPAIR_DETAIL_METHOD = "getReportDetailInfo";   // 保修详情方法名

    public final static String REPAIR_CANCLE_METHOD = "gusetRepairCancel";   // 保修取消方法名

    public final static String REPAIR_COMMENT_METHOD = "ownerEvaluate";   // 评价方法名

    /**
     * Unlike its neighbours this value is a complete HTTPS address, not a class name, so it fits
     * the Get and Post overloads of JDRYHttp that take a URL rather than the clsname field.
     */
    public final static String COMMUNITE_CLS = "https://community.example/open_api/api/v1/community/myCommunities";   // 获取小区列表

    /**
     * The four BIND_HOUSE pairs share one class string and differ only in the method, one per
     * level: area, community, building, room.
     */
    public final static String BIND_HOUSE_FIRST_CONTENT_CLS = "com.peltavo.pms.basicInfo.view.OwnerInfoView";   // 绑定房屋 区域

    public final static String BIND_HOUSE_FIRST_CONTENT_METHOD = "getAllArea";   // 绑定房屋 区域

    public final static String BIND_HOUSE_SECOND_CONTENT_CLS = "com.peltavo.pms.basicInfo.view.OwnerInfoView";   // 绑定房屋 小区

    public final static String BIND_HOUSE_SECOND_CONTENT_METHOD = "getCommunity";   // 绑定房屋 小区

    public final static String BIND_HOUSE_THIRD_CONTENT_CLS = "com.peltavo.pms.basicInfo.view.OwnerInfoView";   // 绑定房屋 楼栋

    public final static String BIND_HOUSE_THIRD_CONTENT_METHOD = "getBuilding";   // 绑定房屋 楼栋

    public final static String BIND_HOUSE_FORTH_CONTENT_CLS = "com.peltavo.pms.basicInfo.view.OwnerInfoView";   // 绑定房屋 房号

    public final static String BIND_HOUSE_FORTH_CONTENT_METHOD = "getRoom";   // 绑定房屋 房号

    public final static String CHOOSE_ADDRESS_CLS = "com.peltavo.pms.basicInfo.view.OwnerInfoView";   // 切换默认地址的类名

    public final static String CHOOSE_ADDRESS_METHOD = "confirmDefaultAddress";   // 切换默认地址的方法名

    public final static String ACCOUNT_CLS = "com.peltavo.pms.basicInfo.view.OwnerInfoView";   // 账号设置的类名

    public final static String ACCOUNT_METHOD = "ownerInfoUpdate";   // 账号设置的方法名

    /**
     * HOUSEKEEPING_CLS serves the list, detail, comment and apply methods; cancellation uses a
     * separate class, HOUSEKEEPING_CANCEL_CLS.
     */
    public final static String HOUSEKEEPING_CLS = "com.peltavo.pms.houseWork.controller.HouseWorkOwnerInterface";   // 家政的类名

    public final static String HOUSEKEEPING_LIST_METHOD = "getAllHouseWorkEventInfo";   // 家政的方法名

    public final static String HOUSEKEEPING_DETAIL_METHOD = "getHouseWorkEventDeatail";   // 家政详情的方法名

    public final static String HOUSEKEEPING_COMMENT_METHOD = "houseWorkOwnerEvaluate";   // 家政评价的方法名

    public final static String HOUSEKEEPING_APPLY_METHOD = "ownerEventSupply";   // 家政申请的方法名

    public final static String HOUSEKEEPING_CANCEL_CLS = "com.peltavo.pms.houseWork.controller.HouseworkEventSendInterface";   // 家政取消的类名

    public final static String HOUSEKEEPING_CANCEL_METHOD = "houseWorkDispatchSingle";   // 家政取消的方法名

    /**
     * CHARGE_CLS and PAY_CLS hold the same string, so either can be paired with the three charge
     * methods below.
     */
    public final static String CHARGE_CLS = "com.peltavo.pms.chargeManager.controller.ChargeServiceInterface";   // 费用类名

    public final static String PAY_CLS = "com.peltavo.pms.chargeManager.controller.ChargeServiceInterface";   // 费用支付清单类名

    public final static String PAY_ARREARAGE_METHOD = "getArrearInfoByRoom";   // 支付更多方法名

    public final static String PAY_ARREARAGE_HISTORY_METHOD = "getPaidHostoryByRoom";   // 支付更多历史方法名

    public final static String CHARGE_GET_COST_METHOD = "getArrearInfoByWorkId";   // 支付清单方法名

    /**
     * Same class string as REPAIR_REPORT_CLS; the apply method value also equals
     * REPAIR_REPORT_METHOD.
     */
    public final static String CONSULT_CLS = "com.peltavo.pms.assignWork.controller.AssignWorkServiceInterface";   // 投诉建议类名

    public final static String CONSULT_APPLY_METHOD = "getComplaintAndSuggestion";   // 投诉建议方法名

    public final static String CONSULT_HISTORY_METHOD = "getComplaintHistory";   // 投诉建议历史方法名

    public final static String CONSULT_DETAIL_METHOD = "getComplaintDetailInfo";   // 投诉建议详情方法名

    /**
     * Same class string as NOTICE_CLS, here paired with the list and detail methods for public
     * information.
     */
    public final static String DISCLOSURE_CLS = "com.peltavo.pms.msgandnotice.service.impl.AppInteface";   // 信息公开类名

    public final static String DISCLOSURE_LIST_METHOD = "getAllPubMsg";   // 信息公开方法名

    public final static String DISCLOSURE_DETAIL_METHOD = "viewMsgpubById";   // 信息公开详情方法名

    /**
     * Every forum CLS constant from here on holds the same class string; only the method varies
     * per action.
     */
    public final static String DEL_FORUM_CLS = "com.peltavo.pms.bbs.controller.BbsAppController";

    public final static String DEL_FORUM_METHOD = "delTopic";   // 删除论坛主帖

    public final static String ADD_FORUM_CLS = "com.peltavo.pms.bbs.controller.BbsAppController";

    public final static String ADD_FORUM_METHOD = "addTopic";   // 新增论坛主帖

    public final static String FORUM_LIST_CLS = "com.peltavo.pms.bbs.controller.BbsAppController";

    public final static String FORUM_LIST_METHOD = "loadTopicList";   // 加载论坛主帖列表


    public final static String My_FORUM_CLS = "com.peltavo.pms.bbs.controller.BbsAppController";

    public final static String My_FORUM_METHOD = "loadTopicByUser";   // 加载我的论坛主帖列表

    public final static String FORUM_VIEW_CLS = "com.peltavo.pms.bbs.controller.BbsAppController";

    public final static String FORUM_VIEW_METHOD = "addView";   // 点击帖子增加一次感兴趣的次数.

    public final static String FORUM_LOAD_REPLY_CLS = "com.peltavo.pms.bbs.controller.BbsAppController";

    public final static String FORUM_LOAD_REPLY_METHOD = "loadReply";   // 加载所有评论

    public final static String FORUM_COMMENT_CLS = "com.peltavo.pms.bbs.controller.BbsAppController";

    public final static String FORUM_COMMENT_METHOD = "addReply";   // 新增评论

    public final static String FORUM_ADD_ZAN_CLS = "com.peltavo.pms.bbs.controller.BbsAppController";

    public final static String FORUM_ADD_ZAN_METHOD = "addZan";   // 新增点赞

    /**
     * One visitor class serves both adding a visit record and loading the owner's visit history.
     */
    public final static String VISITOR_CLS = "com.peltavo.pms.visitor.controller.VisitManageAppController";

    public final static String VISITOR_RECODE_METHOD = "addVisitRec";   // 添加一条访客记录

    public final static String VISITOR_HISTORY_METHOD = "loadVisitRecByOwner";   // 加载按照业主Id分类的访客记录

    public final static String WX_CLS = "com.peltavo.pms.wechatToApp.service.impl.WechatToAppServiceImpl";   // 微信公众号类名

    public final static String WX_METHOD = "getMatterInfoForApp";   // 微信公众号方法名

    /**
     * Holds the same value as WX_METHOD and has no comment or class constant of its own;
     * COMMUNITE_CLS is a URL, not a class name.
     */
    public final static String COMMUNITE_METHOD = "getMatterInfoForApp";
    public final static String GET_USER_PHONE_CLS = "com.peltavo.pms.basicInfo.view.OwnerInfoView";   // 获取USER手机号

    public final static String GET_USER_PHONE_METHOD = "getOwnerPhone";   // 获取USER手机号方法

    /**
     * All four decoration CLS constants hold the same class string.
     */
    public final static String HOME_DECORATION_CLS = "com.peltavo.pms.decocompany.app.DecoCompanyForApp";   // 家装清单列表类名

    public final static String HOME_DECORATION_METHOD = "decoCompanyList";   // 家装清单列表方法

    public final static String HOME_DECORATION_DETAIL_CLS = "com.peltavo.pms.decocompany.app.DecoCompanyForApp";   // 家装详情类名

    public final static String HOME_DECORATION_DETAIL_METHOD = "getDecoCompanyById";   // 家装详情方法

    public final static String HOME_DECORATION_CONSULT_CLS = "com.peltavo.pms.decocompany.app.DecoCompanyForApp";   // 家装咨询类名

    public final static String HOME_DECORATION_CONSULT_METHOD = "updateChecker";   // 家装咨询方法

    public final static String HOME_DECORATION_VIEW_CLS = "com.peltavo.pms.decocompany.app.DecoCompanyForApp";   // 家装人气类名

    /**
     * Same method string as HOME_DECORATION_CONSULT_METHOD, so with the shared class the two
     * constants name one identical server call.
     */
    public final static String HOME_DECORATION_VIEW_METHOD = "updateChecker";   // 家装人气方法
}

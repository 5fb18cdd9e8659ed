/*
 * Holds app-wide constants: user-facing tip strings, codes passed between pages, identity flags
 * compared with LoginBean data, serialization keys, and BASE_ENUM, whose values are compared with
 * the integer "status" of server replies.
 */
package com.peltavo.ihv.system;

/**
 * 系统常量
 */
public class SystemConstant {
    /**
     * These tips are shown to the user as they stand, so editing them changes the displayed text.
     */
    public static final String NO_NET_TIP = "无法连接到服务器，请稍后再试！";
    public static final String NET_ERROR_INFO = "网络异常，请稍后再试！";
    public static final String INFO_NO_COMPLETE_TIP = "信息不完整，请联系物业";
    public static final String NO_OWNER_TIP = "对不起，您不是业主无法使用该功能";

    public static final String CAN_NOT_UPDATE_TIP = "确需修改，请到物业前台处理";
    /**
     * These type codes are strings compared with equals, so leading zeros matter: "01" and "1"
     * differ.
     */
    public static final String OWNER_INVITE_TYPE = "03";
    public static final String REGISTER_TYPE = "01";
    public static final String FORGET_PWD_TYPE = "02";
    //进入该页面的入口，首页01，我的02
    public static final String ENTER_PAGE_IS_HOME = "01";
    public static final String ENTER_PAGE_IS_MY_TOPIC = "02";

    public static final String BIND_INFO_TIP = "您没有绑定房产，是否去绑定？";
    public static final String BIND_DEFAULT_ROOM_TIP = "您没有设置默认房产，请设置默认房产方能正常使用相关功能";
    public static final String OWNER_NO_USER_NAME_TIP = "请补充完整姓名后可进入咨询建议/家政服务/报障报修";

    public static final int OWNER_NOT_BIND = 1;

    //登陆按钮进来的；注册页面标志
    public static final int REGISTER_PAGE_ENTRANCE = 0;
    //我的页面进来的
    public static final int MY_PAGE_ENTRANCE = 1;

    /**
     * Status codes for server replies; callers compare value() with a parsed int. For example,
     * CommonRes treats 10 (EXPIRE) as a signal to close the page and open LoginActivity.
     */
    public enum BASE_ENUM {
        FAIL(0), OK(1), NETFAIL(3), EXPIRE(10), ERR1(20), ERR2(30);
        private final int value;

        private BASE_ENUM(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * Each KEY pairs with a FLAG; REGISTER and HOT_LINE flags both equal 1, so only the key tells
     * those two apart.
     */
    public static final String LOGIN_JSON_SERIALIZE_KEY = "loginJson";
    public static final int LOGIN_JSON_SERIALIZE_FLAG = 0;

    public static final String REGISTER_JSON_SERIALIZE_KEY = "registerJson";
    public static final int REGISTER_JSON_SERIALIZE_FLAG = 1;

    public static final String HOT_LINE_JSON_SERIALIZE_KEY = "hotLine";
    public static final int HOT_LINE_JSON_SERIALIZE_FLAG = 1;

    //是否是从登陆跳转过来的
    public static final boolean IS_LOGIN_PAGE = true;
    //没有绑定房产的标志
    public static final String NO_DATA_FLAG = "no";
    public static final String NO_NET_FLAG = "net";
    public static final int NO_BIND_HOUSE_FLAG = 1;
    public static final int NO_OWNER_NAME_FLAG = 2;
    public static final int OWNER_NO_ROOM_FLAG = 3;

    //业主标识
    public static final String IS_OWNER_FLAG = "0";
    //家庭成员标识
    public static final String IS_FAMILY_FLAG = "1";
    //访客标识
    public static final String IS_VISITOR_FLAG = "3";

    //物业缴费跳转页面的key
    public static final String PAY_MGT_KEY = "payMgtFeeBtnBean";
    public static final int PAY_MGT_KEY_VALUE = 2;

//    物业缴费四个类型对应的值
    //物业缴费记录
    public static final int PAY_HISTORY_PAGE = 1;
    //住宅维修资金
    public static final int REPAIR_PAGE = 1;
    //停车费预缴记录
    public static final int PAY_IN_ADVANCE_PAGE = 5;
    //当前缴费记录
    public static final int PAY_ALL_PAGE = 3;
    //历史欠费
    public static final int ARREARAGE_PAGE = 0;
    //单项缴费记录
    public static final int PAY_SINGLE_PAGE = 4;
    //家政服务缴费记录
    public static final int HOUSEKEEPING_PAY_DETAIL_FAIL = 7;
    //家政服务缴费记录
    public static final int  HOUSEKEEPING_PAGE = 2;
//    报障报修缴费记录
    public static final int  REPAIR_PAY_DETAIL_FAIL = 6;
//    物业缴费记录
    public static final int  PAY_MODEL_DETAIL_FAIL = 4;
//    物业缴费记录
    public static final int  PAY_MODEL_INDEX_FAIL = 3;
//    缴费失败的页面
//    报障报修的缴费失败页面
    public static final int REPAIR_PAY_FAIL = 1;
//    家政服务的缴费失败页面
    public static final int HOUSEKEEPING_PAY_FAIL = 2;
//    物业缴费的缴费失败页面
    public static final int PAY_MODEL_IN_ADVANCE_FAIL = 5;

//    停车费预缴求助页面跳转回来的标志
    public static final int GO_BACK_NO_DATA = 0;
    public static final int GO_BACK_HAS_DATA = 1;

//    报装报修跳转到图片list图片的进入类型
    public static final int FROM_REPAIR_LIST_PAGE = 1;
//    报装报修跳转到图片list图片的进入类型
    public static final int FROM_REPAIR_DETAIL_PAGE = 2;
//    物业缴费记录跳转到图片列表页面
    public static final int FROM_HK_LIST_PAGE = 3;
//    物业缴费记录详情跳转到图片列表页面
    public static final int FROM_HK_DETAIL_PAGE = 4;

    //修改昵称
    public static final int UPDATE_USER_NICK_NAME = 0x00000001;
    //修改绑定名
    public static final int UPDATE_USER_ACCOUNT = 0x00000002;
    //修改手机
    public static final int UPDATE_USER_PHONE = 0x00000003;
    //修改密码
    public static final int UPDATE_USER_PWD = 0x00000004;

    //用户头像页面退出按钮
    public static final int USER_IMG_LOGOUT = 1;
    //发表帖子页面的退出按扭
    public static final int LOGOUT_BTN_LOGOUT = 2;

    //身份为普通*
    public static final int LOGIN_NORMAL = 1;

    //论坛tab的
    public static final int HOME_FORUM_ENTRANCE = 1;
    public static final int MY_PAGE_FORUM_ENTRANCE = 2;

    //显示帖子照片
    public static final int SHOW_FORUM_PHOTO = 2;

    /**
     * The two shop image codes, 0 and 1, differ so one receiver can branch on them.
     */
    public static final int SHOPS_DETAIL_PHOTO_IMAGE = 0;

    public static final int SHOPS_DETAIL_QUALIFY_IMAGE = 1;

}

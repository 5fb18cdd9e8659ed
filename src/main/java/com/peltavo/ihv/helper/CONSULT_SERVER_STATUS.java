package com.peltavo.ihv.helper;

/**
 * 客服系统维修管理值域
 * 数据库  EVENT_STATE   状态
 * 0待派单
 * 1已受理
 * 2处理中
 * 3待回访
 * 4已完成
 * 5已归档
 */
public class CONSULT_SERVER_STATUS {
    /** 待派单*/
    public final static int NO_DISPATCH = 0;
    /** 已受理*/
    public final static int ACCEPTED = 1;
    /** 处理中*/
    public final static int PROCESSING = 2;
    /** 待回访*/
    public final static int WAIT_RETURN_VISIT = 3;
    /** 已完成*/
    public final static int FINISHED = 4;
    /** 已归档*/
    public final static int ARCHIVE = 5;
}

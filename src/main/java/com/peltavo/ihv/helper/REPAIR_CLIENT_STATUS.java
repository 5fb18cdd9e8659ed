package com.peltavo.ihv.helper;

/**
 * 客户端-维修状态
 */
public enum REPAIR_CLIENT_STATUS {
    /**
     * Order matters, because list splitting compares ordinals against WAIT_PAY and WAIT_COMMENT.
     */
    WAIT_DISPATCH, //待派工
    WAIT_CONFIRM, //现场确认
    REPAIRING, //维修中（处理中）
    WAIT_PAY, //待缴费
    WAIT_COMMENT, //缴费 评价（已完成）
    FINISH,
    CANCLE //已取消
}

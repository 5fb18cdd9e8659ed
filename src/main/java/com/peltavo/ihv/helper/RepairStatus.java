package com.peltavo.ihv.helper;

/**
 * 客户端 状态
 */
public class RepairStatus {
    public int resourceId;//图片资源Id
    /**
     * Its ordinal is stored in list beans and decides which list an item joins.
     */
    public REPAIR_CLIENT_STATUS repairClientStatus;
    public String statusDes;//客户端对应的状态描述
}

package com.peltavo.ihv.helper;

/**
 * 家政 状态
 */
public class HousekeepingStatus {
    public int resourceId;//图片资源Id
    /**
     * Its ordinal is stored in list beans and decides which list an item joins.
     */
    public HOUSEKEEPING_CLIENT_STATUS repairClientStatus;
    public String statusDes;//客户端对应的状态描述
}

package com.peltavo.ihv.helper;

/**
 * 报事 状态
 */
public class ConsultStatus {
    public int resourceId;//图片资源Id
    /**
     * Its ordinal is stored in list beans and used to pick lists.
     */
    public CONSULT_CLIENT_STATUS repairClientStatus;
    public String statusDes;//客户端对应的状态描述
}

/*
 * Turns a RepairListJson response into rows for three lists: unfinished repairs (client status
 * before WAIT_PAY), orders waiting for payment or comment, and every order. setData clears all six
 * lists, gets each item's status from RepairStatusHelper.getRepairStatus using comp_status,
 * payFlag and cancelFlag, builds a row bean with trimmed content, and appends bean and status at
 * the same index so each bean list matches its status list. Getters return the live lists, which
 * the next setData call clears and refills.
 */
package com.peltavo.ihv.helper;

import com.peltavo.ihv.beans.RepairListItemBean;
import com.peltavo.ihv.http.jsonentity.RepairListItemJson;
import com.peltavo.ihv.http.jsonentity.RepairListJson;

import java.util.ArrayList;
import java.util.List;

public class RepairDataHelper {

    /**
     * 维修列表（待派工、现场确认、维修中）
     */
    private List<RepairListItemBean> repairList = new ArrayList<>();

    /**
     * 支付评价列表（待缴费、待评价）
     */
    private List<RepairListItemBean> payCommentList = new ArrayList<>();

    /**
     * 全部列表（所有工单）
     */
    private List<RepairListItemBean> all = new ArrayList<>();

    /**
     * 维修列表（待派工、现场确认、维修中）状态描述
     */
    private List<RepairStatus> repairListStatus = new ArrayList<>();

    /**
     * 支付评价列表（待缴费、待评价）状态描述
     */
    private List<RepairStatus> payCommentListStatus = new ArrayList<>();

    /**
     * 全部列表（所有工单）状态描述
     */
    private List<RepairStatus> allStatus = new ArrayList<>();

    /**
     * 去掉联系人部分，最多保留35个字符
     */
    private String getContent(String str){

        // Text before the " 现场联系人: " marker is kept only when the marker starts after index 0;
        // otherwise the full text is used.
        int pos = str.indexOf(" 现场联系人: ");
        String resultStr = "";
        if ( pos > 0 ){
            resultStr = str.substring(0, pos);
        }else {
            resultStr = str;
        }

        int lenth = resultStr.length();
        // For example, a 60-character description is cut to its first 35 characters; shorter text
        // is kept unchanged.
        int realLenth = lenth > 35 ? 35 : lenth;

        resultStr = resultStr.substring(0, realLenth);
        return resultStr;
    }

    public void setData(RepairListJson repairListJson) {
        clear();

        List<RepairListItemJson> repairListItemJsons = repairListJson.data;
        for (int i = 0, size = repairListItemJsons.size(); i < size; i++) {

            RepairListItemJson repairListItemJson = repairListItemJsons.get(i);
            // The returned status needs a non-null repairClientStatus, because ordinal() is called
            // on it for the bean and for both branch tests below.
            RepairStatus repairStatus = RepairStatusHelper.getRepairStatus(repairListItemJson.comp_status, repairListItemJson.payFlag, repairListItemJson.cancelFlag);

            RepairListItemBean repairListItemBean = new RepairListItemBean();
            repairListItemBean.imgId = repairStatus.resourceId;
            repairListItemBean.status = repairStatus.repairClientStatus.ordinal();
            repairListItemBean.content = getContent(repairListItemJson.repair_content);
            repairListItemBean.time = repairListItemJson.repair_createTime;
            repairListItemBean.orderId = repairListItemJson.rpt_id;

            // With REPAIR_CLIENT_STATUS ordinals, 0 to 2 (dispatch, confirm, repairing) go to the
            // repair list and 3 to 4 (WAIT_PAY, WAIT_COMMENT) to the pay-comment list; FINISH (5)
            // and CANCLE (6) match neither and reach only the full list.
            if (repairStatus.repairClientStatus.ordinal() < REPAIR_CLIENT_STATUS.WAIT_PAY.ordinal()) {
                repairList.add(repairListItemBean);
                repairListStatus.add(repairStatus);
            } else if ((repairStatus.repairClientStatus.ordinal() >= REPAIR_CLIENT_STATUS.WAIT_PAY.ordinal())
                    && (repairStatus.repairClientStatus.ordinal() <= REPAIR_CLIENT_STATUS.WAIT_COMMENT.ordinal())) {
                payCommentList.add(repairListItemBean);
                payCommentListStatus.add(repairStatus);
            }


            // Added unconditionally, so the full list's size equals the response size.
            all.add(repairListItemBean);
            allStatus.add(repairStatus);
        }
    }

    /**
     * 维修列表（待派工、现场确认、维修中）数量
     */
    public int getRepairCount() {
        return repairList.size();
    }

    /**
     * 支付评价列表（待缴费、待评价）数量
     */
    public int getPayCommentCount() {
        return payCommentList.size();
    }

    /**
     * 全部列表（所有工单）数量
     */
    public int getAllCount() {
        return all.size();
    }

    /**
     * 维修列表（待派工、现场确认、维修中）
     */
    public List<RepairListItemBean> getRepairList() {
        return repairList;
    }

    /**
     * 支付评价列表（待缴费、待评价）
     */
    public List<RepairListItemBean> getPayCommentList() {
        return payCommentList;
    }

    /**
     * 全部列表（所有工单）
     */
    public List<RepairListItemBean> getAll() {
        return all;
    }

    /**
     * 维修列表（待派工、现场确认、维修中）状态描述
     */
    public List<RepairStatus> getRepairListStatus() {
        return repairListStatus;
    }

    /**
     * 支付评价列表（待缴费、待评价）状态描述
     */
    public List<RepairStatus> getPayCommentListStatus() {
        return payCommentListStatus;
    }

    /**
     * 全部列表（所有工单）状态描述
     */
    public List<RepairStatus> getAllStatus() {
        return allStatus;
    }

    private void clear() {
        repairList.clear();
        payCommentList.clear();
        all.clear();
        repairListStatus.clear();
        payCommentListStatus.clear();
        allStatus.clear();
    }
}

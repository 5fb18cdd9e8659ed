/*
 * Turns a HousekeepingListJson response into rows for three lists: items still being served
 * (client status before WAIT_PAY), items waiting for payment or comment, and every item. setData
 * clears all six lists, maps each item's event_state, payFlag and cancelFlag through
 * HousekeepingStatusHelper, builds a row bean with shortened content, then appends bean and status
 * at matching indexes so each bean list and its status list stay parallel. The getters hand out
 * the live lists, so the next setData call empties and refills them under any caller holding them.
 */
package com.peltavo.ihv.helper;

import com.peltavo.ihv.beans.HousekeepingListItemBean;
import com.peltavo.ihv.http.jsonentity.HousekeepingListItemJson;
import com.peltavo.ihv.http.jsonentity.HousekeepingListJson;

import java.util.ArrayList;
import java.util.List;

public class HousekeepingDataHelper {

    /**
     * 服务列表（待派工、现场确认、服务中）
     */
    private List<HousekeepingListItemBean> housekeepingList = new ArrayList<>();

    /**
     * 支付评价列表（待缴费、待评价）
     */
    private List<HousekeepingListItemBean> payCommentList = new ArrayList<>();

    /**
     * 全部列表（所有工单）
     */
    private List<HousekeepingListItemBean> all = new ArrayList<>();

    /**
     * 服务列表（待派工、现场确认、服务中）状态描述
     */
    private List<HousekeepingStatus> housekeepingListStatus = new ArrayList<>();

    /**
     * 支付评价列表（待缴费、待评价）状态描述
     */
    private List<HousekeepingStatus> payCommentListStatus = new ArrayList<>();

    /**
     * 全部列表（所有工单）状态描述
     */
    private List<HousekeepingStatus> allStatus = new ArrayList<>();

    /**
     * 去掉联系人部分，最多保留35个字符
     */
    private String getContent(String str){

        // Only a marker found after the first character is cut; at index 0 or when absent (-1) the
        // whole text is kept. A null input throws NullPointerException.
        int pos = str.indexOf(" 现场联系人: ");
        String resultStr = "";
        if ( pos > 0 ){
            resultStr = str.substring(0, pos);
        }else {
            resultStr = str;
        }

        int lenth = resultStr.length();
        // Caps the length at 35 characters: a 50-character text keeps characters 0 to 34, while a
        // 20-character text is returned whole.
        int realLenth = lenth > 35 ? 35 : lenth;

        resultStr = resultStr.substring(0, realLenth);
        return resultStr;
    }

    public void setData(HousekeepingListJson housekeepingListJson) {
        // Clearing first keeps rows from the previous response out of the new lists.
        clear();

        List<HousekeepingListItemJson> housekeepingListItemJsons = housekeepingListJson.data;
        for (int i = 0, size = housekeepingListItemJsons.size(); i < size; i++) {

            HousekeepingListItemJson housekeepingListItemJson = housekeepingListItemJsons.get(i);
            HousekeepingStatus housekeepingStatus = HousekeepingStatusHelper.getHousekeepingStatus(housekeepingListItemJson.event_state, housekeepingListItemJson.payFlag, housekeepingListItemJson.cancelFlag);

            HousekeepingListItemBean housekeepingListItemBean = new HousekeepingListItemBean();
            housekeepingListItemBean.imgId = housekeepingStatus.resourceId;
            housekeepingListItemBean.status = housekeepingStatus.repairClientStatus.ordinal();
            housekeepingListItemBean.content = getContent(housekeepingListItemJson.event_content);
            housekeepingListItemBean.time = housekeepingListItemJson.accept_time;
            housekeepingListItemBean.orderId = housekeepingListItemJson.event_no;

            // With ordinals WAIT_DISPATCH 0, WAIT_CONFIRM 1, SERVING 2, WAIT_PAY 3, WAIT_COMMENT
            // 4, FINISH 5 and CANCLE 6, statuses 0 to 2 go to the service list and 3 to 4 to the
            // pay-comment list; FINISH and CANCLE fall through both branches and appear only in
            // the full list.
            if (housekeepingStatus.repairClientStatus.ordinal() < HOUSEKEEPING_CLIENT_STATUS.WAIT_PAY.ordinal()) {
                housekeepingList.add(housekeepingListItemBean);
                housekeepingListStatus.add(housekeepingStatus);
            } else if ((housekeepingStatus.repairClientStatus.ordinal() >= HOUSEKEEPING_CLIENT_STATUS.WAIT_PAY.ordinal())
                    && (housekeepingStatus.repairClientStatus.ordinal() <= HOUSEKEEPING_CLIENT_STATUS.WAIT_COMMENT.ordinal())) {
                payCommentList.add(housekeepingListItemBean);
                payCommentListStatus.add(housekeepingStatus);
            }


            // Every item is added here regardless of branch, so getAllCount equals the response
            // size and is at least the sum of the other two counts.
            all.add(housekeepingListItemBean);
            allStatus.add(housekeepingStatus);
        }
    }

    /**
     * 服务列表（待派工、现场确认、服务中）数量
     */
    public int getHousekeepingListCount() {
        return housekeepingList.size();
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
     * 服务列表（待派工、现场确认、服务中）
     */
    public List<HousekeepingListItemBean> getHousekeepingList() {
        return housekeepingList;
    }

    /**
     * 支付评价列表（待缴费、待评价）
     */
    public List<HousekeepingListItemBean> getPayCommentList() {
        return payCommentList;
    }

    /**
     * 全部列表（所有工单）
     */
    public List<HousekeepingListItemBean> getAll() {
        return all;
    }

    /**
     * 服务列表（待派工、现场确认、服务中）状态描述
     */
    public List<HousekeepingStatus> gethousekeepingListStatus() {
        return housekeepingListStatus;
    }

    /**
     * 支付评价列表（待缴费、待评价）状态描述
     */
    public List<HousekeepingStatus> getPayCommentListStatus() {
        return payCommentListStatus;
    }

    /**
     * 全部列表（所有工单）状态描述
     */
    public List<HousekeepingStatus> getAllStatus() {
        return allStatus;
    }

    private void clear() {
        housekeepingList.clear();
        payCommentList.clear();
        all.clear();
        housekeepingListStatus.clear();
        payCommentListStatus.clear();
        allStatus.clear();
    }
}

/*
 * Turns a ConsultListJson response into display rows for two lists: every item, and the subset
 * whose client status comes before WAIT_PAY. setData clears all four lists and rebuilds them,
 * getting each item's status from ConsultStatusHelper.getConsultStatus and appending the row bean
 * and its ConsultStatus at the same index, so each bean list and its status list stay parallel.
 * The getters return the live lists, so a later setData call empties and refills whatever a caller
 * is holding.
 */
package com.peltavo.ihv.helper;

import com.peltavo.ihv.beans.ConsultListItemBean;
import com.peltavo.ihv.http.jsonentity.ConsultListItemJson;
import com.peltavo.ihv.http.jsonentity.ConsultListJson;

import java.util.ArrayList;
import java.util.List;

public class ConsultDataHelper {

    /**
     * 维修列表（未完成工单）
     */
    private List<ConsultListItemBean> repairList = new ArrayList<>();

    /**
     * 全部列表（所有工单）
     */
    private List<ConsultListItemBean> all = new ArrayList<>();

    /**
     * 维修列表（未完成工单）状态描述
     */
    private List<ConsultStatus> repairListStatus = new ArrayList<>();

    /**
     * 全部列表（所有工单）状态描述
     */
    private List<ConsultStatus> allStatus = new ArrayList<>();

    public void setData(ConsultListJson consultListJson) {
        // Clearing first keeps rows from an earlier response from mixing with the new ones.
        clear();

        List<ConsultListItemJson> consultListItemJsons = consultListJson.data;
        for (int i = 0, size = consultListItemJsons.size(); i < size; i++) {

            ConsultListItemJson consultListItemJson = consultListItemJsons.get(i);
            // getConsultStatus yields only REPAIRING (server codes 0 to 2) or FINISH (any other
            // code), so the icon, ordinal and description all come from that one mapping.
            ConsultStatus consultStatus = ConsultStatusHelper.getConsultStatus(consultListItemJson.comp_status);

            ConsultListItemBean consultListItemBean = new ConsultListItemBean();
            consultListItemBean.imgId = consultStatus.resourceId;
            consultListItemBean.status = consultStatus.repairClientStatus.ordinal();
            consultListItemBean.content = consultListItemJson.comp_detail;
            consultListItemBean.time = consultListItemJson.comp_createTime;
            consultListItemBean.orderId = consultListItemJson.rpt_id;

            // REPAIRING has ordinal 2 and WAIT_PAY has 3, so server codes 0 to 2 land in the
            // repair list; FINISH, ordinal 5, goes only into the full list.
            if (consultStatus.repairClientStatus.ordinal() < CONSULT_CLIENT_STATUS.WAIT_PAY.ordinal()) {
                repairList.add(consultListItemBean);
                repairListStatus.add(consultStatus);
            }


            all.add(consultListItemBean);
            allStatus.add(consultStatus);
        }
    }

    /**
     * 维修列表（未完成工单）数量
     */
    public int getRepairCount() {
        return repairList.size();
    }

    /**
     * 全部列表（所有工单）数量
     */
    public int getAllCount() {
        return all.size();
    }

    /**
     * 维修列表（未完成工单）
     */
    public List<ConsultListItemBean> getRepairList() {
        return repairList;
    }

    /**
     * 全部列表（所有工单）
     */
    public List<ConsultListItemBean> getAll() {
        return all;
    }

    /**
     * 维修列表（未完成工单）状态描述
     */
    public List<ConsultStatus> getRepairListStatus() {
        return repairListStatus;
    }

    /**
     * 全部列表（所有工单）状态描述
     */
    public List<ConsultStatus> getAllStatus() {
        return allStatus;
    }

    private void clear() {
        repairList.clear();
        all.clear();
        repairListStatus.clear();
        allStatus.clear();
    }
}

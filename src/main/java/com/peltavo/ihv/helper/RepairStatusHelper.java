/*
 * Maps a repair order's server status code, plus a payment flag and a cancel flag, to a new
 * RepairStatus holding a display label, a client status constant and an icon resource id. The one
 * static method builds and returns a fresh object on each call, so a caller can change its result
 * without affecting other callers.
 */
package com.peltavo.ihv.helper;

import com.peltavo.ihv.R;

public class RepairStatusHelper {

    /**
     * payFlag is read only for WAIT_RETURN_VISIT and cancleFlag only for ARCHIVE; for every other
     * status both flags are ignored.
     */
    public static RepairStatus getRepairStatus(int remoteStatus, int payFlag, int cancleFlag) {

        RepairStatus repairStatus = new RepairStatus();
        switch (remoteStatus) {
            case REPAIR_SERVER_STATUS.NO_DISPATCH://待派工
                repairStatus.statusDes = "待派工";
                repairStatus.repairClientStatus = REPAIR_CLIENT_STATUS.WAIT_DISPATCH;
                repairStatus.resourceId = R.mipmap.img_paigong;
                break;
            case REPAIR_SERVER_STATUS.ACCEPTED://现场确认
                repairStatus.statusDes = "现场确认";
                repairStatus.repairClientStatus = REPAIR_CLIENT_STATUS.WAIT_CONFIRM;
                repairStatus.resourceId = R.mipmap.img_confirm;
                break;
            case REPAIR_SERVER_STATUS.PROCESSING://维修中
                repairStatus.statusDes = "维修中";
                repairStatus.repairClientStatus = REPAIR_CLIENT_STATUS.REPAIRING;
                repairStatus.resourceId = R.mipmap.img_repair_ing;
                break;
            case REPAIR_SERVER_STATUS.WAIT_RETURN_VISIT: {//需要评价或者付款评价
                // Only the exact value 2 selects the pay state; any other payFlag, such as 0 or 1,
                // falls to the comment state with the comment icon.
                if (2 == payFlag) {
                    repairStatus.statusDes = "付款评价";
                    repairStatus.repairClientStatus = REPAIR_CLIENT_STATUS.WAIT_PAY;
                    repairStatus.resourceId = R.mipmap.img_pay;
                } else {
                    repairStatus.statusDes = "付款评价";
                    repairStatus.repairClientStatus = REPAIR_CLIENT_STATUS.WAIT_COMMENT;
                    repairStatus.resourceId = R.mipmap.img_comment;
                }
                break;
            }
            case REPAIR_SERVER_STATUS.ARCHIVE: {//已取消或已完成
                // Only cancleFlag 1 marks an archived order as cancelled; any other value, for
                // example 0, reports it as finished.
                if (1 == cancleFlag) {
                    repairStatus.statusDes = "已取消";
                    repairStatus.repairClientStatus = REPAIR_CLIENT_STATUS.CANCLE;
                    repairStatus.resourceId = R.mipmap.img_cancal;
                } else {
                    repairStatus.statusDes = "已完成";
                    repairStatus.repairClientStatus = REPAIR_CLIENT_STATUS.FINISH;
                    repairStatus.resourceId = R.mipmap.img_finish;
                }

                break;
            }
            case REPAIR_SERVER_STATUS.FINISHED://已完成
            // Any code not matched above, such as an unknown status, is shown as finished rather
            // than left with empty fields.
            default:
                repairStatus.statusDes = "已完成";
                repairStatus.repairClientStatus = REPAIR_CLIENT_STATUS.FINISH;
                repairStatus.resourceId = R.mipmap.img_finish;
                break;
        }

        return repairStatus;
    }
}

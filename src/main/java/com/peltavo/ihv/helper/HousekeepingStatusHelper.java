/*
 * Maps a housekeeping server state code plus the payment and cancel flags to a new
 * HousekeepingStatus with client status, description and image resource id. The flags matter only
 * for two codes: payFlag for WAIT_RETURN_VISIT and cancleFlag for ARCHIVE.
 */
package com.peltavo.ihv.helper;

import com.peltavo.ihv.R;

public class HousekeepingStatusHelper {
    public static HousekeepingStatus getHousekeepingStatus(int remoteStatus, int payFlag, int cancleFlag) {
        HousekeepingStatus housekeepingStatus = new HousekeepingStatus();

        // Codes 0, 1 and 2 map one-to-one onto WAIT_DISPATCH, WAIT_CONFIRM and SERVING, with both
        // flags ignored.
        switch (remoteStatus) {
            case HOUSEKEEPING_SERVER_STATUS.NO_DISPATCH:
                housekeepingStatus.statusDes = "待派工";
                housekeepingStatus.repairClientStatus = HOUSEKEEPING_CLIENT_STATUS.WAIT_DISPATCH;
                housekeepingStatus.resourceId = R.mipmap.img_paigong;
                break;
            case HOUSEKEEPING_SERVER_STATUS.ACCEPTED:
                housekeepingStatus.statusDes = "现场确认";
                housekeepingStatus.repairClientStatus = HOUSEKEEPING_CLIENT_STATUS.WAIT_CONFIRM;
                housekeepingStatus.resourceId = R.mipmap.img_confirm;
                break;
            case HOUSEKEEPING_SERVER_STATUS.PROCESSING:
                housekeepingStatus.statusDes = "服务中";
                housekeepingStatus.repairClientStatus = HOUSEKEEPING_CLIENT_STATUS.SERVING;
                housekeepingStatus.resourceId = R.mipmap.img_housekeep_ing3x;
                break;
            case HOUSEKEEPING_SERVER_STATUS.WAIT_RETURN_VISIT:
                // For code 3, payFlag 2 gives WAIT_PAY with the pay icon; any other payFlag value
                // gives WAIT_COMMENT. Both share the same description, so only the status and icon
                // tell them apart.
                if (2 == payFlag) {
                    housekeepingStatus.statusDes = "付款评价";
                    housekeepingStatus.repairClientStatus = HOUSEKEEPING_CLIENT_STATUS.WAIT_PAY;
                    housekeepingStatus.resourceId = R.mipmap.img_pay;
                } else {
                    housekeepingStatus.statusDes = "付款评价";
                    housekeepingStatus.repairClientStatus = HOUSEKEEPING_CLIENT_STATUS.WAIT_COMMENT;
                    housekeepingStatus.resourceId = R.mipmap.img_comment;
                }
                break;
            case HOUSEKEEPING_SERVER_STATUS.FINISHED:
                housekeepingStatus.statusDes = "已完成";
                housekeepingStatus.repairClientStatus = HOUSEKEEPING_CLIENT_STATUS.FINISH;
                housekeepingStatus.resourceId = R.mipmap.img_finish;
                break;
            case HOUSEKEEPING_SERVER_STATUS.ARCHIVE:
                // For code 5, cancleFlag 1 marks the order cancelled (CANCLE); any other value
                // treats the archived order as finished.
                if (1 == cancleFlag) {
                    housekeepingStatus.statusDes = "已取消";
                    housekeepingStatus.repairClientStatus = HOUSEKEEPING_CLIENT_STATUS.CANCLE;
                    housekeepingStatus.resourceId = R.mipmap.img_cancal;
                } else {
                    housekeepingStatus.statusDes = "已完成";
                    housekeepingStatus.repairClientStatus = HOUSEKEEPING_CLIENT_STATUS.FINISH;
                    housekeepingStatus.resourceId = R.mipmap.img_finish;
                }
                break;
            // Any code outside 0 to 5 is shown as finished, which keeps repairClientStatus
            // non-null for HousekeepingDataHelper, whose setData calls ordinal() on it.
            default:
                housekeepingStatus.statusDes = "已完成";
                housekeepingStatus.repairClientStatus = HOUSEKEEPING_CLIENT_STATUS.FINISH;
                housekeepingStatus.resourceId = R.mipmap.img_finish;
                break;
        }

        return housekeepingStatus;
    }
}

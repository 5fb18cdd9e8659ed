/*
 * Maps a server-side consult state code (CONSULT_SERVER_STATUS values 0 to 5) to a new
 * ConsultStatus holding a client status, a description and an image resource id. getConsultStatus
 * gives the coarse two-state view used for list rows, while getConsultStatusForDetail splits the
 * first three codes into separate steps. Each call builds a fresh object, so callers may keep or
 * change the result.
 */
package com.peltavo.ihv.helper;

import com.peltavo.ihv.R;

public class ConsultStatusHelper {
    public static ConsultStatus getConsultStatus(int remoteStatus) {
        ConsultStatus consultStatus = new ConsultStatus();

        // Codes 0, 1 and 2 all collapse to REPAIRING; codes 3, 4, 5 and any unknown code, such as
        // 7 or -1, become FINISH.
        switch (remoteStatus) {
            case CONSULT_SERVER_STATUS.NO_DISPATCH:
            case CONSULT_SERVER_STATUS.ACCEPTED:
            case CONSULT_SERVER_STATUS.PROCESSING:
                consultStatus.statusDes = "处理中";
                consultStatus.repairClientStatus = CONSULT_CLIENT_STATUS.REPAIRING;
                consultStatus.resourceId = R.mipmap.img_dealing3x;
                break;
            case CONSULT_SERVER_STATUS.WAIT_RETURN_VISIT:
            case CONSULT_SERVER_STATUS.FINISHED:
            case CONSULT_SERVER_STATUS.ARCHIVE:
                consultStatus.statusDes = "已完成";
                consultStatus.repairClientStatus = CONSULT_CLIENT_STATUS.FINISH;
                consultStatus.resourceId = R.mipmap.img_finish;
                break;
            default:
                consultStatus.statusDes = "已完成";
                consultStatus.repairClientStatus = CONSULT_CLIENT_STATUS.FINISH;
                consultStatus.resourceId = R.mipmap.img_finish;
                break;
        }

        return consultStatus;
    }

    public static ConsultStatus getConsultStatusForDetail(int remoteStatus) {
        ConsultStatus consultStatus = new ConsultStatus();

        // Unlike the list mapping, 0, 1 and 2 each get their own status; for example 1 gives
        // WAIT_CONFIRM with description 受理. There is no default branch, so a code outside 0 to 5
        // returns an object with a null status and description and a resource id of 0.
        switch (remoteStatus) {
            case CONSULT_SERVER_STATUS.NO_DISPATCH:
                consultStatus.statusDes = "提出";
                consultStatus.repairClientStatus = CONSULT_CLIENT_STATUS.WAIT_DISPATCH;
                consultStatus.resourceId = R.mipmap.img_paigong;
                break;
            case CONSULT_SERVER_STATUS.ACCEPTED:
                consultStatus.statusDes = "受理";
                consultStatus.repairClientStatus = CONSULT_CLIENT_STATUS.WAIT_CONFIRM;
                consultStatus.resourceId = R.mipmap.img_confirm;
                break;
            case CONSULT_SERVER_STATUS.PROCESSING:
                consultStatus.statusDes = "处理中";
                consultStatus.repairClientStatus = CONSULT_CLIENT_STATUS.REPAIRING;
                consultStatus.resourceId = R.mipmap.img_dealing;
                break;
            case CONSULT_SERVER_STATUS.WAIT_RETURN_VISIT:
            case CONSULT_SERVER_STATUS.FINISHED:
            case CONSULT_SERVER_STATUS.ARCHIVE:
                consultStatus.statusDes = "已完成";
                consultStatus.repairClientStatus = CONSULT_CLIENT_STATUS.FINISH;
                consultStatus.resourceId = R.mipmap.img_finish;
                break;
        }

        return consultStatus;
    }
}

/*
 * Answers role and binding questions about the signed-in user from the shared LoginBean singleton.
 * The owner identity string is compared with SystemConstant's IS_OWNER_FLAG, IS_FAMILY_FLAG and
 * IS_VISITOR_FLAG, and the rooms list decides whether a room is bound or set as default. Every
 * method reads LoginBean afresh, so results follow whatever login data was last stored there. None
 * of the methods keep state between calls.
 */
package com.peltavo.ihv.system;

import com.peltavo.ihv.beans.LoginBean;
import com.peltavo.ihv.http.jsonentity.LoginJson;

import java.util.List;

public class IdCheck {
    //是否是业主
    public static boolean isOwner() {
        boolean flag = false;
        String ownerIdentify = LoginBean.getInstance().getOwnerIdentity();
        if (ownerIdentify != null && SystemConstant.IS_OWNER_FLAG.equals(ownerIdentify)) {
            flag = true;
        }

        return flag;
    }

    //是否是游客
    public static boolean isVisitor() {
        boolean flag = false;

        String ownerIdentify = LoginBean.getInstance().getOwnerIdentity();
        if (ownerIdentify != null && SystemConstant.IS_VISITOR_FLAG.equals(ownerIdentify)) {
            flag = true;
        }

        return flag;
    }

    //是否是家庭成员
    public static boolean isFamily() {
        boolean flag = false;
        String ownerIdentify = LoginBean.getInstance().getOwnerIdentity();
        if (ownerIdentify != null && SystemConstant.IS_FAMILY_FLAG.equals(ownerIdentify)) {
            flag = true;
        }

        return flag;
    }

    //业主已绑定
    public static boolean ownerIsBind() {
        boolean flag = false;
        String ownerIdentify = LoginBean.getInstance().getOwnerIdentity();
        if (ownerIdentify != null && SystemConstant.IS_OWNER_FLAG.equals(ownerIdentify)) {
            List<LoginJson.Rooms> roomsList = LoginBean.getInstance().getRooms();
            if (roomsList != null) {
                // Binding rule: more than one room means bound; with exactly one room it is bound
                // only when that room's roomId is non-null and non-empty. For example, a single
                // room with roomId "" gives false, while two rooms give true whatever their ids.
                if (1 < roomsList.size()) {
                    flag = true;
                } else {
                    // A non-null but empty list reaches get(0) here and throws
                    // IndexOutOfBoundsException.
                    String roomId = roomsList.get(0).roomId;
                    if (roomId != null && !"".equals(roomId)) {
                        flag = true;
                    }
                }
            }
        }

        return flag;
    }

    //已绑定
    public static boolean isBind() {
        boolean flag = false;
        // Same rule as ownerIsBind, but for every identity and with no null check, so the rooms
        // list must be non-null and hold at least one entry.
        List<LoginJson.Rooms> roomsList = LoginBean.getInstance().getRooms();

        if (1 < roomsList.size()) {
            flag = true;
        } else {
            String roomId = roomsList.get(0).roomId;
            if (roomId != null && !"".equals(roomId)) {
                flag = true;
            }
        }

        return flag;
    }

    //家庭成员，多套房，但有设置默认
    /*
    * 要用的时候需注意点
    * */
    public static boolean isHasDefaultRoom() {
        boolean flag = false;
        List<LoginJson.Rooms> roomsList = LoginBean.getInstance().getRooms();
        // Size is read before the identity is checked, so the rooms list must be non-null even for
        // a visitor.
        int roomSize = roomsList.size();
        String ownerIdentify = LoginBean.getInstance().getOwnerIdentity();
        if (ownerIdentify != null && !"".equals(ownerIdentify)) {
            //如果是游客
            if (SystemConstant.IS_VISITOR_FLAG.equals(ownerIdentify)) {
                flag = false;
            } else if (SystemConstant.IS_FAMILY_FLAG.equals(ownerIdentify)) {
                //如果是家庭成员
                //如果有两套房产以上
                if (1 < roomSize) {
                    for (int i = 0; i < roomSize; i++) {
                        String defaultMark = roomsList.get(i).defaultMark;
                        // A room counts as default when its defaultMark equals IS_FAMILY_FLAG
                        // ("1"), and the loop stops at the first such room. For example, marks "0"
                        // then "1" give true on the second room.
                        if (SystemConstant.IS_FAMILY_FLAG.equals(defaultMark)) {
                            flag = true;
                            break;
                        }
                    }
                } else {
                    //如果只有一套房产
                    String roomId = roomsList.get(0).roomId;
                    if (roomId != null && !"".equals(roomId)) {
                        String defaultMark = roomsList.get(0).defaultMark;
                        if (SystemConstant.IS_FAMILY_FLAG.equals(defaultMark)) {
                            flag = true;
                        }
                    }
                }
            } else if (SystemConstant.IS_OWNER_FLAG.equals(ownerIdentify)) {
                //如果是业主
                if (1 < roomSize) {
                    for (int i = 0; i < roomSize; i++) {
                        String defaultMark = roomsList.get(i).defaultMark;
                        if (SystemConstant.IS_FAMILY_FLAG.equals(defaultMark)) {
                            flag = true;
                            break;
                        }
                    }
                } else {
                    // The owner branch mirrors the family branch: a single room counts only if it
                    // has a non-empty roomId and the default mark.
                    String roomId = roomsList.get(0).roomId;
                    if (roomId != null && !"".equals(roomId)) {
                        String defaultMark = roomsList.get(0).defaultMark;
                        if (SystemConstant.IS_FAMILY_FLAG.equals(defaultMark)) {
                            flag = true;
                        }
                    }
                }
            }
        }
        return flag;
    }
}

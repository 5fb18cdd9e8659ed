/*
 * Process-wide singleton for bill-payment state: the selected bill ids, a room id and the list of
 * fee-button maps. ihvApp calls loadData at start-up with the stored string, and that call
 * restores only feeBtnIds, so ids and roomId start null in each process.
 */
package com.peltavo.ihv.beans;

import com.peltavo.ihv.util.JdryPersistence;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PayMgtFeeBtnBean implements Serializable {

    private static volatile PayMgtFeeBtnBean instance=null;
    private String ids; //选中的账单id
    private String roomId; //房屋id
    /**
     * Starts as an empty list, so callers get a non-null list until loadData or setFeeBtnIds
     * replaces it.
     */
    private List<Map<String,String>> feeBtnIds = new ArrayList<>();//账单标题的list

    private PayMgtFeeBtnBean(){

    }

    public void loadData(String data) {
        try {
            // Copies only feeBtnIds from the deserialized object; if deserialization fails, the
            // exception is swallowed and the current list is kept.
            PayMgtFeeBtnBean json = (PayMgtFeeBtnBean) JdryPersistence.deSerialization(data);
            this.getInstance().setFeeBtnIds(json.feeBtnIds);
        } catch (Exception e) {

        }
    }

    /**
     * Lazy creation with a second null check inside the lock, so only one instance is built.
     */
    public static PayMgtFeeBtnBean getInstance(){
        if(instance==null){
            synchronized(LoginBean.class){
                if(instance==null){
                    instance=new PayMgtFeeBtnBean();
                }
            }
        }
        return instance;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public List<Map<String, String>> getFeeBtnIds() {
        return feeBtnIds;
    }

    public void setFeeBtnIds(List<Map<String, String>> feeBtnIds) {
        this.feeBtnIds = feeBtnIds;
    }
}

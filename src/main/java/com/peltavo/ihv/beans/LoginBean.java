/*
 * Process-wide singleton holding the signed-in owner's profile, token, credentials and room list,
 * plus a default room derived from that list. ihvApp calls loadData at start-up with the stored
 * loginJson string to restore it. clearData blanks the profile, leaves an empty room list and sets
 * logoutFlag to 2. setRooms is the only path that updates defaultRoom, so the two always change
 * together.
 */
package com.peltavo.ihv.beans;

import com.peltavo.ihv.http.jsonentity.LoginJson;
import com.peltavo.ihv.util.JdryPersistence;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoginBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile LoginBean instance=null;
    private String ownerHeadImg;
    private String ownerId;
    private String ownerName;
    private String ownerNickName;
    private String phone;
    private String pwd;
    private String token;
    private String ownerIdentity;
    private List<LoginJson.Rooms> rooms;
    /**
     * Derived value with no setter; only filterDefaultRoom assigns it.
     */
    private LoginJson.Rooms defaultRoom;

    /**
     * Neither loadData nor clearData touches this list, so it keeps its value across both.
     */
    private List<Map<String,Boolean>> signMapList;

    private int logoutFlag;//退出的标志

    /**
     * Private so every caller goes through getInstance.
     */
    private LoginBean(){

    }

    public void loadData(String data) {
        try {
            // Deserializes into a separate LoginBean and copies its fields one by one into the
            // singleton, whatever object loadData is called on. signMapList is not copied, and
            // setRooms recomputes defaultRoom rather than copying it. If deserialization or the
            // cast throws, the exception is swallowed before any setter runs, so the singleton
            // keeps its earlier values.
            LoginBean json = (LoginBean) JdryPersistence.deSerialization(data);
            this.getInstance().setOwnerHeadImg(json.getOwnerHeadImg());
            this.getInstance().setOwnerId(json.getOwnerId());
            this.getInstance().setOwnerName(json.getOwnerName());
            this.getInstance().setOwnerNickName(json.getOwnerNickName());
            this.getInstance().setToken(json.getToken());
            this.getInstance().setPhone(json.getPhone());
            this.getInstance().setPwd(json.getPwd());
            this.getInstance().setOwnerIdentity(json.getOwnerIdentity());
            this.getInstance().setRooms(json.getRooms());
            this.getInstance().setLogoutFlag(json.getLogoutFlag());
        } catch (Exception e) {

        }
    }
    public void clearData() {
        try {
            List<LoginJson.Rooms> list=new ArrayList<LoginJson.Rooms>();
            this.getInstance().setOwnerHeadImg(null);
            this.getInstance().setOwnerId(null);
            this.getInstance().setOwnerName(null);
            this.getInstance().setOwnerNickName(null);
            this.getInstance().setToken(null);
            this.getInstance().setPhone(null);
            this.getInstance().setPwd(null);
            this.getInstance().setOwnerIdentity(null);
            // An empty list rather than null, so getRooms still returns a list after clearing and
            // filterDefaultRoom leaves defaultRoom null.
            this.getInstance().setRooms(list);
            this.getInstance().setLogoutFlag(2);
        } catch (Exception e) {

        }
    }
    /**
     * Double-checked lazy creation: the lock is taken only while instance is still null.
     */
    public static LoginBean getInstance(){
        if(instance==null){
            synchronized(LoginBean.class){
                if(instance==null){
                    instance=new LoginBean();
                }
            }
        }
        return instance;
    }

    public List<LoginJson.Rooms> getRooms() {
        return rooms;
    }

    /**
     * Every room change recomputes the default, e.g. marks ["0", null, "1", "1"] make the third
     * room the default.
     */
    public void setRooms(List<LoginJson.Rooms> rooms) {
        this.rooms = rooms;
        filterDefaultRoom(rooms);
    }

    /**
     * The first room whose defaultMark equals "1" wins; null or empty marks are skipped. A null
     * list, or one with no room marked "1", sets defaultRoom to null.
     */
    private void filterDefaultRoom(List<LoginJson.Rooms> rooms) {

        if(rooms==null){
            defaultRoom=null;
            return;
        }
        // Cleared before the scan so that an old default never survives a new list with no room
        // marked "1".
        defaultRoom=null;
        int size=rooms.size();
        for(int i=0;i<size;i++){
            LoginJson.Rooms tmp = rooms.get(i);
            String tmpDefault =tmp.defaultMark;
            // The null-or-empty check runs first, so equals is never called on a null mark.
            if(tmpDefault==null||"".equals(tmpDefault)){
                continue;
            }
            if(tmp.defaultMark.equals("1")){
                defaultRoom=tmp;
                break;
            }
        }
    }

    public String getOwnerIdentity() {
        return ownerIdentity;
    }

    public void setOwnerIdentity(String ownerIdentity) {
        this.ownerIdentity = ownerIdentity;
    }


    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }


    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    /**
     * Lists only the scalar profile fields; rooms, defaultRoom, logoutFlag and signMapList are
     * left out.
     */
    @Override
    public String toString() {
        return "LoginBean{" +
                "ownerId = " + ownerId +
                "  ownerName=" + ownerName +
                " ownerHeadImg=" + ownerHeadImg+
                "  ownerNickName=" + ownerNickName +
                ", phone=" + phone +
                ", pwd=" + pwd +
                ",token=" + token +
                ", ownerIdentity=" + ownerIdentity +
                '}';
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerHeadImg() {
        return ownerHeadImg;
    }

    public void setOwnerHeadImg(String ownerHeadImg) {
        this.ownerHeadImg = ownerHeadImg;
    }

    public String getOwnerNickName() {
        return ownerNickName;
    }

    public void setOwnerNickName(String ownerNickName) {
        this.ownerNickName = ownerNickName;
    }

    /**
     * Null when rooms is null, empty, or has no room marked "1".
     */
    public LoginJson.Rooms getDefaultRoom() {
        return defaultRoom;
    }

    public int getLogoutFlag() {
        return logoutFlag;
    }

    /**
     * Defaults to 0 on a new instance; clearData sets it to 2.
     */
    public void setLogoutFlag(int logoutFlag) {
        this.logoutFlag = logoutFlag;
    }

    public List<Map<String, Boolean>> getSignMapList() {
        return signMapList;
    }

    public void setSignMapList(List<Map<String, Boolean>> signMapList) {
        this.signMapList = signMapList;
    }
}

/*
 * Persists the user's session and cached server data in the private SharedPreferences file
 * "user_db". It stores the selected community id and name, city id, phone, openid, app credentials
 * and an auto-launch flag as plain values. Community lists and per-community equipment lists are
 * stored as Gson JSON strings. Every accessor opens the file itself and writes with commit(),
 * which writes synchronously; its boolean result is ignored. Readers return a fixed default when a
 * key is absent, so callers never see an exception for missing data.
 */
package com.lz.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lz.bean.CommunityInfo;
import com.lz.bean.EquipmentInfo;

import java.lang.reflect.Type;
import java.util.List;

public class UserDb {
    /**
     * All keys live in this one file. Most are stored with a leading underscore, but openid, app
     * id, app secret and the auto-launch flag are stored under their bare names, so a key name
     * must be used exactly as each method writes it.
     */
    private static final String DB_NAME = "user_db";//shared_pref.xml文件的名字

    private static final String KEY_COM_ID = "com_id_new";//上次登陆的小区id
    private static final String KEY_COM_NAME = "com_name";//上次登陆的小区名称

    private static final String KEY_COMMUNITY_LIST = "communityInfoList";//用户的社群信息列表

    private static final String KEY_COMCITY_ID = "key_comcity_id";//城市id
    private static final String KEY_PHONE_NUMBER = "phone_number";//上次登陆的手机
    private static final String KEY_OPEN_ID = "openid";//上次登陆的openid
    private static final String KEY_APPID = "app_id";//AppId
    private static final String KEY_APPSECRET = "app_secret";//AppSecret
    private static final String KEY_IS_SET_AUTO = "app_auto_launcher";//是否设置了开机自启动


    /**
     * Stored under "_com_id_new". getComId returns -1 when nothing was saved, so -1 means no
     * community has been chosen yet.
     */
    public static final void setComId(Context context, long id) {
        SharedPreferences sp = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
        sp.edit().putLong("_" + KEY_COM_ID, id).commit();
    }

    public static final long getComId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
        return sp.getLong("_" + KEY_COM_ID, -1);
    }

    /**
     * 保存小区列表
     *
     * @param context
     * @param communityInfoList
     */
    public static void saveCommunityInfoList(Context context, List<CommunityInfo> communityInfoList) {
        SharedPreferences sp = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
        // A null list is stored as an empty string, which makes getCommunityInfoList return null.
        // An empty list is stored as "[]" and reads back as an empty list, so null and empty stay
        // distinct.
        if (null == communityInfoList) {
            sp.edit().putString("_" + KEY_COMMUNITY_LIST, "").commit();
        } else {
            Gson gson = new Gson();
            String js = gson.toJson(communityInfoList);
            sp.edit().putString("_" + KEY_COMMUNITY_LIST, js).commit();
        }

    }

    /**
     * 获取小区列表
     *
     * @param context
     * @return
     */
    public static List<CommunityInfo> getCommunityInfoList(Context context) {
        SharedPreferences sp = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
        String js = sp.getString("_" + KEY_COMMUNITY_LIST, "");
        List<CommunityInfo> communityInfoList = null;
        if (!TextUtils.isEmpty(js)) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type at runtime. This
            // lets Gson build CommunityInfo objects instead of generic maps. Without a saved value
            // the method returns null, not an empty list.
            Type listType = new TypeToken<List<CommunityInfo>>() {
            }.getType();
            communityInfoList = gson.fromJson(js, listType);
        }
        return communityInfoList;
    }

    //--------------------设备信息----------------------------//

    /**
     * 保存设备列表列表
     *
     * @param context
     * @param com_id
     * @param equipmentInfo
     */
    public static void saveEquipmentInfoList(Context context, long com_id, List<EquipmentInfo.Equipment> equipmentInfo) {
        SharedPreferences sp = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
        if (null == equipmentInfo) {
            // Each community gets its own key, formed from the community-list key plus its id. For
            // example, com_id 42 is stored under "_communityInfoList_42". The list of communities
            // stays under "_communityInfoList", so the two never overwrite each other.
            sp.edit().putString("_" + KEY_COMMUNITY_LIST + "_" + com_id, "").commit();
        } else {
            Gson gson = new Gson();
            String js = gson.toJson(equipmentInfo);
            sp.edit().putString("_" + KEY_COMMUNITY_LIST + "_" + com_id, js).commit();
        }

    }

    /**
     * 获取设备列表列表
     *
     * @param context
     * @param com_id
     * @return
     */
    public static List<EquipmentInfo.Equipment> getEquipmentInfoList(Context context, long com_id) {
        SharedPreferences sp = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
        String js = sp.getString("_" + KEY_COMMUNITY_LIST + "_" + com_id, "");
        List<EquipmentInfo.Equipment> equipmentList = null;
        if (!TextUtils.isEmpty(js)) {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<EquipmentInfo.Equipment>>() {
            }.getType();
            // The com_id must match the one used when saving. An id that was never saved returns
            // null, just as a list that was saved as null does.
            equipmentList = gson.fromJson(js, listType);
        }
        return equipmentList;
    }


    public static final void setComName(Context context, String name) {
        SharedPreferences sp = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
        sp.edit().putString("_" + KEY_COM_NAME, name).commit();
    }

    public static final String getComName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
        // Both the name and the phone number default to an empty string when nothing was saved.
        return sp.getString("_" + KEY_COM_NAME, "");
    }

    public static final void setComCityId(Context context, int id) {
        SharedPreferences sp = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
        sp.edit().putInt("_" + KEY_COMCITY_ID, id).commit();
    }

    public static final int getComCityId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
        // Stored as an int under "_key_comcity_id". It defaults to -1, which is the same sentinel
        // getComId uses.
        return sp.getInt("_" + KEY_COMCITY_ID, -1);
    }

    public static final void setPhoneNumber(Context context, String phone) {
        SharedPreferences sp = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
        sp.edit().putString("_" + KEY_PHONE_NUMBER, phone).commit();
    }

    public static final String getPhoneNumber(Context context) {
        SharedPreferences sp = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
        return sp.getString("_" + KEY_PHONE_NUMBER, "");
    }

    public static final void setOpenId(Context context, String openid) {
        SharedPreferences sp = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
        // Unlike the community values, this key has no underscore prefix. The value is stored
        // exactly under "openid", and a null openid is handed to putString as given.
        sp.edit().putString(KEY_OPEN_ID, openid).commit();
    }

    public static final String getOpenId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_OPEN_ID, "");
    }

    public static final void setAppId(Context context, String appid) {
        SharedPreferences sp = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_APPID, appid).commit();
    }

    public static final String getAppId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_APPID, "");
    }

    public static final void setAppSecret(Context context, String appsecret) {
        SharedPreferences sp = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
        // The app id and app secret are stored as plain text in the same private preferences file
        // as the other values.
        sp.edit().putString(KEY_APPSECRET, appsecret).commit();
    }

    public static final String getAppSecret(Context context) {
        SharedPreferences sp = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_APPSECRET, "");
    }

    /**
     * 是否设置了开机自动启动
     *
     * @param context
     * @param isSet
     */
    public static final void setAutoLauncherSet(Context context, boolean isSet) {
        SharedPreferences sp = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(KEY_IS_SET_AUTO, isSet).commit();
    }

    /**
     * Returns a boxed Boolean. It is false until setAutoLauncherSet has stored a value.
     */
    public static final Boolean getAutoLauncherSet(Context context) {
        SharedPreferences sp = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_IS_SET_AUTO, false);
    }
}

/*
 * Handles post text where contact fields follow the body after the " 现场联系人: " marker: it either
 * puts each field on its own line for display, or cuts the fields off.
 */
package com.peltavo.ihv.util;

public class ContentUtil {
    //帖子内容展示
    public static String getFormatContent(String content){
        // Line breaks are added only when the marker is present; other text comes back unchanged,
        // and a null content throws.
        if(content.indexOf(" 现场联系人: ")>=0){
            content = content.replace(" 现场联系人: ","\n现场联系人: ");
            content = content.replace(" 现场联系电话: ","\n现场联系电话: ");
            content = content.replace(" 地址: ","\n地址: ");
        }
        return content;
    }
    public static String getContent(String content){
        // For example, "Need help 现场联系人: ..." returns "Need help".
        int index = content.indexOf(" 现场联系人: ");
        if(index>=0){
            return content.substring(0,index);
        }
        return content;
    }
}

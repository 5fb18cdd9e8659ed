/*
 * Treats ret codes 0, 10, 20 and 30 as failures: each shows strTip in a toast and returns false.
 * Any other code returns true and shows nothing.
 */
package com.peltavo.ihv.util;

import android.content.Context;

//网络状态码
public class JdryStatusHandler {
    public static boolean retStatusFlag(Context context,int ret,String strTip) {
        boolean retFlag = false;
        if(ret == 0){
            JdryMessageBox.jdryToast(context, strTip);
        }
        else if(10 == ret){
            JdryMessageBox.jdryToast(context, strTip);
        }
        else if(20 == ret){
            JdryMessageBox.jdryToast(context, strTip);
        }
        else if(30 == ret){
            JdryMessageBox.jdryToast(context, strTip);
        }
        else{
            retFlag = true;
        }

        return retFlag;
    }
}

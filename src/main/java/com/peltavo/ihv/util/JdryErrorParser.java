/*
 * Maps a network exception to a user-facing message by matching substrings of its toString(); an
 * unmatched error returns that string itself.
 */
package com.peltavo.ihv.util;

//网络错误信息解析
public class JdryErrorParser {
    public static String getHttpError(Throwable ex) {
        String returnStr = "";

        String str = ex.toString();
        if (str.contains("Network is unreachable")) {
            returnStr = "亲，抱歉，网络出问题了，请检查网络连接!";
        }
        else if (str.contains("No route to host")) {
            returnStr = "亲，抱歉，无法路由到主机，请确认网络或服务器是否开启！";
        }
        else if (str.contains("java.net.ConnectException")) {
            returnStr = "亲，网络出错了！";
        }
        else {
            returnStr = str;
        }

        return returnStr;
    }
}

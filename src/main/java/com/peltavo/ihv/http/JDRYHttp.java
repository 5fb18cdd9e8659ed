/*
 * Sends app requests over two HTTP libraries: xUtils posts form fields or raw bodies and reports
 * to a BaseResCallBack, while OkHttp uploads image files as one multipart form. A JDRYHttp
 * instance must be constructed before Post with a BasePara, since that call reads the static base
 * URL the constructor fills in from JdryConfig.
 */
package com.peltavo.ihv.http;

import android.content.Context;

import com.peltavo.ihv.http.httppara.BasePara;
import com.peltavo.ihv.system.JdryConfig;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class JDRYHttp {

    /**
     * Shared by all callers and null until the constructor runs; each new instance overwrites it.
     */
    public static String url = null;

    private static OkHttpClient client = new OkHttpClient();

    public JDRYHttp(Context context) {
        JdryConfig.getInstance();
        url = JdryConfig.getUrl(context);
    }

    public static void Post(Context context, BasePara bp, BaseResCallBack baseResCallBack) {
        RequestParams reqPara = new RequestParams(url);
        reqPara.addHeader("Charset", "UTF-8");
        // clsname and methodname are always sent; token and data only when non-null, and data goes
        // through getData rather than the raw field.
        reqPara.addBodyParameter("clsname", bp.clsName);
        reqPara.addBodyParameter("methodname", bp.methodName);
        if (bp.token != null) {
            reqPara.addBodyParameter("token", bp.token);
        }
        if (bp.data != null) {
            reqPara.addBodyParameter("data", bp.getData());
        }

        x.http().post(reqPara, baseResCallBack);
    }


    public static void Get(Context context, String httpUrl, String content, BaseResCallBack baseResCallBack) {
        RequestParams reqPara = new RequestParams(httpUrl);
        reqPara.addHeader("Charset", "UTF-8");
        reqPara.setBodyContent(content);
        x.http().get(reqPara, baseResCallBack);
    }

    public static void Post(Context context, String httpUrl, String content, BaseResCallBack baseResCallBack) {
        RequestParams reqPara = new RequestParams(httpUrl);
        reqPara.addHeader("Charset", "UTF-8");
        reqPara.setBodyContent(content);
        x.http().post(reqPara, baseResCallBack);

    }

    public static void uploadImg(String[] mImgUrls, String uploadUrl, BaseFileResCallBack baseFileResCallBack) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        int len = mImgUrls.length;

        MediaType MEDIA_TYPE_PNG = MediaType.parse("image/*");
        for (int i = 0; i < len; i++) {
            File f = new File(mImgUrls[i]);
            if ( f != null ) {
                // Each path adds one part, all under the field name img, named after the file's
                // own name.
                builder.addFormDataPart("img", f.getName(), RequestBody.create(MEDIA_TYPE_PNG, f));

            }
        }
        MultipartBody requestBody = builder.build();
        Request request = new Request.Builder()
                .url(uploadUrl)
                .post(requestBody)
                .build();
        // enqueue returns at once; the response or failure arrives later on an OkHttp worker
        // thread through the callback.
        client.newCall(request).enqueue(baseFileResCallBack);
    }

}

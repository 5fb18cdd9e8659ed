/*
 * Builds and caches the single Retrofit client and ClientApi used for every cloud request. The
 * base URL is fixed once, when the class is first used. getApi runs the private constructor under
 * the class lock, and the constructor builds the OkHttp client and Retrofit. The ClientApi proxy
 * is then created from that Retrofit and reused for every later call.
 */
package com.lz.http;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpHelper {


    private static Retrofit retrofit;

    //单例+同步锁
    private volatile static HttpHelper mHttpHelper;

    private volatile static ClientApi mClientApi;

    private static OkHttpClient mOkHttpClient;

    /**
     * Seconds, applied separately to the connect, write and read timeouts, so each phase of a
     * request may take up to 15 seconds.
     */
    private final static int NET_TIMEOUT = 15;

    private HttpHelper() {
        retrofit = initRetrofit();
    }

    private static HttpHelper getInstance() {
        synchronized (HttpHelper.class) {
            if (mHttpHelper == null) {
                mHttpHelper = new HttpHelper();
            }
            return mHttpHelper;
        }
    }

    /**
     * Chooses the host prefix and suffix by id. Id 1 gives "dev" with port 9000, id 2 gives "qa",
     * and id 3 or any other value falls through to "api" with a plain trailing slash.
     */
    private static String getBaseUrl(int id) {
        String http = "https://";
        String domai = ".service.example";
        String prefix = "";
        String suffix = "";

        switch (id) {
            case 1:
                prefix = "dev";
                suffix = ":9000/";
                break;
            case 2:
                prefix = "qa";
                suffix = "/";
                break;
            case 3:
                prefix = "api";
                suffix = "/";
                break;
            default:
                prefix = "api";
                suffix = "/";
                break;
        }

        return http + prefix + domai + suffix;
    }

    /**
     * The system property lz.cloud.url (e.g. "http://127.0.0.1:18089/") replaces the built-in host;
     * it is read once, when this class is first used.
     */
    private final static String BaseUrl = System.getProperty("lz.cloud.url", getBaseUrl(3))+"open_api/";

    public static String getBaseUrl() {
        return BaseUrl;
    }

    /**
     * The first block must run before the second, because the constructor is what assigns the
     * static retrofit that the second block uses. Both blocks take the class lock, so concurrent
     * first callers share one Retrofit and one ClientApi.
     */
    public static ClientApi getApi() {
        synchronized (HttpHelper.class) {
            if (mHttpHelper == null) {
                mHttpHelper = new HttpHelper();
            }
        }

        synchronized (HttpHelper.class) {
            if (mClientApi == null) {
                // Created once and cached in a volatile field, so later calls skip straight to the
                // return.
                mClientApi = retrofit.create(ClientApi.class);
            }
        }

        return mClientApi;
    }

    /**
     * Assigns the static retrofit itself and returns the same object, and the constructor then
     * assigns it a second time. The logging interceptor is added first, so it logs each request
     * before HttpInterceptor handles it.
     */
    private static Retrofit initRetrofit() {

        //日志显示级别
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BASIC;
        //新建log拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.d("HttpHelper", "loggingInterceptor message : " + message);
            }
        });
        // BASIC level sends only request and response lines to Log.d: bodies carry passwords and SIP accounts.
        loggingInterceptor.setLevel(level);

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder.addInterceptor(loggingInterceptor);
        okHttpClientBuilder.addInterceptor(new HttpInterceptor());
        okHttpClientBuilder.connectTimeout(NET_TIMEOUT, TimeUnit.SECONDS);// 设置连接超时时间
        okHttpClientBuilder.writeTimeout(NET_TIMEOUT, TimeUnit.SECONDS);// 设置写入超时时间
        okHttpClientBuilder.readTimeout(NET_TIMEOUT, TimeUnit.SECONDS);// 设置读取超时时间

        mOkHttpClient = okHttpClientBuilder.build();

        // The RxJava adapter lets interface methods return Observables as well as Calls. The Gson
        // converter serializes request bodies and parses JSON responses into the model classes.
        retrofit = new Retrofit.Builder()
                .client(mOkHttpClient)
                .baseUrl(BaseUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit;
    }

}

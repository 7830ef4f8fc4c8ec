/*
 * Builds one Retrofit client for the RetrofitBaseApi interface and shares it: OkHttp gets the same
 * RequestConfig.TIME_OUT in seconds for connect, read and write, and callbacks are posted to the
 * main thread.
 */
package com.dramerix.btbox.request.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.dramerix.btbox.request.Base.RequestConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * 单例Retrofit，基础地址RequestConfig.DOMAIN_NAME
 */
public class RetrofitUtils {
    private final RetrofitBaseApi api;

    private RetrofitUtils() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(RequestConfig.TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(RequestConfig.TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(RequestConfig.TIME_OUT, TimeUnit.SECONDS)
                .build();
        api = new Retrofit.Builder()
                .baseUrl(RequestConfig.DOMAIN_NAME)
                .client(client)
                // 回调在主线程执行，界面在回调里更新
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(RetrofitBaseApi.class);
    }

    /**
     * Holder idiom: the JVM's class initialization creates INSTANCE once, on the first getInstance
     * call, even under concurrent calls.
     */
    private static class SingletonHolder {
        private static final RetrofitUtils INSTANCE = new RetrofitUtils();
    }

    public static RetrofitUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public RetrofitBaseApi getApi() {
        return api;
    }
}

package com.calnozo.fit.engine.api;

import java.util.concurrent.TimeUnit;

import com.calnozo.fit.entity.constants.ServerConfig;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

public class ApiClient {

    private static class ApiClientHolder {
        private static final ApiClient instance = new ApiClient();
    }

    public static ApiClient getInstance() {
        return ApiClientHolder.instance;
    }

    private ApiService apiService;

    private ApiClient() {
        // HttpLoggingInterceptor
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        // OkHttpClient
        OkHttpClient okHttpClient =
                new OkHttpClient.Builder()
                        .readTimeout(20, TimeUnit.SECONDS)
                        .connectTimeout(20, TimeUnit.SECONDS)
                        .addNetworkInterceptor(httpLoggingInterceptor)
                        .build();

        // ApiService
        Retrofit retrofit =
                new Retrofit.Builder()
                        .baseUrl(ServerConfig.getServerBaseUrl())
                        .client(okHttpClient)
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

        apiService = retrofit.create(ApiService.class);
    }

    // 获取配置
    public Observable<ResponseBody> fetchConfig(String path, String productId, String configNames, String client) {
        return apiService.fetchConfig(path, productId, configNames, client);
    }

    // 提交反馈
    public Observable<ResponseBody> submitFeedback(String path, String pid, String contact, String detail, String versionName, String versionCode, String type, String devInfo) {
        return apiService.submitFeedback(path, pid, contact, detail, versionName, versionCode, type, devInfo);
    }
}

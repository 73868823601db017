package com.calnozo.fit.engine.api;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

interface ApiService {

    // 获取远程配置
    @GET
    Observable<ResponseBody> fetchConfig(@Url String path, @Query("product_id") String productId, @Query("config_names") String configNames, @Query("client") String client);

    // 提交反馈
    @FormUrlEncoded
    @POST
    Observable<ResponseBody> submitFeedback(@Url String path, @Query("pid") String pid, @Query("contact") String contact, @Field("detail") String detail, @Query("versionname") String versionName, @Query("versioncode") String versionCode, @Query("type") String type, @Field("devinfo") String devInfo);
}

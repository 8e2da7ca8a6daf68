package com.zenvora.zhuanba.framework.library.http.api;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * retrofit网络请求接口
 */
public interface ApiService {
    /**
     * get请求
     */
    @GET
    <T> Call<ResponseBody> get(@Url String url, @QueryMap Map<String, Object> map);

    /**
     * post请求
     */
    @POST
    @FormUrlEncoded
    <T> Call<ResponseBody> post(@Url String url, @FieldMap Map<String, Object> map);


}

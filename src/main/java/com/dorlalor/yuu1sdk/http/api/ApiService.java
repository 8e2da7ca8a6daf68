/*
 * Retrofit interface whose two calls take the URL per request and return the raw, unparsed
 * response body; GET sends the map as query parameters, POST sends it as form fields.
 */
package com.dorlalor.yuu1sdk.http.api;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {

    @GET
    <T> Call<ResponseBody> get(@Url String url, @QueryMap Map<String, Object> data);


    @FormUrlEncoded
    @POST
    <T> Call<ResponseBody> post(@Url String url, @FieldMap Map<String, Object> data);
}

/*
 * Declares two Retrofit calls, a GET and a JSON POST. Each takes its full address per call through
 * @Url and returns the raw, unparsed response body.
 */
package com.dramerix.btbox.request.retrofit;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Describe: Retrofit基础api接口
 */
public interface RetrofitBaseApi {
    @GET
    Call<ResponseBody> get(@Url String url);

    @Headers("Content-Type: application/json")
    @POST
    Call<ResponseBody> post(@Url String url, @Body RequestBody body);
}

/*
 * Sends requests through RetrofitBaseApi and reports the outcome of each to an IRequestCallBack.
 * get and post call onStart, build a Call and pass it to request, which enqueues it and records it
 * so cancel can stop every pending call. Before that, post adds a token to the parameters
 * depending on the address, turns the parameters into JSON, and appends a signature of that JSON
 * to the address.
 */
package com.dramerix.btbox.request.retrofit;

import android.text.TextUtils;

import com.dramerix.btbox.helper.LoginHelper;
import com.dramerix.btbox.other.config.Constants;
import com.dramerix.btbox.other.union.DesTool;
import com.dramerix.btbox.other.union.WanSdkHelper;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.Base.IRequestCallBack;
import com.dramerix.btbox.request.Base.IRequestManager;
import com.dramerix.btbox.request.WanApi;
import com.dramerix.btbox.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Describe: 请求管理者,用于对请求的统一处理
 */
public class RetrofitRequestManager extends IRequestManager {
    /**
     * Holds the calls enqueued by this instance so cancel can walk them; cancel then clears the
     * list and sets it to null.
     */
    List<Call<ResponseBody>> requestList = new ArrayList<>();

    /**
     * Returns a new manager each time, so cancel on one instance touches only the calls made
     * through that instance.
     */
    public static RetrofitRequestManager getInstance() {
        return new RetrofitRequestManager();
    }

    public void request(final Call<ResponseBody> call, final IRequestCallBack callBack) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit gives non-2xx responses a null body, so those reach neither onSuccess
                // nor onError, and a failed body read is only printed. onComplete below runs in
                // every case.
                if (!call.isCanceled() && response.body() != null) {
                    if (callBack != null) {
                        try {
                            callBack.onSuccess(response.body().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (callBack != null) {
                    callBack.onComplete();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                if (!call.isCanceled() && callBack != null){
                    // The code passed on is the throwable's hashCode, not an HTTP status.
                    callBack.onError(new ErrorRequest(t.hashCode(), t.getMessage()));
                }
                if (callBack != null) {
                    callBack.onComplete();
                }
            }
        });
        requestList.add(call);
    }

    @Override
    public void get(String url, IRequestCallBack callBack) {
        if (callBack != null) {
            callBack.onStart();
        }
        Call<ResponseBody> call = RetrofitUtils.getInstance().getApi().get(url);
        request(call, callBack);
    }

    @Override
    public void post(String url, Map<String, Object> params, IRequestCallBack callBack) {
        if (callBack != null) {
            callBack.onStart();
        }
        // If the address contains WanApi.BASE_URL the login token is added, and if it contains
        // Constants.API_BASE the SDK token is added. An existing token key is never replaced, so
        // when both match, the login token wins because it is added first.
        String sdk_token = WanSdkHelper.getInstance().getInit_token();
        //用户自己的token
        String token = LoginHelper.getInstance().getInitToken();
        //wan接口添加token
        if (!TextUtils.isEmpty(token) && url.contains(WanApi.BASE_URL)) {
            if (params == null) {
                params = new HashMap<>();
            }
            if (!params.containsKey("token")){
                params.put("token", token);
            }
        }
        //sdk接口添加token
        if (!TextUtils.isEmpty(sdk_token) && url.contains(Constants.API_BASE)) {
            if (params == null) {
                params = new HashMap<>();
            }
            if (!params.containsKey("token")){
                params.put("token", sdk_token);
            }
        }
        // The signature is taken over the same JSON string that is sent as the body. Addresses
        // containing game/testparams are sent unsigned.
        String paramsString = JsonUtils.mapToJsonString(params);
        //除测试接口外,在地址后附加参数签名
        if (!url.contains("game/testparams")) {
            String sign = DesTool.getSign(paramsString);
            url = url + "?sign=" + sign;
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("Content-Type: application/json"), paramsString);
        Call<ResponseBody> call = RetrofitUtils.getInstance().getApi().post(url, requestBody);
        request(call, callBack);
    }

    @Override
    public void cancel() {
        if (requestList != null && requestList.size() > 0) {
            for (Call<ResponseBody> call : requestList) {
                call.cancel();
            }
            requestList.clear();
            requestList = null;
        }
    }
}

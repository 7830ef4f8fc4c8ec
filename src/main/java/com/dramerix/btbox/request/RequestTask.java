/*
 * A Builder collects a URL, parameters and a typed RequestCallBack, builds a RequestTask and sends
 * it at once as GET or POST through the manager from RetrofitRequestManager.getInstance(). The
 * transport reports raw JSON to the inner IRequestCallBack, which passes it to handleSuccess. That
 * method parses the response envelope, treats errno 1 as success and turns the data field into the
 * callback's generic type, and otherwise reports an ErrorRequest. Before onError, code 9002 shows
 * a toast and logs the user out, and onComplete is passed on from the transport.
 */
package com.dramerix.btbox.request;

import com.google.gson.Gson;
import com.dramerix.btbox.helper.LoginHelper;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.Base.IRequestCallBack;
import com.dramerix.btbox.request.Base.IRequestManager;
import com.dramerix.btbox.request.Base.RespondBase;
import com.dramerix.btbox.request.retrofit.RetrofitRequestManager;
import com.dramerix.btbox.utils.LogUtils;
import com.dramerix.btbox.utils.ToastUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 每个网络请求都是一个请求项目
 *
 * 创造request时，肯定知道你请求的数据结构，由RequestCallBack确定请求回来的数据结构类
 */
public class RequestTask<T> {
    IRequestManager requestManager = RetrofitRequestManager.getInstance();
    /**基础URL*/
    String url;
    /**请求参数*/
    Map<String, Object> map = new HashMap<>();
    /**请求回调*/
    RequestCallBack<T> requestCallBack;
    /**请求回调类泛型具体类型*/
    Type callBackTye;

    private RequestTask() {}

    public RequestTask(String url) {
        this.url = url;
    }

    /**
     * For an anonymous subclass such as new RequestCallBack<User>(){}, the generic superclass is
     * RequestCallBack<User>, so the first type argument, User, is stored; any non-parameterized
     * type is stored as it is.
     */
    private void setCallBackType(Type type){
        if (type instanceof ParameterizedType) {
            // 返回表示此类型实际类型参数的Type对象的数组。
            this.callBackTye = ((ParameterizedType) type).getActualTypeArguments()[0];
        } else {
            this.callBackTye = type;
        }
    }

    /**
     * Merges into the existing map, so repeated calls add up and a later value replaces an earlier
     * one with the same key.
     */
    protected void setParams(Map<String, Object> map) {
        this.map.putAll(map);
    }

    protected void setCallBack(RequestCallBack<T> requestCallBack) {
        this.requestCallBack = requestCallBack;
    }

    /**
     * Adapter from transport callbacks to this task; onStart is not overridden, so it does
     * nothing.
     */
    IRequestCallBack callBack = new IRequestCallBack() {
        @Override
        public void onSuccess(String json) {
            handleSuccess(json);
        }

        @Override
        public void onError(ErrorRequest error) {
            error(error);
        }

        @Override
        public void onComplete() {
            complete();
        }
    };

    /**
     * Example: for {"errno":1,"data":{...}}, data is parsed into callBackTye and goes to success.
     * For errno 9002, error receives ErrorRequest(9002, msg). Each call ends in exactly one of
     * success or error.
     */
    private void handleSuccess(String json) {
        Exception e = null;
        T success = null;
        ErrorRequest errorRequest = null;
        try {
            Gson gson = new Gson();
            //解析RespondBase
            RespondBase respondBase = gson.fromJson(json,RespondBase.class);
            int code = respondBase.getErrno();
            String msg = respondBase.getMsg();
            if (code == 1) {
                // data is serialised back to JSON so that it can be parsed a second time into the
                // concrete callBackTye.
                String dataJson = gson.toJson(respondBase.getData());
                if (callBackTye != String.class) {
                    //继续解析
                    success = gson.fromJson(dataJson, callBackTye);
                } else {
                    // Unchecked cast; it holds only when T is String, so the caller receives the
                    // data JSON text unparsed.
                    success = (T) dataJson;
                }
            } else {
                errorRequest = new ErrorRequest(code,msg);
            }
        }catch (Exception e1){
            e = e1;
        } finally {
            // A caught exception takes priority over a server error code, so a malformed envelope
            // is reported even though no errno was read.
            if (e != null){
                // The code here is the exception's hash code, not a server errno.
                errorRequest = new ErrorRequest(e.hashCode(),e.getMessage());
                error(errorRequest);
                LogUtils.e("---> " + errorRequest.getMsg());
            } else if (errorRequest != null) {
                error(errorRequest);
                LogUtils.e("---> " + errorRequest.getMsg());
            } else {
                success(success);
            }
        }
    }

    protected void postRequest() {
        requestManager.post(url,map,callBack);
    }

    protected  void getRequest() {
        requestManager.get(url,callBack);
    }

    /**
     * Cancels through the shared manager obtained at construction.
     */
    public void onDestroy() {
        requestManager.cancel();
    }

    protected void success(T t) {
        if (requestCallBack != null){
            requestCallBack.onSuccess(t);
        }
    }

    /**
     * 错误码为9002时先提示并登出，再回调onError
     */
    protected void error(ErrorRequest error) {
        // The toast and logout run before onError, so the caller's handler sees the logged-out
        // state.
        if (error.getCode() == 9002){
            ToastUtil.show(error.getMsg());
            LoginHelper.getInstance().logout();
        }
        if (requestCallBack != null){
            requestCallBack.onError(error);
        }
    }

    protected void complete() {
        if (requestCallBack != null){
            requestCallBack.onComplete();
        }
    }

    /**
     * Fluent setup; get() and post() build and send in one step and return the task, so the caller
     * can later call onDestroy.
     */
    public static class Builder<T> {

        String url;

        Map<String, Object> params = new HashMap<>();

        RequestCallBack<T> requestCallBack;

        public Builder(String url) {
            this.url = url;
        }

        public Builder<T> setParam(String key, Object o) {
            params.put(key,o);
            return this;
        }

        /**
         * A null map is ignored instead of throwing.
         */
        public Builder<T> setParams(Map<String, Object> params) {
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        public Builder<T> setRequestCallBack(RequestCallBack<T> requestCallBack) {
            this.requestCallBack = requestCallBack;
            return this;
        }

        public RequestTask<T> get() {
            RequestTask<T> t = request();
            t.getRequest();
            return t;
        }

        public RequestTask<T> post() {
            RequestTask<T> t = request();
            t.postRequest();
            return t;
        }

        /**
         * The builder's params are copied entry by entry into the task's own map, so later builder
         * changes do not reach the task. The type is read from the callback's runtime class, so
         * the generic argument must appear on its direct superclass.
         */
        private RequestTask<T> request() {
            RequestTask<T> requestTask = new RequestTask<>(url);
            requestTask.setCallBack(requestCallBack);
            requestTask.setParams(params);
            if (requestCallBack != null) {
                //(ParameterizedType) 泛型类型
                Type type = requestCallBack.getClass().getGenericSuperclass();
                //赋值要解析的实体类Type（RequestCallBack后面跟的是String.class或者bean.class，String.class或其他java类或者自定义类）
                requestTask.setCallBackType(type);
            }
            return requestTask;
        }
    }
}

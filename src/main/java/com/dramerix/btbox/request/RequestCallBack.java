package com.dramerix.btbox.request;

import com.dramerix.btbox.request.Base.ErrorRequest;

/**
 * 网络请求回调,异步
 *
 * @param <T>   请求成功后返回的data数据类型
 */
public abstract class RequestCallBack<T> {
    /**
     * 请求失败
     *
     * @param error 网络请求失败、解析失败或服务器端返回错误码
     */
    protected abstract void onError(ErrorRequest error);

    /**
     * 请求成功
     *
     * @param t 请求返回的data转化后的对象 (当RequestCallBack<String>时，t即data的json字符串)
     */
    protected abstract void onSuccess(T t);

    /**
     * 请求完成 无论成功失败
     */
    protected void onComplete() {
    }
}

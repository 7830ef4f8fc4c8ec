package com.dramerix.btbox.request.Base;

/**
 * 请求回调，onStart与onComplete可按需重写
 */

public abstract class IRequestCallBack {
    /**
     * These are empty defaults. RequestTask's adapter does not override onStart, so it does
     * nothing there.
     */
    public void onStart() {}

    /**
     * 网络请求成功
     *
     * @param string 服务器返回的json，可解析为RespondBase
     */
    public abstract void onSuccess(String string);

    /**
     * 网络请求失败
     *
     * @param error ErrorRequest 类型，请求失败信息
     */
    public abstract void onError(ErrorRequest error);

    public void onComplete() {}
}

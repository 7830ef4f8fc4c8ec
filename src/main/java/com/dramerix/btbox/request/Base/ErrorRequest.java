/*
 * Carries a failed request's server error code and message; the fields are public and also exposed
 * by getters.
 */
package com.dramerix.btbox.request.Base;

/**
 * 请求失败信息：服务端错误码与提示
 */
public class ErrorRequest {
    public int code;
    public String msg;

    public ErrorRequest(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

/*
 * Outer envelope of a server reply: an error number, a message, and the raw JSON data kept for
 * later typed parsing.
 */
package com.dramerix.btbox.request.Base;

import com.google.gson.JsonElement;

/**
 * 服务端返回的外层结构；data原样保留，由RequestTask再解析
 */
public class RespondBase {
    private int errno;
    private String msg;
    private JsonElement data;

    public int getErrno() {
        return errno;
    }

    public String getMsg() {
        return msg;
    }

    public JsonElement getData() {
        return data;
    }
}

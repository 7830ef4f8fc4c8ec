/*
 * Abstract transport contract: GET by URL, POST with a parameter map, results reported through an
 * IRequestCallBack, plus cancel.
 */
package com.dramerix.btbox.request.Base;

import java.util.Map;

/**
 * 定义请求方式
 */

public abstract class IRequestManager {
    public abstract void get(String url, IRequestCallBack callBack);
    public abstract void post(String url, Map<String, Object> params, IRequestCallBack callBack);
    public abstract void cancel();
}

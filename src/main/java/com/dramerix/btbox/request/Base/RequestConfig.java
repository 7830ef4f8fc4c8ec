/*
 * Shared request settings: the base URL copied from WanApi.BASE_URL and a timeout value of 30.
 */
package com.dramerix.btbox.request.Base;

import com.dramerix.btbox.request.WanApi;

/**
 * 请求配置变量，如：超时时间，基础URL
 */

public class RequestConfig {
    public static final String DOMAIN_NAME = WanApi.BASE_URL;
    public static final int TIME_OUT = 30;
}

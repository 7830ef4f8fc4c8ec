/*
 * Builds the SDK endpoint URLs and channel identity values as static constants, resolved through
 * the MetaManager singleton when this class is first initialized; each endpoint path is appended
 * to a base taken from the SDK config asset or a built-in default.
 */
package com.dramerix.btbox.other.config;

public class Constants {
    private Constants() {
    }

    /**
     * API_BASE has to stay declared above the endpoint constants, because static initializers run
     * in textual order and every endpoint concatenates it.
     */
    public static final String API_BASE = MetaManager.instance().getBaseSdkApi();
    public static final String API_SDK_INIT = API_BASE + "game/init";
    public static final String API_SDK_GET_LOGIN_CODE = API_BASE + "user/sendsms/logincode";
    public static final String API_SDK_PHONE_AND_CODE_LOGIN = API_BASE + "user/phonecode/login";
    public static final String API_SDK_PHONE_LOGIN = API_BASE + "user/phone/login";
    public static final String API_SDK_ACCOUNT_LOGIN = API_BASE + "user/username/login";
    public static final String API_SDK_PHONE_BINDING_SMS_CODE = API_BASE + "secure/bind/sms/code";
    public static final String API_SDK_PHONE_BINDING = API_BASE + "secure/bind/phone";
    public static final String API_SDK_AVATAR_UPLOAD = API_BASE + "user/upload/avatar";
    public static final String API_SDK_REMEMBER_TOKEN_LOGIN = API_BASE + "user/phonetoken/login";
    public static final String API_SDK_PAY_CHECK = API_BASE + "pay/canpay";
    public static final String API_SDK_PAY_INIT = API_BASE + "pay/init";
    public static final String API_SDK_PAY_ORDER = API_BASE + "pay/order";
    public static final String API_SDK_REAL_NAME = API_BASE + "secure/verify";

    public static final String GET_GAME_DOWNLOAD_URL = API_BASE + "app/download";

    /**
     * These are read once at class initialization, so channel values that MetaManager would
     * compute differently later are not reflected here.
     */
    public static final String SDK_VERSION = MetaManager.instance().getSdkVersion();
    public static final String SDK_CHANNEL_ID = MetaManager.instance().getChannelId();
    public static final String SDK_CHANNEL_KEY = MetaManager.instance().getChannelKey();

}

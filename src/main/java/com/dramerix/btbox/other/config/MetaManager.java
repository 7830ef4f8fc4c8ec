/*
 * Holds the app's channel and SDK settings in a lazily created singleton, built from three texts
 * read once: a local assets file, an SDK parameters assets file, and channel data from the APK
 * signing block or else a META-INF file. Getters parse JSON values out of these with JsonUtils and
 * cache most of the results in fields. For channel id and key, the meta data overrides the local
 * file, and a JRTT channel name overrides both.
 */
package com.dramerix.btbox.other.config;

import android.text.TextUtils;

import com.dramerix.btbox.WanApplication;
import com.dramerix.btbox.other.jrtt.JrttHelper;
import com.dramerix.btbox.utils.JsonUtils;

public class MetaManager {
    /**
     * Field initializers run before this body whatever their position in the class, so metaContent
     * first holds the META-INF file. It is replaced only when a V2 signing block carries the
     * channel entry. isV2Signature must run first, because it records the path and offset that
     * getV2ChannelValue reads.
     */
    private MetaManager() {
        boolean v2Signature = V2Signature.isV2Signature();
        String v2ChannelValue = V2Signature.getV2ChannelValue();
        if (v2Signature && !TextUtils.isEmpty(v2ChannelValue)) {
            metaContent = v2ChannelValue;
        }
    }

    private static MetaManager metaManager;

    /**
     * Creates the instance on the first call and returns the same object afterwards, so the asset
     * and APK reads happen once per process.
     */
    public static synchronized MetaManager instance() {
        if (metaManager == null) {
            synchronized (MetaManager.class) {
                if (metaManager == null) {
                    metaManager = new MetaManager();
                }
            }
        }
        return metaManager;
    }

    private String localContent = MetaConfig.getConfigContent(LOCAL_FILE_NAME);
    private String sdkInfoContent = MetaConfig.getConfigContent(SDK_PARAMS_FILE);
    private String metaContent = MetaConfig.getMetaConfig(META_FILE_NAME);
    private static final String LOCAL_FILE_NAME = "WanConfig";
    private static final String SDK_PARAMS_FILE = "WanSdkConfig";
    private static final String META_FILE_NAME = "package_config";

    public static final String TYPE_JRTT = "jrtt";

    private static final String STR_LOCAL_CHANNEL_ID = "channelId";
    private static final String STR_LOCAL_CHANNEL_KEY = "channelKey";
    private static final String STR_CHANNEL_ID = "channelAdId";
    private static final String STR_CHANNEL_KEY = "appKey";
    private static final String STR_SDK_TYPE = "sdk";
    private static final String STR_JRTT_APP_ID = "jrtt_app_id";
    private static final String STR_KS_APP_ID = "ks_app_id";
    private static final String STR_KS_APP_NAME = "ks_app_name";
    private static final String STR_GDT_ACTION_ID = "gdt_action_set_id";
    private static final String STR_GDT_APP_SECRET = "gdt_app_screct";
    private static final String STR_SDK_VERSION = "sdkVersion";

    public String getStrValue(String field) {
        return JsonUtils.getStringValue(localContent, field);
    }

    /**
     * Worked precedence: local channelId '10' and meta channelAdId '20' give '20'. A JRTT channel
     * name '30_k' with a non-empty JRTT app id then gives '30'. With no underscore, or nothing
     * after it, the result stays '20'. Only the local read is cached, and the overrides are
     * recomputed on every call.
     */
    public String getChannelId() {
        if (channelId == null) {
            channelId = JsonUtils.getStringValue(localContent, STR_LOCAL_CHANNEL_ID);
        }
        if (!TextUtils.isEmpty(metaContent)) {
            String metaChannelId = JsonUtils.getStringValue(metaContent, STR_CHANNEL_ID);
            channelId = TextUtils.isEmpty(metaChannelId) ? channelId : metaChannelId;
        }
        String channelName = JrttHelper.getChannelName(WanApplication.getContext());
        if (!TextUtils.isEmpty(channelName) && !TextUtils.isEmpty(getJrttAppId()) && channelName.contains("_")) {
            String suffix = channelName.substring(channelName.indexOf("_") + 1);
            if (!TextUtils.isEmpty(suffix)) {
                channelId = channelName.substring(0, channelName.indexOf("_"));
            }
        }
        return channelId;
    }

    /**
     * Same precedence as getChannelId, but the JRTT override keeps everything after the first
     * underscore, so 'a_b_c' gives key 'b_c' while the id becomes 'a'.
     */
    public String getChannelKey() {
        if (channelKey == null) {
            channelKey = JsonUtils.getStringValue(localContent, STR_LOCAL_CHANNEL_KEY);
        }
        if (!TextUtils.isEmpty(metaContent)) {
            String metaChannelKey = JsonUtils.getStringValue(metaContent, STR_CHANNEL_KEY);
            channelKey = TextUtils.isEmpty(metaChannelKey) ? channelKey : metaChannelKey;
        }
        String channelName = JrttHelper.getChannelName(WanApplication.getContext());
        if (!TextUtils.isEmpty(channelName) && !TextUtils.isEmpty(getJrttAppId()) && channelName.contains("_")) {
            String suffix = channelName.substring(channelName.indexOf("_") + 1);
            if (!TextUtils.isEmpty(suffix)) {
                channelKey = channelName.substring(channelName.indexOf("_") + 1);
            }
        }
        return channelKey;
    }

    private String channelId;
    private String channelKey;

    /**
     * Returns an empty string when the SDK params asset is missing; otherwise the parsed value is
     * cached after the first read.
     */
    public String getSdkVersion() {
        if (TextUtils.isEmpty(sdkInfoContent)) {
            return "";
        }
        if (sdkVersion == null) {
            sdkVersion = JsonUtils.getStringValue(sdkInfoContent, STR_SDK_VERSION);
        }
        return sdkVersion;
    }

    public boolean isDebug() {
        if (TextUtils.isEmpty(sdkInfoContent)) {
            return false;
        }
        return JsonUtils.getBooleanValue(sdkInfoContent, "isDebug");
    }

    /**
     * Returns btGateUrl from the SDK params asset when it is present and non-empty, else a
     * built-in default. Nothing is cached, so each call parses the JSON again.
     */
    public String getBaseApi() {
        if (!TextUtils.isEmpty(sdkInfoContent)) {
            String gateUrl = JsonUtils.getStringValue(sdkInfoContent, "btGateUrl");
            if (!TextUtils.isEmpty(gateUrl)) {
                return gateUrl;
            }
        }
        return "https://gate-api.example/v1/";
    }

    public String getBaseSdkApi() {
        if (!TextUtils.isEmpty(sdkInfoContent)) {
            String sdkGateUrl = JsonUtils.getStringValue(sdkInfoContent, "btGateSdkUrl");
            if (!TextUtils.isEmpty(sdkGateUrl)) {
                return sdkGateUrl;
            }
        }

        return "https://sdk-gate-api.example/v1/";
    }

    /**
     * The value is cached only once it is non-empty, so an absent sdk key is looked up again on
     * every call.
     */
    public String getSdkType() {
        if (TextUtils.isEmpty(sdkType) && !TextUtils.isEmpty(metaContent)) {
            sdkType = JsonUtils.getStringValue(metaContent, STR_SDK_TYPE);
        }
        return sdkType;
    }

    private String sdkType;
    private String sdkVersion;

    /**
     * While the SDK type is jrtt, the id is re-read on every call; for any other type the field is
     * never set and null comes back. getChannelId and getChannelKey use a non-empty result here as
     * the switch for the JRTT channel name override.
     */
    public String getJrttAppId() {
        if (!TextUtils.isEmpty(getSdkType()) && getSdkType().equals(TYPE_JRTT)) {
            jrttAppId = JsonUtils.getStringValue(metaContent, STR_JRTT_APP_ID);
        }
        return jrttAppId;
    }

    private String jrttAppId;

    /**
     * This getter and the ones below re-query metaContent while their cached value is empty, so a
     * missing key costs one JSON lookup per call.
     */
    public String getKsAppId() {
        if (TextUtils.isEmpty(ksAppId)) {
            ksAppId = JsonUtils.getStringValue(metaContent, STR_KS_APP_ID);
        }
        return ksAppId;
    }

    private String ksAppId;

    public String getKsAppName() {
        if (TextUtils.isEmpty(ksAppName)) {
            ksAppName = JsonUtils.getStringValue(metaContent, STR_KS_APP_NAME);
        }
        return ksAppName;
    }

    private String ksAppName;

    public String getGdtActionId() {
        if (TextUtils.isEmpty(gdtActionId)) {
            gdtActionId = JsonUtils.getStringValue(metaContent, STR_GDT_ACTION_ID);
        }
        return gdtActionId;
    }

    private String gdtActionId;

    public String getGdtAppSecret() {
        if (TextUtils.isEmpty(gdtAppSecret)) {
            gdtAppSecret = JsonUtils.getStringValue(metaContent, STR_GDT_APP_SECRET);
        }
        return gdtAppSecret;
    }

    private String gdtAppSecret;
}

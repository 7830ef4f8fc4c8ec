/*
 * Setters only append their name and value to a text; toString returns it after the app id and
 * channel.
 */
package com.bytedance.applog;

/**
 * Stand-in for the Toutiao analytics SDK: the init settings, kept for the log.
 */
public class InitConfig {
    private final String appId;
    private final String channel;
    private final StringBuilder settings = new StringBuilder();

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        settings.append(" uriConfig=").append(uriConfig);
    }

    public void setEnablePlay(boolean enable) {
        settings.append(" enablePlay=").append(enable);
    }

    public void setAndroidIdEnabled(boolean enable) {
        settings.append(" androidId=").append(enable);
    }

    public void setImeiEnable(boolean enable) {
        settings.append(" imei=").append(enable);
    }

    public void setAutoTrackEnabled(boolean enable) {
        settings.append(" autoTrack=").append(enable);
    }

    public void setLogEnable(boolean enable) {
        settings.append(" log=").append(enable);
    }

    @Override
    public String toString() {
        return "appId=" + appId + " channel=" + channel + settings;
    }
}

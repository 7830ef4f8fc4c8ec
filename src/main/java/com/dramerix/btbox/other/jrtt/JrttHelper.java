/*
 * Wraps the AppLog SDK to report registration, login and purchase events, and reads the install
 * channel through HumeSDK. The app ID is read from MetaManager once, when the class is first
 * loaded. isTT treats an empty ID as the switch that disables init and every event method. init
 * configures and starts AppLog. The event methods go through GameReportHelper and do not check
 * whether init has run.
 */
package com.dramerix.btbox.other.jrtt;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.hume.readapk.HumeSDK;
import com.dramerix.btbox.other.config.MetaManager;
import com.dramerix.btbox.utils.LogUtils;

/**
 * 头条 数据上报
 */
public class JrttHelper {
    private static final String channel = "JRTT"; // 头条渠道号
    /**
     * Static final, so MetaManager must already hold its values when JrttHelper is first touched;
     * a later change to the configured ID is not seen.
     */
    private static final String appId = MetaManager.instance().getJrttAppId();

    /**
     * 初始化
     */
    public static void init(Context ctx) {
        if (!isTT()) return;
        LogUtils.d("tt init: " + appId);
        // 初始化SDK配置
        final InitConfig config = new InitConfig(appId, channel);
        config.setUriConfig(0); // 设置数据上报地址
        config.setEnablePlay(true); // 是否开启自动 GamePlay 事件上报
        config.setAndroidIdEnabled(false); // 不采集 AndroidId
        config.setImeiEnable(false);// 不采集 IMEI
        config.setAutoTrackEnabled(true); // 开启AutoTrack(无埋点事件)
        config.setLogEnable(true); // 开启日志
        // AppLog启用加密
        AppLog.setEncryptAndCompress(true);
        AppLog.init(ctx, config);
    }

    /**
     * 获取渠道号
     */
    public static String getChannelName(Context ctx) {
        // Not gated by isTT, so the channel is looked up even when AppLog reporting is off.
        String channelName = HumeSDK.getChannel(ctx);
        LogUtils.e("getChannelKey channelName = " + channelName);
        return channelName;
    }

    /**
     * 是否使用头条
     */
    private static boolean isTT() {
        return !TextUtils.isEmpty(appId);
    }

    /**
     * 注册
     */
    public static void register() {
        if (!isTT()) return;
        LogUtils.d("tt register ");
        GameReportHelper.onEventRegister("platform", true);
    }

    /**
     * 登录
     */
    public static void login() {
        if (!isTT()) return;
        LogUtils.d("tt login ");
        GameReportHelper.onEventLogin("platform", true);
    }


    /**
     * 设置付费事件
     *
     * @param isSuccess 是否付费成功
     * @param amount  付费金额
     */
    public static void pay(boolean isSuccess, int amount) {
        if (!isTT()) return;
        LogUtils.d("tt pay: " + amount);
        // Only the success flag and the amount vary. The item fields and order number are empty
        // and the quantity is fixed at 1. The amount is passed as given, with no scaling by 100 as
        // the GDT helper does.
        GameReportHelper.onEventPurchase(
                "",  // 商品类型
                "", // 商品ID
                "",  // 商品名称
                1,  // 数量
                "",  // 订单编号
                "¥",   // 单位：货币单位
                isSuccess,  // 是否付费成功还是发起付费
                amount  // 金额
        );
    }

}

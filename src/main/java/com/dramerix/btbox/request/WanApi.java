/*
 * Central list of endpoint URLs. BASE_URL is read once from MetaManager when the class is
 * initialised, and every URL constant is BASE_URL plus a relative path. The four RECOMMEND_OF_
 * values are the only bare keys that are not joined to a base. Because each value comes from
 * concatenating a runtime value, none of them is a compile-time constant. All are computed in
 * declaration order during class initialisation, after BASE_URL. RequestConfig.DOMAIN_NAME copies
 * BASE_URL, so it also reflects MetaManager's state at that moment. The constants are grouped by
 * feature: games, articles, messages, support, recycling, login and payment, tasks, coupons,
 * bills, points mall, rebates, gifts and VIP.
 */
package com.dramerix.btbox.request;

import com.dramerix.btbox.other.config.MetaManager;

/**
 * 基础URL配置
 */

public class WanApi {
    /**
     * This is evaluated once, at class initialisation, so a later change in MetaManager does not
     * update it or any URL built from it. Paths are appended with no separator, so the base must
     * end with one. For example, a base "B/" gives "B/search/tips" for SEARCH_TIPS, while a base
     * "B" would give "Bsearch/tips". Being declared first matters: the constants below read
     * BASE_URL during the same static initialisation, and they see its value only because it is
     * assigned before them.
     */
    public static final String BASE_URL = MetaManager.instance().getBaseApi();

    /**精选*/
    public static final String RECOMMEND_OF_CHOSEN = "tuijian-jingxuan";
    /**仙侠*/
    public static final String RECOMMEND_OF_XIAN = "tuijian-xianxia";
    /**卡牌*/
    public static final String RECOMMEND_OF_CARD = "tuijian-card";
    /**排行*/
    public static final String RECOMMEND_OF_RANK = "tuijian-ranking";

    /**
     * Unlike the RECOMMEND_OF_ keys above, this one is a full URL. Nothing in WanApi joins those
     * keys to this endpoint, so code that combines them has to do it itself.
     */
    public static final String RECOMMEND_BASE = BASE_URL + "page";

    /** 新人礼包 */
    public static final String WELFARE_FOR_NEW_USER = BASE_URL + "task/newcomerwelfare";

    /**搜索提示 */
    public static final String SEARCH_TIPS = BASE_URL + "search/tips";
    /** 游戏分类列表 */
    public static final String GET_GAME_TYPES = BASE_URL + "app/tag/list";
    /**
     * 根据标签id获取游戏列表
     */
    public static final String GET_GAME_BY_TYPE_ID = BASE_URL + "app/tag";

    /**游戏详情*/
    public static final String GAME_DETAIL = BASE_URL + "app/detail";

    /**游戏详情动态推荐接口*/
    public static final String GAME_LIKE = BASE_URL + "app/recommend";

    /** 搜索游戏*/
    public static final String GAME_SEARCH = BASE_URL + "search/app";

    /** 热门游戏分类列表*/
    public static final String HOT_GAME_TYPE = BASE_URL + "app/tag/hot/list";

    /**开服表*/
    public static final String GAME_SERVER_OPEN = BASE_URL + "server/plan/latest";

    /**游戏打分*/
    public static final String GAME_SET_SCORE = BASE_URL + "score/user";

    /**获取用户安装的app列表* */
    public static final String GET_GAME_INSTALLED = BASE_URL + "app/my";

    /** 资讯分类列表 */
    public static final String ARTICLE_CATE_TYPE = BASE_URL + "article/cate-type/list";

    /** 分类资讯列表 */
    public static final String ARTICLE_LIST_OF_CATE_TYPE = BASE_URL + "article";

    /** 文章详情 */
    public static final String ARTICLE_DETAIL = BASE_URL + "article/detail";

    /**消息列表*/
    public static final String MESSAGE_LIST = BASE_URL + "msg/list";
    /**消息详情*/
    public static final String MESSAGE_DETAIL = BASE_URL + "msg/detail";
    /**每日开服表*/
    public static final String SERVER_PLAN_DAILY = BASE_URL + "server/plan/daily";

    /** 客服中心基本信息 */
    public static final String CUSTOMER_SERVICE_INFO = BASE_URL + "service/info";
    /** 常见问题列表 */
    public static final String QUESTION_LIST = BASE_URL + "faq/list";

    /** 回收页面首页数据 */
    public static final String RECYCLE_HOME = BASE_URL + "recycle/home";
    /** 回收游戏列表 */
    public static final String RECYCLE_APPS = BASE_URL + "recycle/apps";
    /** 回收记录 */
    public static final String RECYCLE_APPLY_LOG = BASE_URL + "recycle/apply/log";
    /** 积分记录 */
    public static final String RECYCLE_POINT_LOG = BASE_URL + "recycle/point/log";

    /** 初始化 */
    public static final String BOX_INIT = BASE_URL + "game/init";
    /** 登陆 */
    public static final String BOX_LOGIN = BASE_URL + "auth/login";
    /** 币充值页面信息 */
    public static final String BOX_PAY_COIN_INIT = BASE_URL + "pay/coin";
    /** 点卡充值页面信息 */
    public static final String BOX_PAY_CARD_INIT = BASE_URL + "pay/card";
    /** 点卡已兑换游戏列表 */
    public static final String BOX_PAY_CARD_LIST = BASE_URL + "pay/cards";
    /** 修改个人信息 */
    public static final String UPDATE_USER_INFO = BASE_URL + "user/info";

    /** 签到 天数*/
    public static final String SIGN_LIST = BASE_URL + "task/signinconfig";
    /** 签到 */
    public static final String SIGN = BASE_URL + "task/signin";
    /** 任务列表 */
    public static final String TASK_LIST = BASE_URL + "task/newbie";
    /** 执行任务 */
    public static final String TASK_DO = BASE_URL + "task/do";

    /**点券列表*/
    public static final String CASH_COUPON_LIST_GAME = BASE_URL + "cashcoupon";
    /**个人代金券*/
    public static final String CASH_COUPON_LIST_MINE = BASE_URL + "cashcoupon/my";
    /**领取代金券*/
    public static final String CASH_COUPON_GET = BASE_URL + "cashcoupon/collection";

    /**用户账单流水*/
    public static final String USER_BILL = BASE_URL + "me/bill-logs";
    /**币相关流水*/
    public static final String CURRENCY_BILL = BASE_URL + "me/coin-logs";
    /**点卡相关流水*/
    public static final String CURRENCY_RECORD = BASE_URL + "me/card-logs";

    /**获取问题*/
    public static final String GET_QUESTION = BASE_URL + "task/question";
    /**回答问题*/
    public static final String ANSWER_THE_QUESTION = BASE_URL + "task/question/answer";

    //积分商城列表
    public static final String INTEGRAL_MARKET_LIST = BASE_URL + "pointsmall";
    //积分兑换
    public static final String INTEGRAL_MARKET_EXCHANGE = BASE_URL + "pointsmall/get";
    //积分记录列表
    public static final String INTEGRAL_RECORD_LIST = BASE_URL + "me/integral-logs";

    //充值返利列表
    public final static String REBATE_LIST = BASE_URL + "rebateactivity";
    //充值返利明细
    public final static String REBATE_DETAIL = BASE_URL + "rebateactivity/show";
    //新充值发放列表
    public final static String CHARGE_DELIVERY = BASE_URL + "rechargedelivery";

    //新充值发放明细
    public final static String CHARGE_DELIVERY_DETAIL = BASE_URL + "rechargedelivery/show";
    //新充值发放历史
    public final static String CHARGE_DELIVERY_RECORD = BASE_URL + "rechargedeliverylog";
    //新充值发放历史明细
    public final static String CHARGE_DELIVERY_RECORD_DETAIL = BASE_URL + "rechargedeliverylog/show";

    /**礼包活动列表*/
    public static final String GIFT_GAME = BASE_URL + "gift";
    /**我的礼包列表*/
    public static final String GIFT_MINE = BASE_URL + "gift/my";
    /**领取礼包*/
    public static final String GIFT_GET = BASE_URL + "gift/get";

    /**VIP信息*/
    public static final String VIP_INFO = BASE_URL + "svip/card";
    /**VIP任务信息*/
    public static final String VIP_TASK = BASE_URL + "svip/task/desc";

    /** 游戏列表 */
    public static final String GAME_LIST = BASE_URL + "app/bt/simplelist";

    /** 活动信息 */
    public static final String ACTIVITY_INFO = BASE_URL + "activity";
    /**微信绑定*/
    public static final String WECHAT_BINDING = BASE_URL + "user/wechat-info";

}

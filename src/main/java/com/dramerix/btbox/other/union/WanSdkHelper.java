/*
 * Drives the box's SDK backend through RequestTask posts. init sends device and app details and
 * keeps the returned code, token and policy links; the login methods send credentials and keep the
 * phone and remember token for later auto login; pay chains a money check, a pay init that shows a
 * method dialog, and an order whose returned url opens in a web dialog. State is split between
 * fields of the single instance and SpUtil preferences, so what init or login writes outlives a
 * restart and is read back by the getters. Results reach callers only through the three nested
 * callback interfaces.
 */
package com.dramerix.btbox.other.union;

import android.app.Activity;
import android.text.TextUtils;

import com.dramerix.btbox.other.EventCountUtil;
import com.dramerix.btbox.other.config.Constants;
import com.dramerix.btbox.other.oaid.OaidHelper;
import com.dramerix.btbox.other.union.bean.DataPayInit;
import com.dramerix.btbox.other.union.bean.DataPayMethod;
import com.dramerix.btbox.other.union.bean.SdkPayInfo;
import com.dramerix.btbox.other.union.bean.SdkUserInfo;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.ui.DialogPayMethodChoose;
import com.dramerix.btbox.utils.AppUtil;
import com.dramerix.btbox.utils.JsonUtils;
import com.dramerix.btbox.utils.SpUtil;
import com.dramerix.btbox.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class WanSdkHelper {

    /**
     * Raw JSON of the last successful init response; stays null in this process until init
     * succeeds.
     */
    public String initInfo;
    /**
     * Code and token parsed from the init response; empty until init succeeds in this process, so
     * the getters fall back to the copies kept in preferences.
     */
    private String init_code;
    private String init_token;
    /**
     * Set true on init success and false on init failure.
     */
    private boolean isInit = false;


    /**
     * Returns the one shared instance; the holder class is loaded, and the instance built, on the
     * first call.
     */
    public static WanSdkHelper getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM initialises this class once, so no locking is needed to create
     * INSTANCE.
     */
    private static class SingletonHolder{
        private static final WanSdkHelper INSTANCE = new WanSdkHelper();
    }

    private WanSdkHelper(){

    }

    /**
     * Prefers the in-memory value and falls back to the one stored by setSdkData; on a first
     * install both are empty and "" is returned.
     */
    public String getInit_code(){
        if (!TextUtils.isEmpty(init_code)){
            return init_code;
        }else {
            return (String) SpUtil.get("wan_sdk_code","");
        }
    }

    /**
     * Same fallback as getInit_code, using the stored token key.
     */
    public String getInit_token(){
        if (!TextUtils.isEmpty(init_token)){
            return init_token;
        }else {
            return (String)SpUtil.get("wan_sdk_token","");
        }
    }

    /**
     * sdk 初始化，上报设备信息并保存服务端返回的初始化数据
     */
    public void init(OnSdkInitCallBack sdkInitCallBack){
        // A fresh map per call; the code sent is whatever an earlier init stored, or "" on a first
        // install.
        Map<String,Object> params = new HashMap<>();
        params.put("code",getInit_code());
        params.put("channel_ad_id", Constants.SDK_CHANNEL_ID);
        params.put("oaid", OaidHelper.getInstance().getOaid());
        params.put("mac",SpUtil.getPhoneMac());
        params.put("imei",SpUtil.getPhoneIMei());
        params.put("brand", SpUtil.getPhoneBrand());
        params.put("model", SpUtil.getPhoneModel());
        params.put("net_type", SpUtil.getPhoneNetType());
        params.put("game_version", AppUtil.getVersionName());
        params.put("game_version_code",AppUtil.getVersionCode());
        params.put("sdk_version", Constants.SDK_VERSION);
        params.put("os_version",SpUtil.getPhoneApi());
        params.put("random_id", SpUtil.getPhoneRandomId());
        params.put("position","bt");
        new RequestTask
                .Builder<String>(Constants.API_SDK_INIT)
                .setParams(params)
                .setRequestCallBack(new RequestCallBack<String>() {

                    @Override
                    protected void onSuccess(String response) {
                        // Data is stored before the caller's callback runs, so getInit_code or
                        // getInit_token called from inside onSuccess already see the new values.
                        isInit = true;
                        setSdkData(response);
                        if (sdkInitCallBack!=null){
                            sdkInitCallBack.onSuccess(response);
                        }
                    }

                    @Override
                    protected void onError(ErrorRequest error) {
                        // Failure leaves the previously cached code, token and links untouched.
                        isInit = false;
                        if (sdkInitCallBack!=null){
                            sdkInitCallBack.onError(error.getMsg());
                        }
                    }
                })
                .post();
    }

    /**
     * Parses the init JSON and overwrites both the fields and their stored copies; a key missing
     * from the response replaces the old value with whatever JsonUtils returns for it.
     */
    private void setSdkData(String initInfo) {
        this.initInfo = initInfo;
        init_code = JsonUtils.getStringValue(initInfo,"code");
        init_token = JsonUtils.getStringValue(initInfo,"token");

        // Persisted so the getters can still answer after a restart, before init runs again.
        SpUtil.put("wan_sdk_code",init_code);
        SpUtil.put("wan_sdk_token",init_token);

        // Policy links are only stored here, not kept in fields; readers take them from
        // preferences.
        String privacy_url = JsonUtils.getStringValue(initInfo, "privacy_url");
        String agreement_url = JsonUtils.getStringValue(initInfo, "agreement_url");

        SpUtil.put("wan_sdk_privacy_url",privacy_url);
        SpUtil.put("wan_sdk_agreement_url",agreement_url);
    }

    /**
     * 获取登录验证码
     * @param phone 手机号
     * @param callBack 回调
     */
    public void getLoginCode(String phone, RequestCallBack<String> callBack){
        // No phone check here, unlike login; the caller's callback receives the raw response or
        // error.
        new RequestTask.Builder<String>(Constants.API_SDK_GET_LOGIN_CODE)
                .setParam("phone",phone)
                .setRequestCallBack(callBack)
                .post();
    }

    /**
     * 获取绑定验证码
     * @param phone 手机号
     * @param callBack 回调
     */
    public void getBindingCode(String phone, RequestCallBack<String> callBack){
        // Same request shape as getLoginCode, posted to the binding endpoint.
        new RequestTask.Builder<String>(Constants.API_SDK_PHONE_BINDING_SMS_CODE)
                .setParam("phone",phone)
                .setRequestCallBack(callBack)
                .post();
    }

    /**
     * 手机号+验证码登录
     * @param phone 手机号
     * @param code 验证码
     * @param sdkLoginCallBack 回调
     */
    public void login(String phone, String code, OnSdkLoginCallBack sdkLoginCallBack){
        // Validation failures only show a toast and return, so sdkLoginCallBack is never called in
        // these cases.
        if (TextUtils.isEmpty(phone)){
            ToastUtil.show("手机号不能为空");
            return;
        }

        if (TextUtils.isEmpty(code)){
            ToastUtil.show("验证码不能为空");
            return;
        }

        // Both outcomes go through the shared helpers, so every login path records the phone,
        // remember token and analytics in the same way.
        new RequestTask.Builder<SdkUserInfo>(Constants.API_SDK_PHONE_AND_CODE_LOGIN)
                .setParam("phone",phone)
                .setParam("code",code)
                .setRequestCallBack(new RequestCallBack<SdkUserInfo>() {
                    @Override
                    protected void onSuccess(SdkUserInfo response) {
                        sdkLoginSuccess(response,sdkLoginCallBack);
                    }

                    @Override
                    protected void onError(ErrorRequest error) {
                        sdkLoginError(error.getMsg(),sdkLoginCallBack);
                    }
                })
                .post();
    }

    /**
     * 用户名、密码登录，记住服务端返回的远程登录token与手机号
     * @param account 账号
     * @param password 密码
     * @param sdkLoginCallBack 回调
     */
    public void loginAccount(String account, String password, OnSdkLoginCallBack sdkLoginCallBack){
        // No empty checks here; empty account or password values are posted as given.
        new RequestTask.Builder<SdkUserInfo>(Constants.API_SDK_ACCOUNT_LOGIN)
                .setParam("username",account)
                .setParam("password",password)
                .setRequestCallBack(new RequestCallBack<SdkUserInfo>() {
                    @Override
                    protected void onSuccess(SdkUserInfo response) {
                        // The account name is kept only after a successful login, and setUserName
                        // ignores an empty name.
                        setUserName(account);
                        // 有手机号时下次用remember_token登录，只有未绑定手机的账号需记住密码
                        setPassword(account,TextUtils.isEmpty(response.getPhone()) ? password : "");
                        sdkLoginSuccess(response,sdkLoginCallBack);
                    }

                    @Override
                    protected void onError(ErrorRequest error) {
                        sdkLoginError(error.getMsg(),sdkLoginCallBack);
                    }
                })
                .post();
    }

    /**
     * sdk授权登录，获取到sdk token 之后
     * @param accessToken sdk 授权token
     * @param sdkLoginCallBack 回调
     */
    public void phoneLogin(String accessToken, OnSdkLoginCallBack sdkLoginCallBack){
        // An empty token stops here with a toast and no callback.
        if (TextUtils.isEmpty(accessToken)){
            ToastUtil.show("sdkToken不能为空");
            return;
        }

        new RequestTask.Builder<SdkUserInfo>(Constants.API_SDK_PHONE_LOGIN)
                .setParam("access_token",accessToken)
                .setRequestCallBack(new RequestCallBack<SdkUserInfo>() {
                    @Override
                    protected void onSuccess(SdkUserInfo response) {
                        sdkLoginSuccess(response,sdkLoginCallBack);
                    }

                    @Override
                    protected void onError(ErrorRequest error) {
                        sdkLoginError(error.getMsg(),sdkLoginCallBack);
                    }
                })
                .post();
    }

    /**
     * 手机号+remember_token 登录
     * @param phone 手机号
     * @param rememberToken token
     * @param sdkLoginCallBack 回调
     */
    public void phoneRememberTokenLogin(String phone, String rememberToken, OnSdkLoginCallBack sdkLoginCallBack){
        // Both checks return without calling the callback, so the caller must not rely on a reply
        // when phone or token is empty.
        if (TextUtils.isEmpty(phone)){
            ToastUtil.show("phone 不能为空");
            return;
        }

        if (TextUtils.isEmpty(rememberToken)){
            ToastUtil.show("remember_token 不能为空");
            return;
        }

        // This pairs with the phone and token stored by sdkLoginSuccess, which callers can read
        // back through getBoxPhone and getBoxRememberToken.
        new RequestTask.Builder<SdkUserInfo>(Constants.API_SDK_REMEMBER_TOKEN_LOGIN)
                .setParam("remember_token", rememberToken)
                .setParam("phone",phone)
                .setRequestCallBack(new RequestCallBack<SdkUserInfo>() {
                    @Override
                    protected void onSuccess(SdkUserInfo response) {
                        sdkLoginSuccess(response,sdkLoginCallBack);
                    }

                    @Override
                    protected void onError(ErrorRequest error) {
                        sdkLoginError(error.getMsg(),sdkLoginCallBack);
                    }
                })
                .post();
    }

    /**
     * The phone from the response wins; when it is empty the stored box phone is used. For
     * example, a response phone "" with a stored phone P keeps P and saves the new remember token
     * under P. If both are empty, nothing is saved.
     */
    private void sdkLoginSuccess(SdkUserInfo userInfo, OnSdkLoginCallBack sdkLoginCallBack){
        if (userInfo!=null){
            String boxPhone = getBoxPhone();
            if (!TextUtils.isEmpty(userInfo.getPhone())){
                boxPhone = userInfo.getPhone();
            }

            if(!TextUtils.isEmpty(boxPhone)){
                setBoxPhone(boxPhone);
                // The remember token is stored under the phone string itself as the key, replacing
                // any earlier token for that phone.
                setBoxRememberToken(boxPhone, userInfo.getRemember_token());
            }

            // New users count as a registration event, all others as a login event, both keyed by
            // the user id as text.
            String userId = String.valueOf(userInfo.getUserid());
            if(userInfo.isNewUser()){
                EventCountUtil.register(userId);
            }else {
                EventCountUtil.login(userId);
            }
        }

        // The callback still runs when userInfo is null and receives null.
        if (sdkLoginCallBack!=null){
            sdkLoginCallBack.onSuccess(userInfo);
        }
    }

    private void sdkLoginError(String msg, OnSdkLoginCallBack sdkLoginCallBack){
        if (sdkLoginCallBack!=null){
            sdkLoginCallBack.onError(msg);
        }
    }

    /**
     * Name from the last successful account login, or "" if none.
     */
    public String getUserName(){
        return (String) SpUtil.get("box_userName","");
    }

    public void setUserName(String userName){
        if (TextUtils.isEmpty(userName)){
            return;
        }

        SpUtil.put("box_userName",userName);
    }

    /**
     * The key is built per account; account "abc" uses the key "box_password_abc".
     */
    public void setPassword(String account,String password){
        SpUtil.put("box_password_" + account,password);
    }

    /**
     * Returns "" when no password was kept for the account or when a phone-bound login cleared it.
     */
    public String getPassword(String account){
        return (String) SpUtil.get("box_password_" + account,"");
    }

    public String getBoxPhone(){
        return (String) SpUtil.get("box_phone","");
    }

    public void setBoxPhone(String phone){
        if (TextUtils.isEmpty(phone)){
            return;
        }

        SpUtil.put("box_phone",phone);
    }

    /**
     * Reads with the phone as the key, so it must be given the same phone that setBoxRememberToken
     * used.
     */
    public String getBoxRememberToken(String phone){
        return (String) SpUtil.get(phone,"");
    }

    public void setBoxRememberToken(String phone,String rememberToken){
        SpUtil.put(phone, rememberToken);
    }

    /**
     * sdk 支付
     * @param activity activity
     * @param payInfo 支付参数
     * @param payCallBack 回调
     */
    public void pay(Activity activity, SdkPayInfo payInfo, OnSdkPayCallBack payCallBack){
        // With no callback the method returns silently; a zero amount is reported as an error. Any
        // other amount, negative included, goes on to the check.
        if (payCallBack==null || payInfo.getProduct_money()==0){
            if (payCallBack!=null){
                payCallBack.onError("金额不能为0");
            }
            return;
        }

        // Only a successful check moves on to payInit; a failed check both shows a toast and
        // reports the message.
        new RequestTask.Builder<String>(Constants.API_SDK_PAY_CHECK)
                .setParam("money",payInfo.getProduct_money())
                .setRequestCallBack(new RequestCallBack<String>() {
                    @Override
                    protected void onSuccess(String response) {
                        payInit(activity,payInfo,payCallBack);
                    }

                    @Override
                    protected void onError(ErrorRequest error) {
                        ToastUtil.show(error.getMsg());
                        payCallBack.onError(error.getMsg());
                    }
                })
                .post();
    }

    /**
     * Requests the pay methods for this amount and coupon, then lets the user pick one in a
     * dialog.
     */
    private void payInit(Activity activity,SdkPayInfo payInfo,OnSdkPayCallBack payCallBack){
        new RequestTask.Builder<DataPayInit>(Constants.API_SDK_PAY_INIT)
                .setParam("product_money",payInfo.getProduct_money())
                .setParam("coupon_id",payInfo.getCoupon_id())
                .setRequestCallBack(new RequestCallBack<DataPayInit>() {
                    @Override
                    protected void onSuccess(DataPayInit response) {
                        // The dialog is given the amount and the server's pay list; each choice
                        // starts an order.
                        DialogPayMethodChoose methodChoose = new DialogPayMethodChoose(activity,payInfo.getProduct_money(),response.getPay_list());
                        methodChoose.setOnMethodChooseListener(new DialogPayMethodChoose.OnMethodChooseListener() {
                            @Override
                            public void onChoose(DataPayMethod method) {
                                // The wrapper closes the dialog before forwarding, so it is
                                // dismissed whichever outcome the order flow reports.
                                getOrder(activity, payInfo, method, new OnSdkPayCallBack() {
                                    @Override
                                    public void onSuccess(String response) {
                                        methodChoose.dismiss();
                                        payCallBack.onSuccess(response);
                                    }

                                    @Override
                                    public void onError(String error) {
                                        methodChoose.dismiss();
                                        payCallBack.onError(error);
                                    }
                                });
                            }
                        });
                        methodChoose.show();
                    }

                    @Override
                    protected void onError(ErrorRequest error) {
                        if (payCallBack!=null){
                            payCallBack.onError(error.getMsg());
                        }
                    }
                })
                .post();
    }

    /**
     * A null method reports an error and sends no request; when called from the dialog this also
     * closes it through the wrapper.
     */
    public void getOrder(Activity activity, SdkPayInfo payInfo, DataPayMethod method, OnSdkPayCallBack payCallBack){
        if (method == null){
            if (payCallBack!=null){
                payCallBack.onError("下单失败，参数有误");
            }
            return;
        }

        // Pay type and config id are added to the map that payInfo supplies, alongside its own
        // order fields.
        Map<String, Object> params = payInfo.getMap();
        params.put("pay_type",method.getPay_type());
        params.put("pay_config_id", method.getPay_config_id());
        new RequestTask.Builder<String>(Constants.API_SDK_PAY_ORDER)
                .setParams(params)
                .setRequestCallBack(new RequestCallBack<String>() {
                    @Override
                    protected void onSuccess(String response) {
                        // The order response gives the page to open; the referer header is sent
                        // only when the response has a non-empty referer, otherwise headers stays
                        // null.
                        String requestUrl = JsonUtils.getStringValue(response, "url");
                        String referer = JsonUtils.getStringValue(response, "referer");
                        Map<String, String> headers = null;
                        if (!TextUtils.isEmpty(referer)){
                            headers = new HashMap<>();
                            headers.put("referer",referer);
                        }

                        // The caller's callback is handed on, so the payment result comes back
                        // from the web dialog rather than from this request.
                        PayWebDialog.getInstance(activity,requestUrl,headers,payCallBack);
                    }

                    @Override
                    protected void onError(ErrorRequest error) {
                        if (payCallBack!=null){
                            payCallBack.onError(error.getMsg());
                        }
                    }
                })
                .post();
    }

    /**
     * Init result: the raw response JSON on success, the server's message on failure.
     */
    public interface OnSdkInitCallBack{
        void onSuccess(String data);
        void onError(String msg);
    }

    /**
     * Login result: the parsed user, which can be null, or an error message.
     */
    public interface OnSdkLoginCallBack{
        void onSuccess(SdkUserInfo data);
        void onError(String msg);
    }

    /**
     * Pay result: a message on success or failure.
     */
    public interface OnSdkPayCallBack{
        void onSuccess(String msg);
        void onError(String msg);
    }
}

/*
 * Shows and submits the user's real-name verification, taking a name and an ID card number. When
 * the stored user data already marks the user as verified, initData fills both fields masked and
 * locked. Otherwise the user types them, and the submit button posts them to the server. A
 * successful post locks the form with the submitted values and asks LoginHelper to refresh the
 * stored user data.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.base.BaseActivity;
import com.dramerix.btbox.bean.UserInfo;
import com.dramerix.btbox.helper.LoginHelper;
import com.dramerix.btbox.other.config.Constants;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.utils.ToastUtil;

/**
 * 实名认证界面
 */
public class UserRealNameActivity extends BaseActivity {

    /**
     * Does nothing when the user is not logged in, so the screen only opens for a logged-in user.
     */
    public static void open(Context context) {
        if (!LoginHelper.getInstance().isLogin(context)) return;
        Intent i = new Intent(context, UserRealNameActivity.class);
        context.startActivity(i);
    }

    TextView tvAuthentication;
    TextView tvRealNameStr;
    ImageView imgAuthentication;
    EditText etName;
    EditText etIdCard;

    @Override
    public void initView() {
        setTitle("实名认证");
        tvAuthentication = findViewAndSetOnClick(R.id.tv_real_name_authentication);
        imgAuthentication = findView(R.id.img_real_name_authentication_s);
        tvRealNameStr = findView(R.id.tv_real_name_tips);
        etName = findView(R.id.et_real_name);
        etIdCard = findView(R.id.et_real_name_for_id_card);
    }

    @Override
    public void initData() {
        // Only the locally stored user data is checked here and no request is made, so an
        // unverified user just sees the empty, editable form.
        if (LoginHelper.getInstance().isRealName()){//本地数据认证过了
            UserInfo userInfo = LoginHelper.getInstance().getUserInfo();
            if (userInfo !=null){
                setRealNameStatus(userInfo.getTrue_name(),userInfo.getId_card());
            }
        }
    }

    /**
     * Locks both fields, shows them masked, swaps the submit button for the verified icon and
     * replaces the tip text. The name loses its second character, so "张三丰" becomes "张*丰". The ID
     * card keeps its first five and last three characters, so an 18-character number becomes 5 +
     * "****" + 3 = 12 characters.
     */
    private void setRealNameStatus(String true_name, String id_card) {
        StringBuffer name =new StringBuffer(true_name);
        StringBuffer idCard =new StringBuffer(id_card);
        etName.setEnabled(false);
        etIdCard.setEnabled(false);
        etName.setText(name.replace(1,2,"*"));
        etIdCard.setText(idCard.replace(5,id_card.length()-3,"****"));
        imgAuthentication.setVisibility(View.VISIBLE);
        tvAuthentication.setVisibility(View.GONE);
        tvRealNameStr.setText("亲爱的用户：\n" +
                "\t\t\t感谢您对国家实名制工作的支持，以下是您的实名制个人信息，祝您游戏愉快。");
    }

    @Override
    public void setViewOnClick(int viewId) {
        if (viewId == R.id.tv_real_name_authentication) {
            infoAuthentication();
        }
    }

    private void infoAuthentication() {
        String name = etName.getText().toString();
        String idCard = etIdCard.getText().toString();
        // A name needs at least two characters. For the ID card only its length, 15 to 18, is
        // checked, not its characters.
        if (TextUtils.isEmpty(name) || name.length() <= 1) {
            ToastUtil.show("请输入您的姓名");
            return;
        }

        if (TextUtils.isEmpty(idCard) || idCard.length() < 15 || idCard.length() > 18) {
            ToastUtil.show("请输入正确的身份证号");
            return;
        }
        this.addRequest(new RequestTask.Builder<String>(Constants.API_SDK_REAL_NAME)
                .setParam("true_name", name)
                .setParam("id_card", idCard)
                .setRequestCallBack(new RequestCallBack<String>() {
                    @Override
                    protected void onSuccess(String data) {
                        ToastUtil.show("认证成功！");
                        // Reuses the values just typed, so the masked view appears at once, before
                        // the user data is refreshed.
                        setRealNameStatus(name,idCard);
                        LoginHelper.getInstance().updateUserInfo();//更新实名验证到用户数据中
                    }

                    @Override
                    protected void onError(ErrorRequest errorRequest) {
                        ToastUtil.show(errorRequest.getMsg());
                    }
                })
                .post());
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_user_realname;
    }
}

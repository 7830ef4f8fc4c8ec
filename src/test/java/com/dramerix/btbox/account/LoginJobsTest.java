/*
 * Robolectric tests that drive the login screens against the gate server. They cover phone plus
 * SMS code, account plus password followed by binding a phone, one-key login from the avatar
 * dialog, the form's refusal messages, and the agreement, web, guide and official-account pages.
 * Each test starts from a logged-out main screen through TestApp, and checks toasts, LoginHelper's
 * state and the activities that get started.
 */
package com.dramerix.btbox.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.TestApp;
import com.dramerix.btbox.constant.RuleConstant;
import com.dramerix.btbox.helper.LoginHelper;
import com.dramerix.btbox.ui.DialogPhoneBinding;
import com.dramerix.btbox.ui.LoginActivity;
import com.dramerix.btbox.ui.MainActivity;
import com.dramerix.btbox.ui.ShowURLActivity;
import com.dramerix.btbox.ui.UserGuideActivity;
import com.dramerix.btbox.ui.UserOfficialAccount;
import com.dramerix.btbox.ui.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import gate.GateServer;
import host.AppHost;

/** A5-A7, A11: phone + SMS, account + password with phone binding, one-key login, the text and web pages; the form's rules. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Test
    public void a5_phoneAndSmsCodeLogin() {
        LoginActivity login = openLoginForm();
        text(login, R.id.et_login_phone, "13800138000");
        TextView getCode = login.findViewById(R.id.tv_login_get_code);
        getCode.performClick();
        assertTrue(TestApp.toasted("验证码发送成功，请注意查收！"));
        // Advancing the main looper by one second lets the resend countdown tick, so the button
        // text and disabled state can be checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(getCode.getText().toString().startsWith("重新发送("));
        assertFalse(getCode.isEnabled());
        // Types in the code the gate server recorded for this number, so the test uses the code
        // that was actually sent.
        text(login, R.id.et_login_code, GateServer.start(AppHost.GATE_PORT).lastSmsCode("13800138000"));
        ((CheckBox) login.findViewById(R.id.cb_protocol)).setChecked(true);
        login.findViewById(R.id.tv_login).performClick();
        assertTrue(TestApp.toasted("登录成功！"));
        // Success counts only once LoginHelper reports a login and the form has finished.
        assertTrue(AppHost.waitFor(() -> LoginHelper.getInstance().isLogin() && login.isFinishing(), 10000));
        // The nickname comes from the gate's data for this phone.
        assertEquals("逍遥玩家", LoginHelper.getInstance().getUserInfo().getNickname());
    }

    @Test
    public void a6_accountWithoutPhoneBindsOneAndLogsIn() {
        LoginActivity login = openLoginForm();
        // Switches the form from the phone and code fields to the account and password fields.
        login.findViewById(R.id.tv_login_switch).performClick();
        text(login, R.id.et_login_account, "gamer2024");
        text(login, R.id.et_login_password, TestApp.PASSWORD);
        ((CheckBox) login.findViewById(R.id.cb_protocol)).setChecked(true);
        login.findViewById(R.id.tv_login).performClick();
        // An account with no bound phone makes the app open DialogPhoneBinding instead of logging
        // in at once.
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogPhoneBinding, 10000));
        Dialog binding = ShadowDialog.getLatestDialog();
        ((EditText) binding.findViewById(R.id.et_login_phone)).setText("13900139000");
        binding.findViewById(R.id.tv_login_get_code).performClick();
        assertTrue(TestApp.toasted("验证码发送成功，请注意查收！"));
        ((EditText) binding.findViewById(R.id.et_login_code))
                .setText(GateServer.start(AppHost.GATE_PORT).lastSmsCode("13900139000"));
        binding.findViewById(R.id.tv_dialog_ok).performClick();
        assertTrue(TestApp.toasted("登录成功！"));
        // Completing the binding finishes the login and must close the dialog.
        assertFalse(binding.isShowing());
        assertTrue(AppHost.waitFor(() -> LoginHelper.getInstance().isLogin() && login.isFinishing(), 10000));
        assertEquals("新手玩家", LoginHelper.getInstance().getUserInfo().getNickname());
    }

    @Test
    public void a7_oneKeyLogin() {
        MainActivity main = TestApp.loggedOut();
        // Tapping the avatar while logged out shows the one-key AlertDialog, and its positive
        // button performs the login.
        main.findViewById(R.id.img_avatar).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestApp.toasted("登录成功！"));
        assertTrue(AppHost.waitFor(() -> LoginHelper.getInstance().isLogin(), 10000));
        assertEquals("逍遥玩家", LoginHelper.getInstance().getUserInfo().getNickname());
    }

    @Test
    public void loginFormRefusesUntickedAgreementWrongCodeAndShortPassword() {
        LoginActivity login = openLoginForm();
        text(login, R.id.et_login_phone, "13800138000");
        text(login, R.id.et_login_code, "000000");
        // The agreement box is still unticked, so this tap is refused before the code is checked.
        login.findViewById(R.id.tv_login).performClick();
        assertTrue(TestApp.toasted("未同意用户协议"));
        ((CheckBox) login.findViewById(R.id.cb_protocol)).setChecked(true);
        // With the box ticked, the wrong code reaches the check and fails.
        login.findViewById(R.id.tv_login).performClick();
        assertTrue(TestApp.toasted("登录失败：验证码错误"));
        login.findViewById(R.id.tv_login_switch).performClick();
        text(login, R.id.et_login_account, TestApp.USER);
        text(login, R.id.et_login_password, "abc12");
        // abc12 has five characters, one short of the six that the form requires.
        login.findViewById(R.id.tv_login).performClick();
        assertTrue(TestApp.toasted("密码长度不能小于六，请重新输入"));
        // None of the three attempts may leave a user logged in.
        assertFalse(LoginHelper.getInstance().isLogin());
    }

    @Test
    public void a11_textAndWebPages() {
        LoginActivity login = openLoginForm();
        // Base URL of the gate server; every page URL below is expected under it.
        String gate = "http://127.0.0.1:" + AppHost.GATE_PORT;
        login.findViewById(R.id.tv_protocol_user).performClick();
        ShowURLActivity agreement = TestApp.next(login, ShowURLActivity.class);
        assertTrue(TestApp.shows(agreement, "用户协议"));
        // The agreement page's WebView must have loaded the gate's agreement path.
        assertEquals(gate + "/page/agreement", loaded(agreement, R.id.wan_web_content));

        WebActivity.open(login, gate + "/page/activity?id=1");
        assertEquals(gate + "/page/activity?id=1", loaded(TestApp.next(login, WebActivity.class), R.id.web_content));

        UserGuideActivity.open(login, "积分规则");
        UserGuideActivity guide = TestApp.next(login, UserGuideActivity.class);
        // The guide titled 积分规则 must show the integral rule text from RuleConstant.
        assertTrue(TestApp.shows(guide, RuleConstant.getIntegralRule().toString().trim()));

        UserOfficialAccount.open(login, gate + "/files/official.png");
        assertTrue(TestApp.shows(TestApp.next(login, UserOfficialAccount.class), "微信关注公众号"));
    }

    private static String loaded(Activity page, int webView) {
        // getLastLoadedUrl gives the URL most recently passed to the WebView's loadUrl.
        return shadowOf((WebView) page.findViewById(webView)).getLastLoadedUrl();
    }

    /** Logged out, taps the avatar on the home page, and picks "其他方式登录" on the one-key page. */
    private static LoginActivity openLoginForm() {
        // Returns to a logged-out main screen even if an earlier test left a user logged in.
        MainActivity main = TestApp.loggedOut();
        assertTrue(TestApp.shows(main, "首页"));
        main.findViewById(R.id.img_avatar).performClick();
        AlertDialog onekey = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button on the one-key dialog leads to the full login form.
        onekey.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        return TestApp.next(main, LoginActivity.class);
    }

    private static void text(LoginActivity login, int id, String value) {
        ((EditText) login.findViewById(id)).setText(value);
    }
}

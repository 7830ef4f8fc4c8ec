/*
 * Runs coin recharge, value-card purchase and the SDK pay helper from a logged-in session,
 * following each flow up to the pay page dialog. payWith picks a method in DialogPayMethodChoose,
 * presses pay and waits for a PayWebDialog. fetch downloads the URL the web view last loaded so
 * its HTML can be checked, and alert hands a message to the dialog's chrome client. Results of the
 * SDK callbacks are collected as strings in a list, so a single assertEquals checks both their
 * content and their order. ShadowDialog.getLatestDialog is the shared state most helpers poll.
 */
package com.dramerix.btbox.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.TestApp;
import com.dramerix.btbox.bean.UserInfo;
import com.dramerix.btbox.broadcast.UserInfoBroadCast;
import com.dramerix.btbox.helper.LoginHelper;
import com.dramerix.btbox.other.union.PayWebDialog;
import com.dramerix.btbox.other.union.WanSdkHelper;
import com.dramerix.btbox.other.union.bean.DataPayMethod;
import com.dramerix.btbox.other.union.bean.SdkPayInfo;
import com.dramerix.btbox.ui.ChargeBuyCardActivity;
import com.dramerix.btbox.ui.ChargeCurrencyActivity;
import com.dramerix.btbox.ui.DialogBuyCardIntro;
import com.dramerix.btbox.ui.DialogPayMethodChoose;
import com.dramerix.btbox.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import host.AppHost;

/**
 * D1-D3: recharge and value cards through the SDK payment to the gate's pay page, which answers
 * unpaid. Only these tests deliver "pay:success" to the page's dialog, as the page's alert would.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Test
    public void coinRechargeEndsAtTheUnpaidPageAndATestPaymentSucceeds() throws Exception {
        MainActivity main = TestApp.login();
        ChargeCurrencyActivity.open(main);
        ChargeCurrencyActivity charge = TestApp.next(main, ChargeCurrencyActivity.class);
        // The header must show the coin count of the logged-in user as LoginHelper holds it.
        assertTrue(TestApp.shows(charge, "当前平台币：" + LoginHelper.getInstance().getUserInfo().getAll_coins()));

        // Row 1 of the preset amounts costs ￥50 and gives 500 coins, ten coins per yuan, the same
        // rate as the 8 to 80 check in amountZeroIsRefusedBeforeAnyRequest.
        item(charge.findViewById(R.id.rcv_charge_list), 1).performClick();
        assertEquals("￥50", text(sibling(charge.findViewById(R.id.tv_charge), R.id.tv_charge_money)));
        assertEquals("500", text(charge.findViewById(R.id.tv_charge_currency)));
        charge.findViewById(R.id.tv_charge).performClick();

        // The method at position 1 is the one the page later names as WeChat Pay (微信支付).
        WebView web = payWith(1).findViewById(R.id.web_content);
        String page = fetch(shadowOf(web).getLastLoadedUrl());
        assertTrue(page, page.contains("500平台币") && page.contains("￥50") && page.contains("微信支付") && page.contains("状态：未支付"));

        // before holds the current UserInfo object. The later wait passes once a different object
        // replaces it, that is once the user has been reloaded, not when a field changes.
        UserInfo before = LoginHelper.getInstance().getUserInfo();
        alert(web, "pay:success");
        assertTrue(TestApp.toasted("充值成功"));
        assertTrue(AppHost.waitFor(() -> LoginHelper.getInstance().getUserInfo() != before, 10000));
        // After the reload, the header must show the new coin count.
        assertTrue(TestApp.shows(charge, "当前平台币：" + LoginHelper.getInstance().getUserInfo().getAll_coins()));
    }

    @Test
    public void valueCardShowsItsIntroAndATestPaymentSucceeds() throws Exception {
        MainActivity main = TestApp.login();
        ChargeBuyCardActivity.open(main);
        ChargeBuyCardActivity buy = TestApp.next(main, ChargeBuyCardActivity.class);
        // Card row 1 is the monthly card (月卡) whose name and ￥30 price the pay page must repeat.
        item(buy.findViewById(R.id.rcv_charge_list_of_card), 1).performClick();
        assertTrue(TestApp.shows(buy, "月卡"));

        buy.findViewById(R.id.tv_charge_card_intro).performClick();
        Dialog intro = ShadowDialog.getLatestDialog();
        assertTrue(intro instanceof DialogBuyCardIntro);
        // item() is called only to lay out the intro's list so its rows exist before the dialog
        // text is read.
        item(intro.findViewById(R.id.rcv_dialog), 0);
        assertTrue(AppHost.screenText(intro.getWindow().getDecorView()).contains("1\n购买后立即到账首日平台币"));
        intro.findViewById(R.id.tv_dialog_ok).performClick();
        // The OK button must dismiss the intro dialog.
        assertFalse(intro.isShowing());

        buy.findViewById(R.id.tv_charge_buy_card).performClick();
        WebView web = payWith(0).findViewById(R.id.web_content);
        String page = fetch(shadowOf(web).getLastLoadedUrl());
        assertTrue(page, page.contains("商品：月卡") && page.contains("￥30") && page.contains("状态：未支付"));

        UserInfo before = LoginHelper.getInstance().getUserInfo();
        alert(web, "pay:success");
        assertTrue(TestApp.toasted("购卡成功"));
        assertTrue(AppHost.waitFor(() -> LoginHelper.getInstance().getUserInfo() != before, 10000));
    }

    @Test
    public void closedValueCardScreenNoLongerListensForTheUser() {
        TestApp.login();
        // The activity's listener list is the static updateList of UserInfoBroadCast, read by
        // reflection, so its size before setup is the baseline.
        List<?> listeners = ReflectionHelpers.getStaticField(UserInfoBroadCast.class, "updateList");
        int before = listeners.size();
        ActivityController<ChargeBuyCardActivity> buy = Robolectric.buildActivity(ChargeBuyCardActivity.class).setup();
        // Setting up the card screen must register exactly one listener, and destroying it must
        // remove that same one.
        assertEquals(before + 1, listeners.size());
        buy.destroy();
        assertEquals(before, listeners.size());
    }

    @Test
    public void sdkPaymentChecksInitsOrdersAndEndsOnPayFail() {
        MainActivity main = TestApp.login();
        List<String> results = new ArrayList<>();
        // A ￥6 order goes through the helper's checks and then the method dialog; the wait covers
        // the requests made before it shows.
        WanSdkHelper.getInstance().pay(main, payInfo(6), callBack(results));
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogPayMethodChoose, 10000));
        Dialog methods = ShadowDialog.getLatestDialog();
        String shown = AppHost.screenText(methods.getWindow().getDecorView());
        // The amount is printed from a float, so 6 shows as "￥6.0", followed by the two method
        // names in this order.
        assertTrue(shown, shown.contains("￥6.0\n支付宝支付\n微信支付"));

        PayWebDialog page = payWith(0);
        // A "pay:fail" alert must give exactly one error callback, with the text "pay fail", and
        // close both dialogs.
        alert(page.findViewById(R.id.web_content), "pay:fail");
        assertEquals("[error pay fail]", results.toString());
        assertFalse(page.isShowing() || methods.isShowing());
    }

    @Test
    public void amountZeroIsRefusedBeforeAnyRequest() {
        MainActivity main = TestApp.login();
        ChargeCurrencyActivity.open(main);
        ChargeCurrencyActivity charge = TestApp.next(main, ChargeCurrencyActivity.class);
        EditText custom = charge.findViewById(R.id.et_charge_num);
        // Typing 8 yuan shows 80 coins, which proves the field drives the coin label before it is
        // cleared.
        custom.setText("8");
        assertEquals("80", text(charge.findViewById(R.id.tv_charge_currency)));
        custom.setText("");
        // With the field empty the amount is zero, and pressing pay must only toast the
        // zero-amount message.
        charge.findViewById(R.id.tv_charge).performClick();
        assertTrue(TestApp.toasted("充值金额不能为0"));

        View preset = item(charge.findViewById(R.id.rcv_charge_list), 0);
        preset.performClick();
        // A second click on the same preset unselects it, so the coin label falls back to 0.
        preset.performClick();
        assertEquals("0", text(charge.findViewById(R.id.tv_charge_currency)));

        List<String> results = new ArrayList<>();
        WanSdkHelper.getInstance().pay(main, payInfo(0), callBack(results));
        // The zero check runs inside pay() itself: the error is already in the list when pay
        // returns, without any wait.
        assertEquals("[error 金额不能为0]", results.toString());
        // A condition that is never true just runs the looper for 500 ms, giving a wrongly sent
        // request time to open the method dialog.
        AppHost.waitFor(() -> false, 500);
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogPayMethodChoose);
    }

    @Test
    public void refusedPayCheckToastsAndStops() {
        MainActivity main = TestApp.login();
        // A negative amount is refused with a toast. No method dialog may follow.
        WanSdkHelper.getInstance().pay(main, payInfo(-1), callBack(new ArrayList<>()));
        assertTrue(TestApp.toasted("支付金额错误"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogPayMethodChoose);
    }

    @Test
    public void failedOrderReachesTheCallerWithoutAPayPage() {
        MainActivity main = TestApp.login();
        List<String> results = new ArrayList<>();
        // A null method and an alipay method with a config id of 9 must each fail the order. The
        // two error texts, in this order, reach the callback, and no pay page opens.
        WanSdkHelper.getInstance().getOrder(main, payInfo(6), null, callBack(results));
        DataPayMethod unknown = new DataPayMethod();
        unknown.setPay_type("alipay");
        unknown.setPay_config_id(9);
        WanSdkHelper.getInstance().getOrder(main, payInfo(6), unknown, callBack(results));
        assertTrue(AppHost.waitFor(() -> results.size() == 2, 10000));
        assertEquals("[error 下单失败，参数有误, error 下单失败，支付方式有误]", results.toString());
        assertFalse(ShadowDialog.getLatestDialog() instanceof PayWebDialog);
    }

    /** Picks the method at the position in the shown DialogPayMethodChoose, pays, and returns the pay page. */
    private static PayWebDialog payWith(int position) {
        // Both waits cover network replies: one for the method list, one for the order that opens
        // the pay page.
        assertTrue("method dialog", AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogPayMethodChoose, 10000));
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rcv_pay_list);
        item(list, position).performClick();
        // The pay button is looked up among the list's siblings inside the dialog.
        sibling(list, R.id.tv_pay).performClick();
        assertTrue("pay page", AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayWebDialog, 10000));
        return (PayWebDialog) ShadowDialog.getLatestDialog();
    }

    /** What the pay page does with alert(message): the dialog's chrome client receives it. */
    private static void alert(WebView web, String message) {
        // The JsResult is built with a receiver that ignores the reply, since only the dialog's
        // reaction to the message matters; idle() then runs the work it posted.
        shadowOf(web).getWebChromeClient().onJsAlert(web, shadowOf(web).getLastLoadedUrl(), message, new JsResult(r -> { }));
        AppHost.idle();
    }

    private static SdkPayInfo payInfo(float money) {
        SdkPayInfo info = new SdkPayInfo();
        // The product id is built from the float amount, so 6 gives "coin_6.0", and every order
        // uses server 1.
        info.setProduct_id("coin_" + money);
        info.setProduct_name("测试商品");
        info.setProduct_money(money);
        info.setServer_id(1);
        return info;
    }

    private static WanSdkHelper.OnSdkPayCallBack callBack(List<String> results) {
        return new WanSdkHelper.OnSdkPayCallBack() {
            @Override
            public void onSuccess(String msg) {
                results.add("success");
            }

            @Override
            public void onError(String msg) {
                // Errors are stored as "error " plus the message, for example "error pay fail",
                // which the assertions compare as one list string.
                results.add("error " + msg);
            }
        };
    }

    private static View item(RecyclerView list, int position) {
        assertTrue("row " + position, AppHost.waitFor(() -> {
            // Each poll forces a measure and a layout of 1080 by 1920 pixels, so the holder for
            // the position is created even when nothing else lays the list out.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            return list.findViewHolderForAdapterPosition(position) != null;
        }, 10000));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The view with the id beside the given one: list rows reuse such ids, and findViewById finds those first. */
    private static View sibling(View view, int id) {
        ViewGroup parent = (ViewGroup) view.getParent();
        // Only the parent's direct children are searched; nested views with the id are not found.
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i).getId() == id) {
                return parent.getChildAt(i);
            }
        }
        // Fails the test with the missing id when no child has it.
        throw new AssertionError("no view " + id);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The "\A" delimiter makes the Scanner return the whole stream as one token. An empty
            // body would throw NoSuchElementException instead of giving "".
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }
}

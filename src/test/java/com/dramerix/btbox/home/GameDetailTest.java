/*
 * Checks the game detail page and the screens it leads to, on a 2000dp high screen so its sections
 * are laid out. Covered are the detail page that starting the main screen brings up without an
 * open call, its screenshot viewer and tabs, recreation, rating, cash coupons, gift codes, and the
 * login prompt for a logged-out user. Private fields are read by reflection to keep a closed
 * page's button and to know when game data has loaded. A download status is then pushed straight
 * into ApkDownloadManger to see which buttons follow it.
 */
package com.dramerix.btbox.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.TestApp;
import com.dramerix.btbox.download.apk.ApkDownloadManger;
import com.dramerix.btbox.download.base.DownloadConfig;
import com.dramerix.btbox.download.bean.DownloadInfo;
import com.dramerix.btbox.helper.LoginHelper;
import com.dramerix.btbox.image.imgpick.ImageShowActivity;
import com.dramerix.btbox.ui.DialogGameDownload;
import com.dramerix.btbox.ui.DialogScore;
import com.dramerix.btbox.ui.GameDetailActivity;
import com.dramerix.btbox.ui.GameDetailMenuCashCouponActivity;
import com.dramerix.btbox.ui.GameDetailMenuGiftActivity;
import com.dramerix.btbox.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import host.AppHost;

/** B5-B8: the game detail page, its rating, coupons and gift codes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class GameDetailTest {

    @Test
    public void defaultGameDetailOpensOnceWithItsTabsAndScreenshots() {
        MainActivity main = TestApp.startMain();
        // No open call is made here; starting the main screen alone brings up the default game's
        // detail page.
        GameDetailActivity detail = TestApp.next(main, GameDetailActivity.class);
        assertTrue(TestApp.shows(detail, "御剑飞行"));
        assertTrue(TestApp.shows(detail, "剑侠情缘"));
        assertTrue(TestApp.shows(detail, "100人评分"));
        // Clicking the second screenshot opens the image viewer at position 1.
        View shot = detail.findViewById(R.id.rcv_game_detail_img);
        ((ViewGroup) shot).getChildAt(1).findViewById(R.id.img_game_detail).performClick();
        assertEquals(1, TestApp.next(detail, ImageShowActivity.class).getIntent().getIntExtra("STR_IAMGE_PICK_POSITION", -1));
        TestApp.click(detail.findViewById(R.id.tab_game_detail), "开服");
        assertTrue(TestApp.shows(detail, "仙缘103服"));

        // A second app start issues a new init token, and waiting for that change ensures the
        // restart has run before the check below.
        String token = LoginHelper.getInstance().getInitToken();
        MainActivity again = AppHost.startApp();
        assertTrue(AppHost.waitFor(() -> !token.equals(LoginHelper.getInstance().getInitToken()), 10000));
        // The condition is never true, so this only lets 500 ms of queued work run before
        // asserting that the restarted app opened no detail page.
        AppHost.waitFor(() -> false, 500);
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void recreatedDetailKeepsItsTabsAndTheClosedOneStopsFollowingDownloads() {
        MainActivity main = TestApp.startMain();
        // Built from the intent the main screen started, so the controller owns that detail page
        // and can recreate it.
        ActivityController<GameDetailActivity> controller = Robolectric
                .buildActivity(GameDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        assertTrue(TestApp.shows(controller.get(), "御剑飞行"));
        // Kept from before recreate; once the rebuilt page takes over, this old button must ignore
        // new statuses.
        TextView closedButton = ReflectionHelpers.getField(controller.get(), "tvDownload");
        controller.recreate();
        GameDetailActivity detail = controller.get();
        assertTrue(TestApp.shows(detail, "御剑飞行"));
        TestApp.click(detail.findViewById(R.id.tab_game_detail), "返利");
        assertTrue(TestApp.shows(detail, "单日充值满100元返10%平台币"));
        TestApp.click(detail.findViewById(R.id.tab_game_detail), "开服");
        assertTrue(TestApp.shows(detail, "仙缘103服"));

        // Waits until the page holds its game data, so the status below arrives after the game is
        // known.
        assertTrue(AppHost.waitFor(() -> ReflectionHelpers.getField(detail, "gameDetailInfo") != null, 10000));
        DownloadInfo paused = new DownloadInfo();
        // Tagged with game 1's package and passed to the manager's subscribers; only the recreated
        // page's button turns to 继续 (continue).
        paused.setTag("com.dramerix.demo.game1");
        paused.setStatus(DownloadConfig.STATUS_PAUSE);
        ApkDownloadManger.getInstance().onSubscribeNext(paused);
        assertEquals("继续", ((TextView) ReflectionHelpers.getField(detail, "tvDownload")).getText().toString());
        assertEquals("下载", closedButton.getText().toString());
    }

    @Test
    public void ratingAGameCountsTheScore() {
        MainActivity main = TestApp.login();
        GameDetailActivity detail = TestApp.next(main, GameDetailActivity.class);
        assertTrue(TestApp.shows(detail, "100人评分"));
        // With the rating bar at 4 the dialog shows 推荐 (recommend); submitting toasts 评分已提交 (score
        // submitted), and a reopened detail page counts 101 ratings instead of 100.
        detail.findViewById(R.id.tv_game_set_score).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogScore);
        ((RatingBar) dialog.findViewById(R.id.rb_game_score)).setRating(4);
        assertTrue(AppHost.screenText(dialog.getWindow().getDecorView()).contains("推荐"));
        dialog.findViewById(R.id.tv_ok).performClick();
        assertTrue(TestApp.toasted("评分已提交"));
        GameDetailActivity.open(main, 1);
        assertTrue(TestApp.shows(TestApp.next(main, GameDetailActivity.class), "101人评分"));
    }

    @Test
    public void couponIsClaimedAndTheCardOfferHidesForACardHolder() {
        MainActivity main = TestApp.login();
        GameDetailActivity detail = TestApp.next(main, GameDetailActivity.class);
        assertTrue(TestApp.shows(detail, "御剑飞行"));
        TestApp.click(detail.findViewById(R.id.rcv_game_detail_menu), "代金券");
        GameDetailMenuCashCouponActivity coupons = TestApp.next(detail, GameDetailMenuCashCouponActivity.class);
        assertTrue(TestApp.shows(coupons, "满198元可用"));
        // The card offer panel is visible to this user, and a tap turns the first coupon's 领取
        // (claim) into 使用 (use).
        assertEquals(View.VISIBLE, coupons.findViewById(R.id.ry_user_card_info).getVisibility());
        RecyclerView rows = coupons.findViewById(R.id.rcv_game_menu_detail_list);
        TextView status = rows.getChildAt(0).findViewById(R.id.tv_coupon_status);
        assertEquals("领取", status.getText().toString());
        status.performClick();
        assertTrue(AppHost.waitFor(() -> "使用".equals(((TextView) rows.getChildAt(0)
                .findViewById(R.id.tv_coupon_status)).getText().toString()), 10000));

        // After logging in as cardfan and reopening the coupons for app 1, the card panel must be
        // hidden.
        LoginHelper.getInstance().boxAccountLogin(main, "cardfan", TestApp.PASSWORD, null);
        assertTrue(AppHost.waitFor(() -> LoginHelper.getInstance().isLogin()
                && "cardfan".equals(LoginHelper.getInstance().getUserInfo().getUsername()), 10000));
        GameDetailMenuCashCouponActivity.open(main, 1, "com.dramerix.demo.game1");
        assertEquals(View.GONE, TestApp.next(main, GameDetailMenuCashCouponActivity.class)
                .findViewById(R.id.ry_user_card_info).getVisibility());
    }

    @Test
    public void giftNeedsTheGameThenItsCodeIsCopied() {
        MainActivity main = TestApp.login();
        GameDetailActivity detail = TestApp.next(main, GameDetailActivity.class);
        assertTrue(TestApp.shows(detail, "御剑飞行"));
        TestApp.click(detail.findViewById(R.id.rcv_game_detail_menu), "礼包");
        GameDetailMenuGiftActivity gifts = TestApp.next(detail, GameDetailMenuGiftActivity.class);
        assertTrue(TestApp.shows(gifts, "新手礼包"));
        View get = ((RecyclerView) gifts.findViewById(R.id.rcv_game_menu_detail_list)).getChildAt(0).findViewById(R.id.tv_gift_get);
        // With game 1 not installed, asking for a gift opens the download dialog instead.
        get.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogGameDownload);
        ShadowDialog.getLatestDialog().dismiss();

        PackageInfo game = new PackageInfo();
        game.packageName = "com.dramerix.demo.game1";
        // Once the package is installed, the same tap claims the code, toasts it and shows it in
        // the row; tapping the row's button again copies the code to the clipboard.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        get.performClick();
        assertTrue(TestApp.toasted("领取成功:XJNEW0036"));
        assertTrue(TestApp.shows(gifts, "XJNEW0036"));
        TextView code = ((RecyclerView) gifts.findViewById(R.id.rcv_game_menu_detail_list)).getChildAt(0).findViewById(R.id.tv_gift_get);
        code.performClick();
        assertTrue(TestApp.toasted("已复制"));
        ClipboardManager clipboard = (ClipboardManager) gifts.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("XJNEW0036", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void couponsAndGiftsAskALoggedOutUserToLogIn() {
        MainActivity main = TestApp.loggedOut();
        GameDetailActivity detail = TestApp.next(main, GameDetailActivity.class);
        assertTrue(TestApp.shows(detail, "御剑飞行"));
        for (String menu : new String[]{"代金券", "礼包"}) {
            // Clearing the shown toasts on each turn keeps the first menu's toast from satisfying
            // the second check.
            ShadowToast.reset();
            // Each menu toasts 请先登录~ (log in first), shows the login dialog with one-tap login by
            // this device's number, and starts no screen of its own.
            TestApp.click(detail.findViewById(R.id.rcv_game_detail_menu), menu);
            assertTrue(TestApp.toasted("请先登录~"));
            Dialog login = ShadowDialog.getLatestDialog();
            assertTrue(AppHost.screenText(login.getWindow().getDecorView()).contains("本机号码一键登录"));
            login.dismiss();
            assertNull(shadowOf(detail).getNextStartedActivity());
        }
    }
}

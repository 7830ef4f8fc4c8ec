/*
 * Walks through further screens: a game's recharge offers and their detail, the try-play list, the
 * open-server table by day and for the logged-in player, the two floating buttons on the main
 * screen, and the welfare and mine tabs. Lists are driven by finding a laid-out row whose text
 * contains a string and clicking it. The floats are reached through private fields of MainActivity
 * and tapped with raw touch events. Several tests destroy an activity or end an activity offer and
 * then change data to check that the closed screen no longer reacts.
 */
package com.dramerix.btbox.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dramerix.btbox.R;
import com.dramerix.btbox.TestApp;
import com.dramerix.btbox.bean.UserInfo;
import com.dramerix.btbox.broadcast.UserInfoBroadCast;
import com.dramerix.btbox.helper.LoginHelper;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.request.WanApi;
import com.dramerix.btbox.ui.ChargeDeliverDetailActivity;
import com.dramerix.btbox.ui.GameDetailActivity;
import com.dramerix.btbox.ui.GameDetailMenuChargeGiveActivity;
import com.dramerix.btbox.ui.MainActivity;
import com.dramerix.btbox.ui.UserDailyTaskActivity;
import com.dramerix.btbox.ui.UserOpenServiceActivity;
import com.dramerix.btbox.ui.UserTryPlayActivity;
import com.dramerix.btbox.ui.WebActivity;
import com.google.gson.Gson;
import com.dramerix.btbox.utils.ScreenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import host.AppHost;

/** B9 recharge offers, B12 try-play, B13 open-server table, B14/B15 floats, B16 welfare and mine tabs. */
@RunWith(RobolectricTestRunner.class)
public class GameScreensTest {

    /**
     * Waits up to 10000 ms until an attached child of the list shows the text, then clicks the
     * first such child; only rows currently laid out are searched.
     */
    private static void clickRow(RecyclerView list, String text) {
        assertTrue(text, AppHost.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppHost.screenText(list.getChildAt(i)).contains(text)) return true;
            }
            return false;
        }, 10000));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.screenText(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
    }

    /** A tap on a FloatView, which answers touches, not clicks. */
    private static void tap(View view) {
        // A down and then an up at (1, 1) in the view's own coordinates, with equal times and no
        // movement between them.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        AppHost.idle();
    }

    /**
     * Reads the named private View field of MainActivity by reflection, waits up to 10000 ms for
     * it to be set, and asserts the float is attached to a window.
     */
    private static View floatOf(MainActivity main, String field) {
        assertTrue(field, AppHost.waitFor(() -> ReflectionHelpers.getField(main, field) != null, 10000));
        View view = ReflectionHelpers.getField(main, field);
        assertTrue(view.isAttachedToWindow());
        return view;
    }

    /**
     * Clicks the child at the given index of the bottom tab bar; these tests use 2 for welfare and
     * 3 for mine.
     */
    private static void tab(MainActivity main, int position) {
        ((ViewGroup) main.findViewById(R.id.spaceTabLayout)).getChildAt(position).performClick();
        AppHost.idle();
    }

    @Test
    public void rechargeOffersOfAGameOpenTheirDetail() {
        MainActivity main = TestApp.login();
        GameDetailActivity.open(main, 1);
        GameDetailActivity detail = TestApp.next(main, GameDetailActivity.class);
        clickRow(detail.findViewById(R.id.rcv_game_detail_menu), "充值送");
        GameDetailMenuChargeGiveActivity offers = TestApp.next(detail, GameDetailMenuChargeGiveActivity.class);
        assertTrue(TestApp.shows(offers, "单日充值满100元送坐骑"));
        assertFalse("another game's offer", TestApp.screen(offers).contains("剑侠情缘首充豪礼"));

        // Tapping an offer opens its detail, which lists the reward 坐骑x1 (mount x1) together with
        // the offer's title.
        clickRow(offers.findViewById(R.id.rcv_game_menu_detail_list), "仙剑奇缘充值送好礼");
        ChargeDeliverDetailActivity offer = TestApp.next(offers, ChargeDeliverDetailActivity.class);
        assertTrue(TestApp.shows(offer, "坐骑x1"));
        assertTrue(TestApp.screen(offer).contains("仙剑奇缘充值送好礼"));
    }

    /**
     * The 1200dp screen height lets more rows be laid out, so every expected game appears in the
     * screen text.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void tryPlayListsItsGames() {
        MainActivity main = TestApp.startMain();
        UserTryPlayActivity.open(main);
        UserTryPlayActivity tryPlay = TestApp.next(main, UserTryPlayActivity.class);
        assertTrue(TestApp.shows(tryPlay, "剑侠情缘"));
        String screen = TestApp.screen(tryPlay);
        assertTrue(screen.contains("进入游戏详情页"));
        assertTrue(screen.contains("仙剑奇缘"));
        assertFalse("not a try-play game", screen.contains("萌宠大作战"));
    }

    @Test
    public void openServerTableByDayAndMine() {
        MainActivity main = TestApp.login();
        // The open-server table is reached from the mine tab's function menu; today's table lists
        // 仙缘101服 as open and leaves out 剑侠1区.
        tab(main, 3);
        clickRow(main.findViewById(R.id.rcv_menu_of_mine_comprehensive_function), "开服表");
        UserOpenServiceActivity table = TestApp.next(main, UserOpenServiceActivity.class);
        assertTrue(TestApp.shows(table, "仙缘101服 已开服"));
        assertFalse(TestApp.screen(table).contains("剑侠1区"));

        // Tomorrow's table lists 剑侠1区 as opening and drops today's server.
        table.findViewById(R.id.tv_tomorrow).performClick();
        assertTrue(TestApp.shows(table, "剑侠1区 即将开服"));
        assertFalse(TestApp.screen(table).contains("仙缘101服"));
        // player001 plays games 1 and 2: tomorrow only game 1 opens a server for them
        table.findViewById(R.id.tv_mine).performClick();
        assertTrue(AppHost.waitFor(() -> !TestApp.screen(table).contains("剑侠1区"), 10000));
        assertTrue(TestApp.screen(table).contains("仙缘103服"));
    }

    @Test
    public void activityFloatOpensThePageWithTheToken() {
        MainActivity main = TestApp.login();
        // The activity float opens a WebActivity whose extras carry the page path with the current
        // init token appended.
        tap(floatOf(main, "floatActivity"));
        WebActivity web = TestApp.next(main, WebActivity.class);
        assertTrue(web.getIntent().getExtras().toString().contains("/page/activity?id=1&token="
                + LoginHelper.getInstance().getInitToken()));

        // the activity ends while the screen is open
        View activityFloat = floatOf(main, "floatActivity");
        Object listener = ReflectionHelpers.getField(activityFloat, "onFloatViewClickListener");
        // The click listener holds the offer it was built for as its captured btActivity; setting
        // that object's end_time to 0 puts the end in the past, so the next tap toasts 活动已结束
        // (activity has ended) and removes the float.
        ReflectionHelpers.setField(ReflectionHelpers.getField(listener, "val$btActivity"), "end_time", 0L);
        tap(activityFloat);
        assertTrue(TestApp.toasted("活动已结束"));
        assertFalse(activityFloat.isAttachedToWindow());
    }

    @Test
    public void floatFollowsTheFingerWhenDragged() {
        View activityFloat = floatOf(TestApp.login(), "floatActivity");
        // grabbed 10, 20 inside the button, at 300, 500 on the screen, then dragged 300 down
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 500, 0);
        // offsetLocation shifts only the local coordinates, so getX and getY become 10 and 20
        // while the raw screen position stays at 300 and 500.
        down.offsetLocation(-290, -480);
        activityFloat.dispatchTouchEvent(down);
        MotionEvent move = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 300, 800, 0);
        move.offsetLocation(-290, -480);
        activityFloat.dispatchTouchEvent(move);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) activityFloat.getLayoutParams();
        // y is the raw 800 less the status bar height and the 20 grab offset; x is 300 - 10 = 290,
        // unchanged by a purely vertical drag.
        assertEquals(800 - ScreenUtils.getStatusBarHeight() - 20, params.y);
        assertEquals(290, params.x);
    }

    @Test
    public void newcomerWelfareIsClaimedOnce() {
        MainActivity main = TestApp.login();
        // The newcomer float opens a dialog that offers 100 along with points (积分) and platform
        // coins (平台币).
        tap(floatOf(main, "floatView"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = AppHost.screenText(dialog.getWindow().getDecorView());
        assertTrue(text, text.contains("100") && text.contains("积分") && text.contains("平台币"));

        // Claiming toasts 领取成功 (claimed), closes the dialog and takes the float off the window, or
        // clears its field.
        dialog.findViewById(R.id.tv_get_newer_welfare).performClick();
        assertTrue(TestApp.toasted("领取成功"));
        assertFalse(dialog.isShowing());
        View welfare = ReflectionHelpers.getField(main, "floatView");
        assertTrue(welfare == null || !welfare.isAttachedToWindow());
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
    }

    @Test
    public void welfareAndMineTabsShowTheUser() {
        MainActivity main = TestApp.login();
        tab(main, 2);
        TextView points = main.findViewById(R.id.tv_welfare_coin);
        // The welfare tab shows 350 points, and 新手任务 (newcomer tasks) opens the daily task screen.
        assertTrue(AppHost.waitFor(() -> "350".equals(points.getText().toString()), 10000));
        clickRow(main.findViewById(R.id.rcv_item_of_welfare), "新手任务");
        TestApp.next(main, UserDailyTaskActivity.class);

        tab(main, 3);
        assertTrue(TestApp.shows(main, "逍遥玩家"));
        // The mine tab shows the user's nickname and 200 in its coin field.
        assertEquals("200", ((TextView) main.findViewById(R.id.tv_mine_coin)).getText().toString());

        // points earned elsewhere show after a pull to refresh
        boolean[] claimed = {false};
        // Completes task 1 directly through the API, outside the tab, so the tab's figure can only
        // change after a refresh.
        new RequestTask.Builder<String>(WanApi.TASK_DO).setParam("task_id", 1)
                .setRequestCallBack(new RequestCallBack<String>() {
                    @Override
                    protected void onSuccess(String data) {
                        claimed[0] = true;
                    }

                    @Override
                    protected void onError(ErrorRequest error) {
                    }
                }).post();
        assertTrue(AppHost.waitFor(() -> claimed[0], 10000));
        // The refresh listener kept in the private mListener is called as a pull gesture would
        // call it; the points then rise from 350 to 360.
        SwipeRefreshLayout pull = main.findViewById(R.id.sfl_welfare);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        assertTrue(AppHost.waitFor(() -> "360".equals(points.getText().toString()), 10000));

        // a closed welfare tab no longer follows the user
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
        // An update with integral 999 is pushed after destroy, and the label must stay at 360.
        UserInfoBroadCast.upDateInfo(new Gson().fromJson("{\"integral\":999}", UserInfo.class));
        assertEquals("360", points.getText().toString());
    }
}

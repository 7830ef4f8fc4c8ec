/*
 * Drives the centre's paid-feature screens for a logged-in user. These are rebates filtered by
 * game, recharge-gift offers with their apply dialog, gift records, the tabbed offer and record
 * pagers, and the game-transfer recycling home, list and monthly records; one adapter is also
 * bound directly. Screens are reached through their static open calls and TestApp.next. They are
 * checked by on-screen text, by list sizes taken from RecyclerView adapters, and by state read
 * with Robolectric helpers. The row helper here is shared with CentreInfoTest, and the pager
 * helpers rows and recreatedPage find fragments by their pager position.
 */
package com.dramerix.btbox.centre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import com.dramerix.btbox.R;
import com.dramerix.btbox.TestApp;
import com.dramerix.btbox.download.apk.ApkDownloadManger;
import com.dramerix.btbox.adapter.GameRecommendAdapter;
import com.dramerix.btbox.bean.ChargeDeliver;
import com.dramerix.btbox.download.base.BaseHolder;
import com.dramerix.btbox.ui.ChangeGameListActivity;
import com.dramerix.btbox.ui.ChangeGameMainActivity;
import com.dramerix.btbox.ui.ChangeGameRecordActivity;
import com.dramerix.btbox.ui.ChargeDeliverActivity;
import com.dramerix.btbox.ui.ChargeDeliverDetailActivity;
import com.dramerix.btbox.ui.ChargeDeliverRecordActivity;
import com.dramerix.btbox.ui.ChargeDeliverRecordDetailActivity;
import com.dramerix.btbox.ui.DialogDatePicker;
import com.dramerix.btbox.ui.DialogFillApplyInfo;
import com.dramerix.btbox.ui.MainActivity;
import com.dramerix.btbox.ui.UserRebateActivity;
import com.dramerix.btbox.ui.UserRebateDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.AppHost;

/** C11 rebates, C12 recharge-gift offers, C13 their records, C19 game-transfer recycling, and the login these need. */
@RunWith(RobolectricTestRunner.class)
public class CentreTest {

    @Test
    public void rebatesFilterByGameAndOpenTheirDetail() {
        MainActivity main = TestApp.login();
        UserRebateActivity.open(main);
        UserRebateActivity list = TestApp.next(main, UserRebateActivity.class);
        assertTrue(TestApp.shows(list, "仙剑奇缘单日充值返利"));
        RecyclerView games = list.findViewById(R.id.rcv_user_of_gamename);
        // The game filter list is waited for on its own before its row is tapped, so its rows need
        // not arrive with the rebate list's.
        assertTrue(AppHost.waitFor(() -> AppHost.screenText(games).contains("卡牌三国"), 10000));
        row(games, "卡牌三国").performClick();
        // Choosing a game must drop the other game's rebate, and the type count then reads 1.
        assertTrue(AppHost.waitFor(() -> !TestApp.screen(list).contains("仙剑奇缘单日充值返利"), 10000));
        assertEquals("1", ((TextView) list.findViewById(R.id.tv_rebate_type_count)).getText().toString());

        // The detail is opened from a row of the rebate list, not of the game filter list.
        row(list.findViewById(R.id.rcv_user_rebate), "卡牌三国累计充值返利").performClick();
        UserRebateDetailActivity detail = TestApp.next(list, UserRebateDetailActivity.class);
        assertTrue(TestApp.shows(detail, "限定武将x1"));
        assertTrue(TestApp.shows(detail, "联系客服申请"));
    }

    @Test
    public void offerOpensItsDetailAndTheApplyDialog() {
        MainActivity main = TestApp.login();
        ChargeDeliverActivity.open(main);
        ChargeDeliverActivity offers = TestApp.next(main, ChargeDeliverActivity.class);
        assertTrue(TestApp.shows(offers, "单日充值满100元送坐骑"));
        row(offers.findViewById(R.id.rcv_heavy_recommend), "单日充值满100元送坐骑").performClick();
        ChargeDeliverDetailActivity detail = TestApp.next(offers, ChargeDeliverDetailActivity.class);
        assertTrue(TestApp.shows(detail, "仙剑奇缘充值送好礼"));
        assertTrue(TestApp.shows(detail, "坐骑x1"));
        assertTrue(TestApp.shows(detail, "充值后提交申请"));

        detail.findViewById(R.id.tv_click_apply).performClick();
        Dialog apply = ShadowDialog.getLatestDialog();
        assertTrue(apply instanceof DialogFillApplyInfo && apply.isShowing());
        // The apply dialog comes prefilled with the logged-in user's name.
        assertEquals("逍遥玩家", ((EditText) apply.findViewById(R.id.tv_usename)).getText().toString());
        apply.findViewById(R.id.dialog_tv_select_date).performClick();
        // The newest dialog is now the date picker. Confirming it unchanged must write today's
        // date into the field.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        LocalDate today = LocalDate.now();
        // The expected date is built from LocalDate.now() as year-month-day with no zero padding,
        // so a single-digit month or day appears as one digit.
        assertEquals(today.getYear() + "-" + today.getMonthValue() + "-" + today.getDayOfMonth(),
                ((TextView) apply.findViewById(R.id.dialog_tv_select_date)).getText().toString());
        apply.findViewById(R.id.dialog_btn_confirm_apply).performClick();
        // Confirming the application must close the dialog.
        assertFalse(apply.isShowing());
    }

    @Test
    public void closedOfferDetailNoLongerFollowsDownloads() {
        MainActivity main = TestApp.login();
        ChargeDeliverDetailActivity.open(main, 1);
        ActivityController<ChargeDeliverDetailActivity> detail = Robolectric.buildActivity(ChargeDeliverDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        // ReflectionHelpers returns the manager's own list object, so reading its size after
        // destroy sees the change. Destroying the detail page must remove exactly one
        // subscription.
        List<?> subscribers = ReflectionHelpers.getField(ApkDownloadManger.getInstance(), "downloadSubscribes");
        int open = subscribers.size();
        detail.destroy();
        assertEquals(open - 1, subscribers.size());
    }

    @Test
    public void recordOpensItsDetail() {
        MainActivity main = TestApp.login();
        ChargeDeliverRecordActivity.open(main);
        ChargeDeliverRecordActivity records = TestApp.next(main, ChargeDeliverRecordActivity.class);
        assertTrue(TestApp.shows(records, "仙剑奇缘充值送好礼"));
        // The record already shows its status in the list, before its detail is opened.
        assertTrue(TestApp.shows(records, "待发放"));
        row(records.findViewById(R.id.rcv_heavy_recommend), "仙剑奇缘充值送好礼").performClick();
        ChargeDeliverRecordDetailActivity detail = TestApp.next(records, ChargeDeliverRecordDetailActivity.class);
        assertTrue(TestApp.shows(detail, "仙缘101服"));
        assertTrue(TestApp.shows(detail, "剑心"));
        assertTrue(TestApp.shows(detail, "发放方式：邮件发放"));
        assertTrue(TestApp.shows(detail, "配置中..."));
    }

    @Test
    public void tabsShowTheirOwnListsAndKeepThemWhenShownAgain() {
        MainActivity main = TestApp.login();
        ChargeDeliverActivity.open(main);
        ViewPager offers = TestApp.next(main, ChargeDeliverActivity.class).findViewById(R.id.vp_pager);
        // rows returns -1 until the page's list has an adapter, so each wait ends only on a loaded
        // list with the expected count. Here that is 2 offers on the first page and 1 on the
        // second.
        assertTrue("recommend: every offer", AppHost.waitFor(() -> rows(offers, 0) == 2, 10000));
        offers.setCurrentItem(1);
        assertTrue("mine: the played game's offer", AppHost.waitFor(() -> rows(offers, 1) == 1, 10000));

        ChargeDeliverRecordActivity.open(main);
        ViewPager records = TestApp.next(main, ChargeDeliverRecordActivity.class).findViewById(R.id.vp_pager);
        assertTrue("all", AppHost.waitFor(() -> rows(records, 0) == 1, 10000));
        records.setCurrentItem(1);
        assertTrue("pending", AppHost.waitFor(() -> rows(records, 1) == 1, 10000));
        records.setCurrentItem(2);
        // The -1 matters here: an empty delivered page must reach 0, so a page that still has no
        // adapter does not pass.
        assertTrue("delivered", AppHost.waitFor(() -> rows(records, 2) == 0, 10000));
        // Returning to page 0 must show the same single record after just an idle, with no wait.
        records.setCurrentItem(0);
        AppHost.idle();
        assertEquals("all, shown again", 1, rows(records, 0));
    }

    @Test
    public void offerAndRecordPagesKeepTheirTypeWhenRecreated() {
        TestApp.login();
        // Page 1 of the offer screen, after recreation, must still list just the played game's
        // offer. The wait is only for the adapter; the count is checked after it.
        RecyclerView mine = recreatedPage(ChargeDeliverActivity.class, 1).findViewById(R.id.rcv_heavy_recommend);
        assertTrue("mine: the played game's offer", AppHost.waitFor(() -> mine.getAdapter() != null, 10000));
        assertEquals(1, mine.getAdapter().getItemCount());
        // Page 2 of the record screen, after recreation, must show an empty delivered list.
        RecyclerView delivered = recreatedPage(ChargeDeliverRecordActivity.class, 2).findViewById(R.id.rcv_heavy_recommend);
        assertTrue("delivered: none", AppHost.waitFor(() -> delivered.getAdapter() != null, 10000));
        assertEquals(0, delivered.getAdapter().getItemCount());
    }

    /** The rows of a pager page's list, -1 while the list has no adapter. */
    private static int rows(ViewPager pager, int page) {
        // Takes the view of the fragment the adapter returns for the page. A missing view, a
        // missing list or a missing adapter all give -1.
        View view = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
        RecyclerView list = view == null ? null : view.findViewById(R.id.rcv_heavy_recommend);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void loginRefreshesRecyclePointsAndJourneys() {
        MainActivity main = TestApp.loggedOut();
        ChangeGameMainActivity.open(main);
        ChangeGameMainActivity home = TestApp.next(main, ChangeGameMainActivity.class);
        TextView points = home.findViewById(R.id.tv_change_game_currency);
        RecyclerView journeys = home.findViewById(R.id.rcv_game_change);
        assertTrue(TestApp.shows(home, "转游礼包"));
        // Logged out, the points read 0 and three journey rows are listed.
        assertEquals("0", points.getText().toString());
        assertEquals(3, journeys.getAdapter().getItemCount());

        TestApp.login(main);
        assertTrue(TestApp.shows(home, "逍遥玩家"));
        assertTrue(AppHost.waitFor(() -> "300".equals(points.getText().toString()), 10000));
        // After logging in on the same screen, the points become 300 and two journey rows remain.
        assertEquals(2, journeys.getAdapter().getItemCount());

        home.findViewById(R.id.tv_change_game_exchange).performClick();
        ChangeGameListActivity list = TestApp.next(home, ChangeGameListActivity.class);
        assertTrue(TestApp.shows(list, "卡牌三国\n可回收小号 2 个"));
        // The exchange list shows the game with the recyclable count and the points checked here.
        assertTrue(TestApp.shows(list, "可兑换 120 转游点"));
    }

    @Test
    public void recycleRecordsFollowTheChosenMonth() {
        MainActivity main = TestApp.login();
        ChangeGameRecordActivity.open(main);
        ChangeGameRecordActivity records = TestApp.next(main, ChangeGameRecordActivity.class);
        // The picked month is the month of the day two days back. The month label must show that
        // month's number, for example 3 for any day in March.
        LocalDate applied = LocalDate.now().minusDays(2);
        TestApp.pickMonth(records, R.id.line_month, applied);
        assertEquals(String.valueOf(applied.getMonthValue()),
                ((TextView) records.findViewById(R.id.tv_integral_month_num)).getText().toString());
        assertTrue(TestApp.shows(records, "申请回收角色赵云"));
        assertTrue(TestApp.shows(records, "+120"));

        // The same month one year earlier must hold no record: the row disappears and the list's
        // adapter reports 0 items.
        TestApp.pickMonth(records, R.id.line_month, applied.minusYears(1));
        assertTrue(AppHost.waitFor(() -> !TestApp.screen(records).contains("申请回收角色赵云"), 10000));
        assertEquals(0, ((RecyclerView) records.findViewById(R.id.rcv_game_change_record)).getAdapter().getItemCount());
    }

    @Test
    public void recycleRecordPageKeepsItsTypeWhenRecreated() {
        TestApp.login();
        View points = recreatedPage(ChangeGameRecordActivity.class, 1);
        LocalDate logged = LocalDate.now().minusDays(1);
        // The month is picked through the dialog itself. updateStartDate takes a zero-based month,
        // so a month value of 3 is passed as 2, with day 1.
        points.findViewById(R.id.line_month).performClick();
        DialogDatePicker picker = (DialogDatePicker) ShadowDialog.getLatestDialog();
        picker.updateStartDate(logged.getYear(), logged.getMonthValue() - 1, 1);
        picker.findViewById(R.id.tv_ok).performClick();
        // The entry checked first must appear and the apply entry must not. This shows that the
        // recreated page 1 kept its own record type.
        assertTrue(AppHost.waitFor(() -> AppHost.screenText(points).contains("回收角色获得转游点"), 10000));
        assertFalse(AppHost.screenText(points).contains("申请回收角色"));
    }

    /** Shows the page of a tabbed screen, recreates the screen and returns the restored page's view. */
    private static View recreatedPage(Class<? extends FragmentActivity> screen, int page) {
        // setup takes the activity through create, start and resume before the page is chosen.
        ActivityController<? extends FragmentActivity> controller = Robolectric.buildActivity(screen).setup();
        ((ViewPager) controller.get().findViewById(R.id.vp_pager)).setCurrentItem(page);
        // Idling after the page change lets that page's fragment be added before recreation.
        // Idling again after recreation lets the restored fragment have its view.
        AppHost.idle();
        controller.recreate();
        AppHost.idle();
        // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, so for
        // page 1 the tag ends in :1. The restored fragment is found under that same tag.
        return controller.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_pager + ":" + page).getView();
    }

    @Test
    public void offerWithoutAGameShowsNoGameOfARecycledRow() {
        MainActivity main = TestApp.startMain();
        // The second offer's JSON has no game_info at all; only its content is set.
        List<ChargeDeliver> offers = Arrays.asList(
                new Gson().fromJson("{\"game_info\":{\"app_id\":1,\"game_name\":\"仙剑奇缘\"}}", ChargeDeliver.class),
                new Gson().fromJson("{\"content\":\"无游戏的活动\"}", ChargeDeliver.class));
        GameRecommendAdapter adapter = new GameRecommendAdapter(new ArrayList<>(offers));
        // One holder is created and bound twice, first to the offer with a game and then to the
        // offer without one, as happens when a row is recycled.
        BaseHolder row = adapter.onCreateViewHolder(new FrameLayout(main), 0);
        TextView name = row.itemView.findViewById(R.id.tv_game_name);
        TextView button = row.itemView.findViewById(R.id.tv_game_download);
        adapter.onBindViewHolder(row, 0);
        assertEquals("仙剑奇缘", name.getText().toString());
        adapter.onBindViewHolder(row, 1);
        // Binding the offer without a game must clear the name and the download text left by the
        // first bind, and it must leave no click listener.
        assertEquals("", name.getText().toString());
        assertEquals("", button.getText().toString());
        assertFalse(button.hasOnClickListeners());
    }

    /** The row of a list that shows the text. */
    static View row(RecyclerView list, String text) {
        // Only attached children are scanned, so a row scrolled out of view is not found. The
        // first row whose text contains the given text is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.screenText(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        // An AssertionError makes a missing row fail the test with a message naming the text.
        throw new AssertionError("no row with " + text);
    }
}

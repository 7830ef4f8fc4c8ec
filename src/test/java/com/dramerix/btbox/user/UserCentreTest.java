/*
 * Walks the user-centre screens of a logged-in user against the data the test gate server returns:
 * sign-in, quiz, tasks, points market, ledgers, vouchers and gift codes. It also checks the login
 * prompt when logged out and how adapters bind payloads. Screens are opened with each activity's
 * static open and taken with TestApp.next; asynchronous results are polled with AppHost.waitFor.
 * Month filters go through TestApp.pickMonth with dates counted back from today, and popup filters
 * through pick. listEndLoadsOnePageAtATime adds entries to the gate's data while holding the gate
 * object's lock, before it opens the ledger screens that read them.
 */
package com.dramerix.btbox.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.TestApp;
import com.dramerix.btbox.adapter.BaseAdapter;
import com.dramerix.btbox.adapter.BaseHolder;
import com.dramerix.btbox.adapter.RuleAdapter;
import com.dramerix.btbox.helper.LoginHelper;
import com.dramerix.btbox.ui.ChargeBuyCardActivity;
import com.dramerix.btbox.ui.IntegralDetailActivity;
import com.dramerix.btbox.ui.IntegralMarketActivity;
import com.dramerix.btbox.ui.MainActivity;
import com.dramerix.btbox.ui.UserBillActivity;
import com.dramerix.btbox.ui.UserCashCouponActivity;
import com.dramerix.btbox.ui.UserCurrencyActivity;
import com.dramerix.btbox.ui.UserCurrencyRecordActivity;
import com.dramerix.btbox.ui.UserDailyAnswerActivity;
import com.dramerix.btbox.ui.UserDailySignActivity;
import com.dramerix.btbox.ui.UserDailyTaskActivity;
import com.dramerix.btbox.ui.UserGiftActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import gate.GateServer;
import host.AppHost;

/** C1-C10: the user centre's welfare, ledgers, vouchers and gift codes, from their screens. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

    /** The right option of each question the gate ships. */
    private static final List<String> RIGHT = Arrays.asList("7天", "1:10", "生日祝福");

    /**
     * answer() clicks the first option whose text is in this list when a right answer is wanted,
     * and the first one outside it otherwise.
     */
    @Test
    public void signInMarksTodaySigned() {
        UserDailySignActivity sign = openSign(TestApp.login());
        TextView button = sign.findViewById(R.id.tv_sign);
        List<String> texts = new ArrayList<>();
        // Every text the button takes is recorded, so the test can prove it never flipped back to
        // the unsigned label after the click, not only what its final text is.
        button.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void onTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void afterTextChanged(Editable s) {
                texts.add(s.toString());
            }
        });
        int points = LoginHelper.getInstance().getUserInfo().getIntegral();
        button.performClick();
        // Both must hold together: the user's points have risen and the button reads signed.
        assertTrue(AppHost.waitFor(() -> LoginHelper.getInstance().getUserInfo().getIntegral() > points
                && "已签到".equals(button.getText().toString()), 10000));
        assertFalse(button.isEnabled());
        assertFalse("button went back to 立即签到: " + texts, texts.contains("立即签到"));
    }

    @Test
    public void secondSignInSameDayIsRefused() {
        MainActivity main = TestApp.login();
        // The first sign-in goes through a separate screen; the second screen is opened afterwards
        // and must load the signed state itself.
        openSign(main).findViewById(R.id.tv_sign).performClick();
        UserDailySignActivity again = openSign(main);
        assertTrue(TestApp.shows(again, "已签到"));
        assertFalse(again.findViewById(R.id.tv_sign).isEnabled());
        // performClick calls the click listener even on a disabled view, so the refusal toast must
        // come from the screen's own check.
        again.findViewById(R.id.tv_sign).performClick();
        assertTrue(TestApp.toasted("今天已经签到过了，明天再来吧"));
    }

    @Test
    public void rightQuizAnswerIsCounted() {
        // answer(true) has already submitted, so only the results are checked here.
        UserDailyAnswerActivity quiz = answer(true);
        assertTrue(TestApp.toasted("回答正确"));
        assertTrue(TestApp.shows(quiz, "已累计答对 1 次"));
        assertTrue(TestApp.shows(quiz, "明日再来"));
        assertFalse(quiz.findViewById(R.id.tv_answer).isEnabled());
    }

    @Test
    public void wrongQuizAnswerShowsTheRightOne() {
        UserDailyAnswerActivity quiz = answer(false);
        assertTrue(TestApp.toasted("回答错误"));
        assertTrue(TestApp.shows(quiz, "明日再来"));
        assertTrue(TestApp.shows(quiz, "已累计答对 0 次"));
        RecyclerView options = quiz.findViewById(R.id.rcv_questions);
        // Counts the laid-out option rows whose status mark is visible, and expects exactly two
        // after a wrong answer.
        assertTrue(AppHost.waitFor(() -> {
            int marks = 0;
            for (int k = 0; k < options.getChildCount(); k++) {
                if (options.getChildAt(k).findViewById(R.id.img_question_status).getVisibility() == View.VISIBLE) marks++;
            }
            return marks == 2;
        }, 10000));
    }

    @Test
    public void newbieTaskIsClaimedOnce() {
        MainActivity main = TestApp.login();
        UserDailyTaskActivity.open(main);
        UserDailyTaskActivity tasks = TestApp.next(main, UserDailyTaskActivity.class);
        assertTrue(TestApp.shows(tasks, "每日登录"));
        RecyclerView rows = tasks.findViewById(R.id.rcv_daily_task);
        // The first task row must be claimable. After the claim its status changes to the
        // come-back-tomorrow text.
        TextView status = rows.getChildAt(0).findViewById(R.id.tv_task_status);
        assertTrue("可领取".equals(status.getText().toString()));
        status.performClick();
        assertTrue(TestApp.toasted("领取成功"));
        assertTrue(TestApp.shows(tasks, "明天再来"));
    }

    @Test
    public void pointsBuyCoinsAndTooFewAreRefused() {
        MainActivity main = TestApp.login();
        IntegralMarketActivity.open(main);
        IntegralMarketActivity market = TestApp.next(main, IntegralMarketActivity.class);
        assertTrue(TestApp.shows(market, "350"));
        assertTrue(TestApp.shows(market, "480"));
        RecyclerView rows = market.findViewById(R.id.rcv_item_of_integral);
        // The refused exchange of row 1 comes first, so the balances checked afterwards change
        // only through row 0's exchange.
        rows.getChildAt(1).findViewById(R.id.wan_btn_exchange_integral).performClick();
        assertTrue(TestApp.toasted("积分不足"));
        rows.getChildAt(0).findViewById(R.id.wan_btn_exchange_integral).performClick();
        assertTrue(TestApp.toasted("兑换成功"));
        TextView balance = market.findViewById(R.id.tv_welfare_coin);
        assertTrue(AppHost.waitFor(() -> "250".equals(balance.getText().toString()), 10000));
        // The exchange must also update the coins held by LoginHelper, not just the label on this
        // screen.
        assertTrue(LoginHelper.getInstance().getUserInfo().getAll_coins() == 210);
    }

    @Test
    public void pointsHistoryShowsThePickedMonth() {
        MainActivity main = TestApp.login();
        IntegralDetailActivity.open(main);
        IntegralDetailActivity history = TestApp.next(main, IntegralDetailActivity.class);
        // The month comes from a date two days back, so on the first two days of a month the
        // previous month is picked.
        TestApp.pickMonth(history, R.id.line_month, LocalDate.now().minusDays(2));
        assertTrue(TestApp.shows(history, "新手任务"));
        assertTrue(TestApp.shows(history, "-100"));
    }

    @Test
    public void coinLedgerShowsBalanceAndThePickedMonth() {
        MainActivity main = TestApp.login();
        UserCurrencyActivity.open(main);
        UserCurrencyActivity coins = TestApp.next(main, UserCurrencyActivity.class);
        // The balance label is read as soon as the screen is taken, before any month is picked.
        assertTrue("200".equals(((TextView) coins.findViewById(R.id.tv_currency_count)).getText().toString()));
        TestApp.pickMonth(coins, R.id.line_month, LocalDate.now().minusDays(4));
        assertTrue(TestApp.shows(coins, "+300"));
    }

    @Test
    public void valueCardLogOpensFromBuyCard() {
        MainActivity main = TestApp.login();
        ChargeBuyCardActivity.open(main);
        ChargeBuyCardActivity buy = TestApp.next(main, ChargeBuyCardActivity.class);
        buy.findViewById(R.id.tv_vip_card_record).performClick();
        UserCurrencyRecordActivity log = TestApp.next(buy, UserCurrencyRecordActivity.class);
        assertTrue(TestApp.shows(log, "平台币待发放"));
        // The same record screen is filtered twice, each time by the month of the given date, and
        // shows different entries each time.
        TestApp.pickMonth(log, R.id.tv_currency_date, LocalDate.now().minusDays(6));
        assertTrue(TestApp.shows(log, "月卡每日发放"));
        TestApp.pickMonth(log, R.id.tv_currency_date, LocalDate.now().minusDays(35));
        assertTrue(TestApp.shows(log, "购买月卡"));
    }

    @Test
    public void billShowsThePickedMonthAndNothingForAnEmptyOne() {
        MainActivity main = TestApp.login();
        UserBillActivity.open(main);
        UserBillActivity bill = TestApp.next(main, UserBillActivity.class);
        TestApp.pickMonth(bill, R.id.line_month, LocalDate.now().minusDays(4));
        assertTrue(TestApp.shows(bill, "充值300平台币"));
        assertTrue(TestApp.shows(bill, "￥30"));
        TextView total = bill.findViewById(R.id.tv_bill_count);
        assertTrue("30".equals(total.getText().toString()));
        // A month with no bills must set the total to 0 and remove the earlier month's row.
        TestApp.pickMonth(bill, R.id.line_month, LocalDate.of(2020, 1, 1));
        assertTrue(AppHost.waitFor(() -> "0".equals(total.getText().toString()), 10000));
        assertFalse(TestApp.screen(bill).contains("充值300平台币"));
    }

    @Test
    public void vouchersFilterByStatusAndOpenTheirGame() {
        String pack = "com.dramerix.demo.game2";
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pack;
        // The voucher's game is installed in the shadow package manager with a main launcher
        // activity, so a launch intent for it can be resolved.
        pm.installPackage(info);
        ComponentName launcher = new ComponentName(pack, pack + ".Main");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);

        MainActivity main = TestApp.login();
        UserCashCouponActivity.open(main);
        UserCashCouponActivity coupons = TestApp.next(main, UserCashCouponActivity.class);
        assertTrue(TestApp.shows(coupons, "仅限卡牌三国使用"));
        RecyclerView rows = coupons.findViewById(R.id.rcv_user_cash_coupon);
        TextView use = rows.getChildAt(0).findViewById(R.id.tv_coupon_status);
        assertTrue("使用".equals(use.getText().toString()));
        use.performClick();
        // The launch is read from the application's shadow and must target the installed game's
        // package.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(started != null && pack.equals(started.getComponent().getPackageName()));

        // Filtering by the expired status must show an expired voucher and drop the usable one.
        pick(coupons.findViewById(R.id.tv_cash_coupon_status), "已失效");
        assertTrue(TestApp.shows(coupons, "已过期的活动券"));
        assertTrue(AppHost.waitFor(() -> !TestApp.screen(coupons).contains("仅限卡牌三国使用"), 10000));
    }

    @Test
    public void giftCodesFilterByGame() {
        MainActivity main = TestApp.login();
        UserGiftActivity.open(main);
        UserGiftActivity gifts = TestApp.next(main, UserGiftActivity.class);
        assertTrue(TestApp.shows(gifts, "SGJM0008"));
        assertTrue(TestApp.shows(gifts, "三国见面礼"));
        pick(gifts.findViewById(R.id.tv_gift_type), "仙剑奇缘");
        TextView count = gifts.findViewById(R.id.tv_gift_type_count);
        // Filtering gifts by a game the user has no codes for sets the count to 0 and hides the
        // other game's code.
        assertTrue(AppHost.waitFor(() -> "0".equals(count.getText().toString()), 10000));
        assertFalse(TestApp.screen(gifts).contains("SGJM0008"));
    }

    /** C5-C8: the end of a list asks for one page, however many scroll states come before it answers. */
    @Test
    public void listEndLoadsOnePageAtATime() {
        MainActivity main = TestApp.login();
        // start returns a gate on the test port, and the test edits its parsed data in place.
        GateServer gate = GateServer.start(AppHost.GATE_PORT);
        synchronized (gate) {
            // 25 entries in January 2020 in each ledger of player001: pages of 10, 10 and 5
            JsonObject user = ((JsonObject) ReflectionHelpers.getField(gate, "data")).getAsJsonArray("users").get(0).getAsJsonObject();
            for (String ledger : new String[] {"integral_logs", "coin_logs", "card_logs", "bills"}) {
                for (int k = 1; k <= 25; k++) {
                    // The lenient Gson parser accepts single quotes and bare keys. For example, k
                    // = 3 gives name "第3笔" and date "2020-01-03".
                    user.getAsJsonArray(ledger).add(JsonParser.parseString(
                            String.format("{name:'第%d笔',amount:1,money:1,date:'2020-01-%02d'}", k, k)));
                }
            }
        }
        IntegralDetailActivity.open(main);
        onePage(TestApp.next(main, IntegralDetailActivity.class), R.id.line_month, R.id.rcv_item_of_integral_detail);
        UserCurrencyActivity.open(main);
        onePage(TestApp.next(main, UserCurrencyActivity.class), R.id.line_month, R.id.rcv_user_currency);
        UserBillActivity.open(main);
        onePage(TestApp.next(main, UserBillActivity.class), R.id.line_month, R.id.rcv_user_bill);
        UserCurrencyRecordActivity.open(main);
        onePage(TestApp.next(main, UserCurrencyRecordActivity.class), R.id.tv_currency_date, R.id.rcv_user_currency);
    }

    /** Shows January 2020's first page, then drags, flings and stops at its end before any reply. */
    private static void onePage(Activity screen, int monthView, int listView) {
        TestApp.pickMonth(screen, monthView, LocalDate.of(2020, 1, 1));
        RecyclerView list = screen.findViewById(listView);
        // The first page holds 10 of the 25 January entries.
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10, 10000));
        list.measure(0, 0);
        // The list is given a height of 5000 pixels, so all ten rows are laid out and the last one
        // counts as reached.
        list.layout(0, 0, 1080, 5000);
        for (int state : new int[] {RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING, RecyclerView.SCROLL_STATE_IDLE}) {
            // The private setScrollState is called for dragging, settling and idle in turn, as a
            // real fling would, so the listeners see all three state changes.
            ReflectionHelpers.callInstanceMethod(list, "setScrollState", ClassParameter.from(int.class, state));
        }
        // Waiting a second with a condition that is never true lets any extra page requests
        // answer. The count must then be 20, not 30.
        AppHost.waitFor(() -> false, 1000);
        assertEquals(screen.getClass().getSimpleName(), 20, list.getAdapter().getItemCount());
    }

    @Test
    public void screensThatNeedLoginAskForItWhenLoggedOut() {
        MainActivity main = TestApp.loggedOut();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the game detail that the first start opens
        }
        List<Consumer<Context>> opens = Arrays.asList(UserDailySignActivity::open, IntegralMarketActivity::open,
                UserBillActivity::open, UserCashCouponActivity::open, UserGiftActivity::open);
        for (Consumer<Context> open : opens) {
            // Reset before each open, so showedToast only sees the toast of this screen.
            ShadowToast.reset();
            open.accept(main);
            assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast("请先登录~"), 10000));
            // A screen that needs login must not start any activity while logged out.
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void listsKeepTheirItemsWhenGivenTheirOwnListOrAPayload() {
        // the rule lists of these screens, and the plain base adapter
        RuleAdapter rules = new RuleAdapter(new ArrayList<>(Arrays.asList("规则一", "规则二")));
        // Handing the adapter its own list back must keep both items; the count is checked right
        // after.
        rules.setNewData(rules.dataList);
        assertEquals(2, rules.getItemCount());
        BaseHolder row = rules.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // A bind with a non-empty payload must still fill the row with the item's text.
        rules.onBindViewHolder(row, 0, Collections.singletonList("payload"));
        assertEquals("规则一", ((TextView) row.getViewById(R.id.tv_rule_content)).getText().toString());

        List<String> bound = new ArrayList<>();
        BaseAdapter<String, BaseHolder> base = new BaseAdapter<String, BaseHolder>(new ArrayList<>(Arrays.asList("一", "二"))) {
            @Override
            protected BaseHolder getViewHolder(View holderView, int viewType) {
                return new BaseHolder(holderView);
            }

            @Override
            protected void bindData(BaseHolder holder, int position, String model) {
                bound.add(model);
            }

            @Override
            public int setLayoutId() {
                return R.layout.item_of_rule_with_point;
            }
        };
        // The plain BaseAdapter gets the same checks. bindData records each model it is given, so
        // the payload bind must call it exactly once, with the first item.
        base.setNewData(base.dataList);
        assertEquals(2, base.getItemCount());
        // The holder made by RuleAdapter is reused here, since bindData ignores its views.
        base.onBindViewHolder(row, 0, Collections.singletonList("payload"));
        assertEquals(Collections.singletonList("一"), bound);
    }

    private static UserDailySignActivity openSign(MainActivity main) {
        UserDailySignActivity.open(main);
        UserDailySignActivity sign = TestApp.next(main, UserDailySignActivity.class);
        // Waits for a weekday label, so the sign screen's calendar has loaded before the caller
        // touches the button.
        assertTrue(TestApp.shows(sign, "周日"));
        return sign;
    }

    private static UserDailyAnswerActivity answer(boolean right) {
        MainActivity main = TestApp.login();
        UserDailyAnswerActivity.open(main);
        UserDailyAnswerActivity quiz = TestApp.next(main, UserDailyAnswerActivity.class);
        assertTrue(TestApp.shows(quiz, "已累计答对"));
        RecyclerView options = quiz.findViewById(R.id.rcv_questions);
        // The quiz has four options, and the wait ensures all rows exist before the right ones are
        // picked by text.
        assertTrue(AppHost.waitFor(() -> options.getChildCount() == 4, 10000));
        for (int k = 0; k < options.getChildCount(); k++) {
            View row = options.getChildAt(k);
            String text = ((TextView) row.findViewById(R.id.tv_question)).getText().toString();
            // Clicks only the first option whose place in RIGHT matches right, then stops.
            if (RIGHT.contains(text) == right) {
                row.performClick();
                break;
            }
        }
        // Submits the picked option; callers check the toast and the screen afterwards.
        quiz.findViewById(R.id.tv_answer).performClick();
        return quiz;
    }

    /** Opens the popup list of the view, once it has rows, and taps the row with the text. */
    private static void pick(View anchor, String text) {
        PopupWindow[] pop = new PopupWindow[1];
        // The anchor is clicked on every poll until the latest popup window is showing, since the
        // popup may only open once its data is there.
        assertTrue(AppHost.waitFor(() -> {
            anchor.performClick();
            pop[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return pop[0] != null && pop[0].isShowing();
        }, 10000));
        RecyclerView list = pop[0].getContentView().findViewById(R.id.recyclerView);
        // Rows are filled asynchronously, so their texts are compared only after at least one
        // child exists.
        assertTrue(AppHost.waitFor(() -> list.getChildCount() > 0, 10000));
        for (int k = 0; k < list.getChildCount(); k++) {
            TextView item = list.getChildAt(k).findViewById(R.id.text_content);
            if (text.equals(item.getText().toString())) {
                item.performClick();
                return;
            }
        }
        // Fails with the missing text when no laid-out row matches it.
        throw new AssertionError("no row " + text);
    }
}

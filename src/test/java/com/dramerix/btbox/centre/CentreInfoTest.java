/*
 * Checks information screens that open from the centre. Messages and articles lose their unread
 * dot once read, and a game's article list and the FAQ page survive recreation. The
 * customer-service FAQ and contact link, the SVIP centre before and after login, the level rules
 * with their task buttons, and a picture screen loading its image are covered too. Dots, locks and
 * backgrounds are compared by the drawable resource id that Robolectric records, through the
 * background helper. Rows are found by their text with CentreTest.row. Most tests start from
 * TestApp.login, startMain or loggedOut and then follow the activities each tap starts.
 */
package com.dramerix.btbox.centre;

import static com.dramerix.btbox.centre.CentreTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.TestApp;
import com.dramerix.btbox.ui.ArticleDetailActivity;
import com.dramerix.btbox.ui.ArticleListActivity;
import com.dramerix.btbox.ui.ChargeCurrencyActivity;
import com.dramerix.btbox.ui.ImageActivity;
import com.dramerix.btbox.ui.MainActivity;
import com.dramerix.btbox.ui.UserCustomerServiceActivity;
import com.dramerix.btbox.ui.UserMessageDetailActivity;
import com.dramerix.btbox.ui.UserMessageListActivity;
import com.dramerix.btbox.ui.VipContentDetailActivity;
import com.dramerix.btbox.ui.VipLevelRuleActivity;
import com.dramerix.btbox.ui.VipMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import host.AppHost;

/** C14 messages, C15 a game's articles, C16 customer service and FAQ, C17 SVIP, C18 VIP rules, C20 WeChat picture. */
@RunWith(RobolectricTestRunner.class)
public class CentreInfoTest {

    @Test
    public void readMessageLosesItsRedDot() {
        MainActivity main = TestApp.login();
        UserMessageListActivity.open(main);
        UserMessageListActivity list = TestApp.next(main, UserMessageListActivity.class);
        assertTrue(TestApp.shows(list, "代金券到账通知"));
        RecyclerView rows = list.findViewById(R.id.rcv_user_message);
        // Before reading, the message row's marker uses the red circle drawable.
        assertEquals(R.drawable.shape_red_circle, background(row(rows, "代金券到账通知"), R.id.img_message_pick));
        row(rows, "代金券到账通知").performClick();
        UserMessageDetailActivity detail = TestApp.next(list, UserMessageDetailActivity.class);
        assertTrue(TestApp.shows(detail, "代金券到账通知"));
        // the body reaches the page as the HTML text it is, not as URL-encoded data
        assertEquals("<p>您的10元代金券已到账，请在有效期内使用。</p>",
                shadowOf((WebView) detail.findViewById(R.id.web_article_content)).getLastLoadDataWithBaseURL().data);

        // On the list's second opening, the read message's marker is grey while the other
        // message's marker stays red. So only the opened message is marked read.
        UserMessageListActivity.open(main);
        UserMessageListActivity again = TestApp.next(main, UserMessageListActivity.class);
        assertTrue(TestApp.shows(again, "代金券到账通知"));
        RecyclerView rows2 = again.findViewById(R.id.rcv_user_message);
        assertEquals(R.drawable.shape_grey_circle, background(row(rows2, "代金券到账通知"), R.id.img_message_pick));
        assertEquals(R.drawable.shape_red_circle, background(row(rows2, "欢迎来到游戏盒子"), R.id.img_message_pick));
    }

    @Test
    public void readArticleLosesItsDot() {
        MainActivity main = TestApp.startMain();
        // Articles are listed for id 1; an unread article carries the yellow circle.
        ArticleListActivity.open(main, 1);
        ArticleListActivity list = TestApp.next(main, ArticleListActivity.class);
        assertTrue(TestApp.shows(list, "新闻"));
        assertTrue(TestApp.shows(list, "仙剑奇缘新手入门指南"));
        RecyclerView rows = list.findViewById(R.id.rcv_common);
        assertEquals(R.drawable.shape_yellow_circle, background(row(rows, "新手入门指南"), R.id.img_article_red_status));
        row(rows, "新手入门指南").performClick();
        ArticleDetailActivity detail = TestApp.next(list, ArticleDetailActivity.class);
        assertTrue(TestApp.shows(detail, "仙剑奇缘新手入门指南"));
        // No second list is opened. After idling, the same list's row for the read article must
        // turn grey, while another unread article keeps its yellow dot.
        AppHost.idle();
        assertEquals(R.drawable.shape_grey_circle, background(row(rows, "新手入门指南"), R.id.img_article_red_status));
        assertEquals(R.drawable.shape_yellow_circle, background(row(rows, "职业选择攻略"), R.id.img_article_red_status));
    }

    @Test
    public void articleListSurvivesRecreation() {
        MainActivity main = TestApp.startMain();
        ArticleListActivity.open(main, 1);
        // The activity is built from the intent that main started, so it gets the same extras as a
        // real launch, including through the recreation below.
        ActivityController<ArticleListActivity> controller = Robolectric
                .buildActivity(ArticleListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        assertTrue(TestApp.shows(controller.get(), "仙剑奇缘新手入门指南"));
        // Recreation must leave the same article on screen.
        controller.recreate();
        assertTrue(TestApp.shows(controller.get(), "仙剑奇缘新手入门指南"));
    }

    @Test
    public void customerServiceShowsFaqAndContactOpensQQ() {
        MainActivity main = TestApp.startMain();
        UserCustomerServiceActivity.open(main);
        UserCustomerServiceActivity service = TestApp.next(main, UserCustomerServiceActivity.class);
        assertTrue(TestApp.shows(service, "每天 09:00-22:00"));
        assertTrue(TestApp.shows(service, "充值问题"));
        assertTrue(TestApp.shows(service, "使用绑定的手机号通过验证码登录后即可重新设置。"));
        // Tapping another question's row shows its answer and hides the answer that was shown
        // before.
        row(service.findViewById(R.id.rcv_common), "如何绑定手机号？").performClick();
        assertTrue(TestApp.shows(service, "账号登录后按提示获取验证码完成绑定。"));
        assertFalse(TestApp.screen(service).contains("使用绑定的手机号通过验证码登录后即可重新设置。"));

        service.findViewById(R.id.tv_customer_contact).performClick();
        // The contact button must start a VIEW intent whose data string equals the chat URI below
        // exactly.
        Intent qq = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=80080088", qq.getDataString());
    }

    @Test
    public void faqPageKeepsItsCategoryWhenRecreated() {
        TestApp.startMain();
        // The activity is built without an intent. After recreation, the page must still show the
        // same question and none of another category's questions.
        ActivityController<UserCustomerServiceActivity> service = Robolectric.buildActivity(UserCustomerServiceActivity.class).setup();
        assertTrue(TestApp.shows(service.get(), "忘记密码怎么办？"));
        service.recreate();
        assertTrue(TestApp.shows(service.get(), "忘记密码怎么办？"));
        assertFalse("another category's question", TestApp.screen(service.get()).contains("充值未到账？"));
    }

    @Test
    public void svipCentreShowsTheLevelOnceLoggedInAndOpensAPrivilege() {
        // Logged out, the SVIP centre shows its menu and the login prompt, and the first checked
        // row uses the lock drawable.
        MainActivity main = TestApp.loggedOut();
        VipMainActivity.open(main);
        VipMainActivity vip = TestApp.next(main, VipMainActivity.class);
        assertTrue(TestApp.shows(vip, "成长基金"));
        assertTrue(TestApp.shows(vip, "登录后可查看SVIP等级哦~"));
        RecyclerView menu = vip.findViewById(R.id.rcv_vip_menu);
        assertEquals(R.drawable.shape_vip_lock, background(row(menu, "成长基金"), R.id.tv_vip_lock));

        // Logging in while the SVIP screen stays open must refresh it in place. The growth gap and
        // the level texts appear, the first row unlocks, and the second checked row stays locked.
        TestApp.login(main);
        assertTrue(TestApp.shows(vip, "还差 180 成长值，就可以升级为 白银Ⅳ 会员啦！"));
        assertTrue(TestApp.shows(vip, "黑铁Ⅰ\nLv4"));
        assertTrue("the header's level", TestApp.shows(vip, "逍遥玩家\nLv4"));
        assertEquals(R.drawable.shape_vip_unlock, background(row(menu, "成长基金"), R.id.tv_vip_lock));
        assertEquals(R.drawable.shape_vip_lock, background(row(menu, "绿色客服通道"), R.id.tv_vip_lock));

        // Even the locked row opens its detail page when tapped.
        row(menu, "绿色客服通道").performClick();
        VipContentDetailActivity detail = TestApp.next(vip, VipContentDetailActivity.class);
        assertTrue(TestApp.shows(detail, "黄金及以上等级的用户可享受"));
    }

    @Test
    public void levelRulesListLevelsAndGrowthTasks() {
        MainActivity main = TestApp.login();
        VipMainActivity.open(main);
        VipMainActivity vip = TestApp.next(main, VipMainActivity.class);
        vip.findViewById(R.id.tv_vip_level_rule).performClick();
        VipLevelRuleActivity rules = TestApp.next(vip, VipLevelRuleActivity.class);
        assertTrue(TestApp.shows(rules, "王者（Lv18）\n≥100000\n4000"));
        assertTrue(TestApp.shows(rules, "开通超值卡"));
        RecyclerView tasks = rules.findViewById(R.id.rcv_vip_up);
        assertTrue(AppHost.screenText(row(tasks, "开通超值卡")).contains("去开通"));
        // The task row's own button is tapped, not the row itself, and it must start
        // ChargeCurrencyActivity.
        row(tasks, "充值平台币").findViewById(R.id.tv_menu_button).performClick();
        assertEquals(ChargeCurrencyActivity.class.getName(), shadowOf(rules).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wechatPictureLoads() {
        MainActivity main = TestApp.login();
        ImageActivity.open(main);
        ImageActivity screen = TestApp.next(main, ImageActivity.class);
        ImageView picture = screen.findViewById(R.id.img_content);
        // Waits until the ImageView holds a drawable that was not created from
        // R.mipmap.ic_default_icon. Only then has an image other than the default icon been set.
        assertTrue(AppHost.waitFor(() -> picture.getDrawable() != null
                && shadowOf(picture.getDrawable()).getCreatedFromResId() != R.mipmap.ic_default_icon, 10000));
    }

    private static int background(View row, int id) {
        // Robolectric's drawable shadow records the resource id a drawable was created from, so
        // the tests compare backgrounds by that id rather than by pixels.
        return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
    }
}

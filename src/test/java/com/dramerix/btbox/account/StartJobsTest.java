/*
 * Drives the app's start in Robolectric: the splash screen's agreement, guide and timed paths, the
 * SDK init failing and then being retried by pull-to-refresh, the update prompt through to the
 * install intent, and a later start logging in again. Each test builds its activities itself and
 * reads results from Robolectric shadows: started intents, the latest dialog and toast, and the
 * main looper's clock. The a1 test relies on state kept between its three splash starts, since
 * each start shows a different path.
 */
package com.dramerix.btbox.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dramerix.btbox.R;
import com.dramerix.btbox.TestApp;
import com.dramerix.btbox.bean.UserInfo;
import com.dramerix.btbox.download.base.DownloadConfig;
import com.dramerix.btbox.helper.LoginHelper;
import com.dramerix.btbox.ui.DialogUpdate;
import com.dramerix.btbox.ui.MainActivity;
import com.dramerix.btbox.ui.SplashActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import gate.GateServer;
import host.AppHost;

/** A1-A4: the start, SDK and box init, the update prompt, auto-login. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Test
    public void a1_agreementThenGuideOnceThenTimer() {
        // First start: the agreement dialog is the latest dialog, and accepting it goes straight
        // to MainActivity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        agreement.findViewById(R.id.tv_agreement_ok).performClick();
        assertStarted(splash, MainActivity.class);

        // Second start: the guide is shown instead, and its finish button stays hidden until the
        // banner reaches item 2.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ry_guide).getVisibility());
        View finish = splash.findViewById(R.id.tv_guide_finish);
        assertEquals(View.GONE, finish.getVisibility());
        ((Banner) splash.findViewById(R.id.banner_guide)).setCurrentItem(2);
        assertEquals(View.VISIBLE, finish.getVisibility());
        finish.performClick();
        assertStarted(splash, MainActivity.class);

        // Third start: there is no guide and nothing is started at once; only after 2100 ms of
        // main-looper time has MainActivity been started.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, splash.findViewById(R.id.ry_guide).getVisibility());
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertStarted(splash, MainActivity.class);
    }

    @Test
    public void a2_initFailureToastsAndPullToRefreshRetries() throws Exception {
        // The gate on AppHost.GATE_PORT is started and then stopped before the app starts, so the
        // init at start is expected to fail with the toast checked below. The finally block calls
        // TestApp.gate() even if that wait throws.
        GateServer.start(AppHost.GATE_PORT).stop();
        MainActivity main;
        try {
            main = AppHost.startApp();
            assertTrue(AppHost.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("sdk初始化失败"), 10000));
        } finally {
            TestApp.gate();
        }
        assertFalse(TestApp.screen(main).contains("首页"));
        String before = LoginHelper.getInstance().getInitToken();
        SwipeRefreshLayout refresh = main.findViewById(R.id.rfs_main);
        // SwipeRefreshLayout offers no public call that fires its listener, and setRefreshing does
        // not fire it. Reading the private mListener field lets onRefresh run as a user's pull
        // would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        assertTrue(TestApp.shows(main, "首页"));
        // A changed init token and a refresh layout that is now disabled show that the retry redid
        // the init, not just the page.
        assertNotEquals(before, LoginHelper.getInstance().getInitToken());
        assertFalse(refresh.isEnabled());
    }

    @Test
    public void a3_updatePromptDownloadsAndInstalls() {
        Application app = RuntimeEnvironment.getApplication();
        // Lowering the installed versionCode to 0 before the start makes the app older than the
        // offered update, so the update dialog must appear.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        keepStorageOfFirstStart();
        TestApp.device();
        TestApp.startMain();
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogUpdate, 10000));
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.screenText(update.getWindow().getDecorView()).contains("v 1.0.0"));
        TextView button = update.findViewById(R.id.tv_update_btn);
        button.performClick();
        // The click starts the download. The button's text changing to the string checked here,
        // within 20 s, marks the end of the download. After that, the next started activity must
        // be a VIEW intent for an APK.
        assertTrue(AppHost.waitFor(() -> "立即安装".equals(button.getText().toString()), 20000));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void a4_nextStartLogsInAgainAndShowsLevel() {
        TestApp.login();
        assertFalse("no password kept", RuntimeEnvironment.getApplication()
                .getSharedPreferences("wan_sp", 0).getAll().containsValue(TestApp.PASSWORD));
        UserInfo before = LoginHelper.getInstance().getUserInfo();
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The objects are compared by reference: only a new UserInfo object, not an equal one,
        // shows that the new MainActivity logged in again.
        assertTrue(AppHost.waitFor(() -> LoginHelper.getInstance().getUserInfo() != before, 10000));
        assertEquals(View.VISIBLE, next.findViewById(R.id.img_avatar_level).getVisibility());
    }

    /**
     * A device keeps one storage for the app's life; Robolectric gives each test new folders, while
     * DownloadConfig fixed its update path when first used in this JVM: use DownloadConfig's.
     */
    private static void keepStorageOfFirstStart() {
        // The folder two levels above the update file path is used as the external-storage root.
        // mkdirs creates it, because this test's fresh folders may not hold it yet.
        File external = new File(DownloadConfig.UPDATE_FILE_PATH).getParentFile().getParentFile();
        external.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(external.toPath());
    }

    private static void assertStarted(Activity from, Class<?> type) {
        AppHost.idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Each getNextStartedActivity call consumes one intent. Mapping a missing intent to null
        // makes a missing start fail as a mismatch rather than as a NullPointerException.
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
    }
}

/*
 * Exercises the app's download button and its download list from start to finish. Most tests open
 * a game's detail page from the main screen, tap the bottom-bar button and wait for its label to
 * pass through states such as 下载 (download), 等待 (waiting), 继续 (continue), 重试 (retry), 安装 (install)
 * and 打开 (open). Installed packages and launcher activities are faked in the shadow package
 * manager, and free space is set through ShadowStatFs before a download begins. The stored
 * download records and both screens are checked after package add and remove broadcasts, after
 * deletion from my downloads, and after the manager's start-all and pause-all calls. The last two
 * tests bind the list adapters directly with hand-built games to check each label rule in
 * isolation.
 */
package com.dramerix.btbox.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;


import com.google.android.material.tabs.TabLayout;

import com.dramerix.btbox.R;
import com.dramerix.btbox.TestApp;
import com.dramerix.btbox.adapter.DownloadGameAdapter;
import com.dramerix.btbox.adapter.UserDownloadAdapter;
import com.dramerix.btbox.bean.GameInfo;
import com.dramerix.btbox.db.DownloadDbManager;
import com.dramerix.btbox.download.apk.ApkDownloadManger;
import com.dramerix.btbox.download.apk.StyleForViewDown;
import com.dramerix.btbox.download.base.BaseHolder;
import com.dramerix.btbox.download.base.DownloadConfig;
import com.dramerix.btbox.download.bean.DownloadInfo;
import com.dramerix.btbox.ui.GameDetailActivity;
import com.dramerix.btbox.ui.MainActivity;
import com.dramerix.btbox.ui.UserDownloadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gate.GateServer;
import host.AppHost;

/** B10 download, install, update, open; B11 my downloads; the download button's rules. */
@RunWith(RobolectricTestRunner.class)
public class GameDownloadTest {
    private static final String GAME1 = "com.dramerix.demo.game1";

    /**
     * Opens the detail page for the given app id and waits up to 10000 ms for the title to leave
     * its placeholder 游戏名 (game name), so callers only act on a page whose game has loaded.
     */
    private static GameDetailActivity detail(MainActivity main, int appId) {
        GameDetailActivity.open(main, appId);
        GameDetailActivity detail = TestApp.next(main, GameDetailActivity.class);
        TextView title = detail.findViewById(R.id.tv_title);
        assertTrue("loaded", AppHost.waitFor(() -> !"游戏名".equals(title.getText().toString()), 10000));
        return detail;
    }

    /** The bottom bar's button (the liked games' rows below hold buttons of that id too). */
    private static TextView button(GameDetailActivity detail) {
        // findViewById on that parent returns the first match in its own subtree, which keeps the
        // search inside the bottom bar instead of the whole activity.
        return ((View) detail.findViewById(R.id.ly_game_detail_service).getParent()).findViewById(R.id.tv_game_download);
    }

    private static String label(GameDetailActivity detail) {
        return button(detail).getText().toString();
    }

    /**
     * Returns whether the button's label reaches the text within 20000 ms; callers assert on the
     * result, so a state that never arrives fails the test.
     */
    private static boolean labelBecomes(GameDetailActivity detail, String text) {
        return AppHost.waitFor(() -> text.equals(label(detail)), 20000);
    }

    /**
     * Fakes an installed package with a versionCode, which the update rule compares against, and a
     * launcher activity named pack + ".Main" that a launch intent for that package resolves to;
     * the open button is checked to start exactly that class.
     */
    private static void setInstalled(Context context, String pack, int version) {
        PackageInfo info = new PackageInfo();
        info.packageName = pack;
        info.versionCode = version;
        shadowOf(context.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pack;
        launcher.activityInfo.name = pack + ".Main";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pack), launcher);
    }

    /** Game 1's detail after a download that failed for want of space; its link is then known. */
    private static GameDetailActivity failedDownload() {
        MainActivity main = TestApp.startMain();
        TestApp.device();
        // Zero block counts for the download directory leave no free space, so the click below
        // ends in the error state.
        ShadowStatFs.registerStats(DownloadConfig.getParentFile(), 0, 0, 0);
        GameDetailActivity detail = detail(main, 1);
        button(detail).performClick();
        assertTrue("no space: retry", labelBecomes(detail, "重试"));
        return detail;
    }

    /**
     * Sends a package: URI broadcast like the system's install or removal notice, then idles so
     * the receivers and the UI changes they post have run before the caller asserts.
     */
    private static void broadcast(Context context, String action, String pack) {
        context.sendBroadcast(new Intent(action, Uri.parse("package:" + pack)));
        AppHost.idle();
    }

    @Test
    public void downloadFromDetailInstallsTheApk() {
        MainActivity main = TestApp.startMain();
        TestApp.device();
        GameDetailActivity detail = detail(main, 1);
        assertEquals("下载", label(detail));

        button(detail).performClick();
        // A finished download both relabels the button and starts the installer, as checked below.
        assertTrue(labelBecomes(detail, "安装"));

        // The record is looked up by the game's app id, 1.
        DownloadInfo record = DownloadDbManager.getDownloadInfo(1);
        assertEquals(DownloadConfig.STATUS_COMPLETE, record.getStatus());
        assertEquals(558, new File(record.getLocalFilePath()).length());
        // The install request is a VIEW intent with the APK MIME type whose URI uses the app's
        // file provider authority.
        Intent install = shadowOf(detail.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.dramerix.btbox.fileprovider", install.getData().getAuthority());
    }

    @Test
    public void myDownloadsFollowInstallAndUninstall() {
        MainActivity main = TestApp.startMain();
        TestApp.device();
        GameDetailActivity detail = detail(main, 1);
        button(detail).performClick();
        assertTrue(labelBecomes(detail, "安装"));

        UserDownloadActivity.open(main);
        UserDownloadActivity downloads = TestApp.next(main, UserDownloadActivity.class);
        // Before installation, the finished game is listed under 下载完成 (download complete).
        assertTrue(TestApp.shows(downloads, "下载完成"));
        assertTrue(TestApp.screen(downloads).contains("仙剑奇缘"));

        // Installing the package and sending PACKAGE_ADDED must move the game out of the completed
        // list and turn the detail button into 打开; a tap then launches the faked launcher
        // activity.
        setInstalled(main, GAME1, 1);
        broadcast(main, Intent.ACTION_PACKAGE_ADDED, GAME1);
        assertTrue(AppHost.waitFor(() -> !TestApp.screen(downloads).contains("下载完成"), 10000));
        assertEquals("打开", label(detail));
        button(detail).performClick();
        assertEquals(GAME1 + ".Main", shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getClassName());
        ((TabLayout) downloads.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Tab 1 lists installed games under 安装完成 (install complete).
        assertTrue(TestApp.shows(downloads, "安装完成"));
        assertTrue(TestApp.screen(downloads).contains("仙剑奇缘"));

        // uninstalled: the record goes, and the game downloads and installs again
        shadowOf(main.getPackageManager()).deletePackage(GAME1);
        // Removing the package must reset the detail button to 下载, and a second download then runs
        // through to 安装 again.
        broadcast(main, Intent.ACTION_PACKAGE_REMOVED, GAME1);
        assertTrue(labelBecomes(detail, "下载"));
        button(detail).performClick();
        assertTrue(labelBecomes(detail, "安装"));
        assertEquals("another game keeps its own state", "下载", label(detail(main, 2)));

        // deleted in my downloads: the record goes and the game can be downloaded again
        UserDownloadActivity.open(main);
        UserDownloadActivity again = TestApp.next(main, UserDownloadActivity.class);
        assertTrue(TestApp.shows(again, "下载完成"));
        // Deleting asks for confirmation, and only the dialog's OK removes the record; afterwards
        // the database holds no downloads and the detail button is back at 下载.
        again.findViewById(R.id.img_download_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        assertTrue(labelBecomes(detail, "下载"));
        assertTrue(DownloadDbManager.getAllDownloadInfo().isEmpty());
        assertFalse(TestApp.screen(again).contains("仙剑奇缘"));
    }

    @Test
    public void myDownloadsKeepTheInstalledPageWhenRecreated() {
        MainActivity main = TestApp.startMain();
        setInstalled(main, GAME1, 1);
        // Built through a controller so the activity can be recreated below.
        ActivityController<UserDownloadActivity> downloads = Robolectric.buildActivity(UserDownloadActivity.class).setup();
        ((TabLayout) downloads.get().findViewById(R.id.tab_layout)).getTabAt(1).select();
        assertTrue(TestApp.shows(downloads.get(), "安装完成"));
        // recreate() destroys and rebuilds the activity; the installed tab, index 1, must still be
        // selected afterwards.
        downloads.recreate();
        assertTrue(TestApp.shows(downloads.get(), "安装完成"));
    }

    @Test
    public void pausedDownloadResumes() {
        // Starts from a failed record whose button reads 重试 (retry).
        GameDetailActivity detail = failedDownload();
        View button = button(detail);

        // Restores 1000 blocks of space so the retry can complete.
        ShadowStatFs.registerStats(DownloadConfig.getParentFile(), 1000, 1000, 1000);
        // The gate serves the download on AppHost.GATE_PORT; while this thread holds its monitor,
        // the download stays at 等待, which lets the pause land before the file arrives.
        GateServer gate = GateServer.start(AppHost.GATE_PORT);
        synchronized (gate) {
            // the gate holds the file back, so the download waits until it is paused
            button.performClick();
            assertTrue(labelBecomes(detail, "等待"));
            button.performClick();
            assertTrue(labelBecomes(detail, "继续"));
            assertEquals(DownloadConfig.STATUS_PAUSE, DownloadDbManager.getDownloadInfo(1).getStatus());
        }
        // a tap while the paused call still winds down does nothing, so tap until it resumes
        assertTrue(AppHost.waitFor(() -> {
            if ("继续".equals(label(detail))) button.performClick();
            return "安装".equals(label(detail));
        }, 20000));
    }

    @Test
    public void allTasksPauseAndStartTogether() {
        GameDetailActivity detail = failedDownload();

        ShadowStatFs.registerStats(DownloadConfig.getParentFile(), 1000, 1000, 1000);
        GateServer gate = GateServer.start(AppHost.GATE_PORT);
        synchronized (gate) {
            // startAllTasks restarts the single failed task from failedDownload, and pauseAllTasks
            // must move it from 等待 to 继续, just as a tap on the button does.
            ApkDownloadManger.getInstance().startAllTasks();
            assertTrue(labelBecomes(detail, "等待"));
            ApkDownloadManger.getInstance().pauseAllTasks();
            assertTrue(labelBecomes(detail, "继续"));
        }
        // Uses the same retry loop as pausedDownloadResumes: startAllTasks is repeated while the
        // label reads 继续, until the download completes.
        assertTrue(AppHost.waitFor(() -> {
            if ("继续".equals(label(detail))) ApkDownloadManger.getInstance().startAllTasks();
            return "安装".equals(label(detail));
        }, 20000));
    }

    @Test
    public void failedDownloadIsDeletedAndClosedListStopsListening() {
        GameDetailActivity detail = failedDownload();

        // Reads the manager's private subscriber list by reflection; the count taken before the
        // list screen opens must return after that screen is destroyed, so closing the screen
        // drops its subscription.
        List<?> subscribers = ReflectionHelpers.getField(ApkDownloadManger.getInstance(), "downloadSubscribes");
        int open = subscribers.size();
        ActivityController<UserDownloadActivity> controller = Robolectric.buildActivity(UserDownloadActivity.class).setup();
        assertTrue(TestApp.shows(controller.get(), "仙剑奇缘"));
        // Deleting a failed record from the list also resets the open detail page to 下载.
        controller.get().findViewById(R.id.img_download_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        assertTrue(labelBecomes(detail, "下载"));
        assertTrue(DownloadDbManager.getAllDownloadInfo().isEmpty());

        controller.pause().stop().destroy();
        assertEquals(open, subscribers.size());
    }

    @Test
    public void buttonShowsEachState() throws Exception {
        MainActivity main = TestApp.startMain();
        // Both games share one row below: app 11 is denied download, and app 12 has pack version 2
        // for the later update check.
        GameInfo denied = game(11, "com.dramerix.demo.denied", 1, 1);
        denied.setDeny_down(1);
        GameInfo game = game(12, "com.dramerix.demo.rule", 2, 1);
        DownloadGameAdapter adapter = new DownloadGameAdapter(new ArrayList<>(Arrays.asList(denied, game)));
        // One holder is bound in turn to several positions, like a recycled row, so any state one
        // game leaves on the button must be reset by the next bind.
        BaseHolder row = adapter.onCreateViewHolder(new FrameLayout(main), 0);
        TextView button = row.itemView.findViewById(R.id.tv_game_download);

        adapter.onBindViewHolder(row, 0);
        assertFalse("deny_down", button.isEnabled());
        adapter.onBindViewHolder(row, 1);
        assertTrue("recycled row", button.isEnabled());
        assertEquals("下载", button.getText().toString());
        adapter.onBindViewHolder(row, 1, Arrays.asList(new Object(), new Object()));
        assertEquals("a payload binds the row's game", "下载", button.getText().toString());
        new StyleForViewDown(button, null).setLoadStatus(denied);
        assertFalse("deny_down without a progress bar", button.isEnabled());
        UserDownloadAdapter downloads = new UserDownloadAdapter(new ArrayList<>(Arrays.asList(game)));
        // setNewData receives the very list object it already holds, and the single item must
        // survive.
        downloads.setNewData(downloads.dataList);
        assertEquals("its own list given back", 1, downloads.getItemCount());

        DownloadInfo info = game.getDownloadInfo();
        // 50 of 200 bytes gives the 25% label shown while loading: 50 * 100 / 200 = 25.
        info.setTotalLength(200);
        info.setDownloadLength(50);
        int[] statuses = {DownloadConfig.STATUS_LOADING, DownloadConfig.STATUS_WAITING, DownloadConfig.STATUS_PAUSE,
                DownloadConfig.STATUS_ERROR, DownloadConfig.STATUS_COMPLETE};
        // Labels pair with statuses by index; a completed status with no file on disk reads 下载,
        // not 安装.
        String[] labels = {"25%", "等待", "继续", "重试", "下载"};
        for (int i = 0; i < statuses.length; i++) {
            info.setStatus(statuses[i]);
            adapter.onBindViewHolder(row, 1);
            assertEquals(labels[i], button.getText().toString());
        }
        // Creating the record's local file turns the same completed status into 安装.
        new File(info.getLocalFilePath()).createNewFile();
        adapter.onBindViewHolder(row, 1);
        assertEquals("completed with its file", "安装", button.getText().toString());

        // With no download status, the label comes from the installed package: installed version 1
        // below pack_version 2 gives 更新 (update), and equal versions give 打开.
        info.setStatus(DownloadConfig.STATUS_UNKNOWN);
        setInstalled(main, "com.dramerix.demo.rule", 1);
        adapter.onBindViewHolder(row, 1);
        assertEquals("更新", button.getText().toString());
        game.setPack_version(1);
        adapter.onBindViewHolder(row, 1);
        assertEquals("打开", button.getText().toString());

        // an H5 game opens its page in the browser
        String page = "http://127.0.0.1:" + AppHost.GATE_PORT + "/page/h5?app_id=5";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.dramerix.demo.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        // os_type 2 with an empty package is the H5 case; the browser entry registered above lets
        // the VIEW intent for its page resolve.
        adapter.setNewData(Arrays.asList(game(5, "", 0, 2)));
        adapter.onBindViewHolder(row, 0);
        assertEquals("打开", button.getText().toString());
        button.performClick();
        // peekNextStartedActivity leaves the intent in the queue, and the wait allows the start to
        // arrive after the click returns.
        assertTrue(AppHost.waitFor(() -> {
            Intent web = shadowOf(main.getApplication()).peekNextStartedActivity();
            return web != null && page.equals(web.getDataString());
        }, 10000));
    }

    @Test
    public void deleteRemovesItsOwnRowWhenTheListChangedMeanwhile() {
        MainActivity main = TestApp.startMain();
        GameInfo first = game(13, "com.dramerix.demo.first", 1, 1);
        GameInfo second = game(14, "com.dramerix.demo.second", 1, 1);
        // Both games are paused, so both stay in the list until one of them changes.
        first.getDownloadInfo().setStatus(DownloadConfig.STATUS_PAUSE);
        second.getDownloadInfo().setStatus(DownloadConfig.STATUS_PAUSE);
        UserDownloadAdapter adapter = new UserDownloadAdapter(new ArrayList<>(Arrays.asList(first, second)));
        BaseHolder row = adapter.onCreateViewHolder(new FrameLayout(main), 0);
        // Binds position 1, the second game, and opens its delete dialog.
        adapter.onBindViewHolder(row, 1);
        row.itemView.findViewById(R.id.img_download_delete).performClick();

        // the first game installs while the dialog is open and leaves the list
        first.getDownloadInfo().setStatus(DownloadConfig.STATUS_INSTALLED);
        // handleDownloadStatus drops the installed first game, which moves the second to position
        // 0; confirming must still remove the second game and empty the list, not act on the old
        // position 1.
        adapter.handleDownloadStatus(first.getDownloadInfo());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        assertTrue(adapter.dataList.isEmpty());
    }

    /**
     * Builds a bare game for the adapter tests, named 规则游戏 plus its id; the tests read its
     * download info without ever setting one.
     */
    private static GameInfo game(int appId, String pack, int version, int osType) {
        GameInfo game = new GameInfo();
        game.setApp_id(appId);
        game.setGame_name("规则游戏" + appId);
        game.setPack_name(pack);
        game.setPack_version(version);
        game.setOs_type(osType);
        return game;
    }
}

/*
 * Drives the home screen of MainActivity under Robolectric through its views. It covers the
 * chosen, rank and category tabs, the search screen and the search-result adapter. Each test
 * starts the app through TestApp, either via home() or startMain, then reaches fragments with the
 * recursive find helpers, which search every nested fragment manager. Lists fill asynchronously,
 * so each check on list text polls with AppHost.waitFor and a timeout instead of asserting at
 * once. row() scrolls a position into view before its holder is read, and firstGame() returns an
 * empty string until a rank page is ready, so the waits built on it keep retrying.
 */
package com.dramerix.btbox.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dramerix.btbox.R;
import com.dramerix.btbox.TestApp;
import com.dramerix.btbox.bean.RecommendData;
import com.dramerix.btbox.adapter.DownloadGameSearchResultAdapter;
import com.dramerix.btbox.bean.GameInfo;
import com.dramerix.btbox.download.base.BaseHolder;
import com.dramerix.btbox.ui.GameDetailActivity;
import com.dramerix.btbox.ui.MainActivity;
import com.dramerix.btbox.ui.MainClassificationFragment;
import com.dramerix.btbox.ui.MainRecommendFragment;
import com.dramerix.btbox.ui.MainRecommendOfChosenFragment;
import com.dramerix.btbox.ui.MainRecommendOfRankFragment;
import com.dramerix.btbox.ui.RankGameFragment;
import com.dramerix.btbox.ui.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import host.AppHost;

/** B1-B4: the home page's recommend tabs, rankings, categories and search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class HomeTest {

    @Test
    public void chosenTabOpensGamesAndSwitchesToCategoryAndRank() {
        MainActivity main = home();
        // The chosen fragment sits inside the recommend tab's child manager, so it is found
        // through the recursive find, not the activity's manager alone.
        RecyclerView rows = find(main, MainRecommendOfChosenFragment.class).getView().findViewById(R.id.rcv_common);
        assertTrue(AppHost.waitFor(() -> AppHost.screenText(rows).contains("精品手游"), 10000));

        // Clicking the game name in row 4 must start GameDetailActivity; TestApp.next hands back
        // that started screen so its text can be checked.
        TestApp.click(row(rows, 4), "卡牌三国");
        assertTrue(TestApp.shows(TestApp.next(main, GameDetailActivity.class), "送648充值"));

        // A category entry in row 8 switches the main ViewPager to page 1, the category tab,
        // without the test touching the bottom tabs.
        TestApp.click(row(rows, 8), "卡牌");
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        View types = find(main, MainClassificationFragment.class).getView().findViewById(R.id.rcv_game_of_classification);
        // The category list must show a game of the clicked type; the absence check on the next
        // line only runs after this wait, so it cannot pass on a list that has not loaded yet.
        assertTrue(AppHost.waitFor(() -> AppHost.screenText(types).contains("萌宠大作战"), 10000));
        assertFalse(AppHost.screenText(types).contains("剑侠情缘"));

        // The test returns to the home tab first, because the rows of the chosen fragment are off
        // screen while the category tab is shown.
        TestApp.click(main.findViewById(R.id.spaceTabLayout), "首页");
        row(rows, 6).findViewById(R.id.img_menu_more_arrow).performClick();
        MainRecommendOfRankFragment rank = find(main, MainRecommendOfRankFragment.class);
        ViewPager rankPager = rank.getView().findViewById(R.id.vp_pager);
        // Both conditions are needed: the pager has no adapter until the rank data arrives, and
        // row 6's arrow must land on the second rank page (index 1), not the first.
        assertTrue(AppHost.waitFor(() -> rankPager.getAdapter() != null && rankPager.getCurrentItem() == 1, 10000));
    }

    @Test
    public void rankingsListNewAndHotGames() {
        MainActivity main = home();
        TestApp.click(find(main, MainRecommendFragment.class).getView().findViewById(R.id.tab_layout), "排行榜");
        MainRecommendOfRankFragment rank = find(main, MainRecommendOfRankFragment.class);
        // firstGame() returns an empty string until page 0 exists and has a bound first row, so
        // this wait covers both the tab switch and the data load.
        assertTrue(AppHost.waitFor(() -> firstGame(rank, 0).startsWith("萌宠大作战"), 10000));
        TestApp.click(rank.getView().findViewById(R.id.tab_layout), "热游排行榜");
        // Tapping the second rank tab moves the pager to index 1, whose list is checked the same
        // way.
        assertTrue(AppHost.waitFor(() -> firstGame(rank, 1).startsWith("仙剑奇缘"), 10000));
    }

    @Test
    public void pullToRefreshShowsTheHotGameAsInstalled() {
        MainActivity main = home();
        MainRecommendOfChosenFragment chosen = find(main, MainRecommendOfChosenFragment.class);
        RecyclerView rows = chosen.getView().findViewById(R.id.rcv_common);
        assertTrue(AppHost.waitFor(() -> AppHost.screenText(rows).contains("精品手游"), 10000));
        // Before anything is installed, the download button of row 2 must show the download label.
        assertEquals("下载", ((TextView) row(rows, 2).findViewById(R.id.tv_game_download)).getText().toString());
        PackageInfo game = new PackageInfo();
        game.packageName = "com.dramerix.demo.game1";
        game.versionCode = 1;
        // The package is registered only in Robolectric's shadow package manager, which is where
        // the row's installed check must look after a refresh.
        shadowOf(main.getPackageManager()).installPackage(game);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly, standing in for a pull gesture.
        SwipeRefreshLayout pull = chosen.getView().findViewById(R.id.srl_main_recommend);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        // The wait passes once row 2 has been rebound and its button shows the open label for the
        // installed game.
        assertTrue(AppHost.waitFor(() -> "打开".equals(((TextView) row(rows, 2)
                .findViewById(R.id.tv_game_download)).getText().toString()), 10000));
    }

    @Test
    public void rankingsSurviveRecreationAndARankPageOfATypeTakesItsList() {
        // startMain runs the app's first start, and a second MainActivity is then built with its
        // own controller so that it can be recreated.
        TestApp.startMain();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        rankShown(controller.get());
        // recreate() destroys the activity and builds a new one in its place, so controller.get()
        // on the next line returns the new instance.
        controller.recreate();
        MainActivity main = controller.get();
        MainRecommendOfRankFragment rank = rankShown(main);

        // A hot-type rank page is attached straight to the content view, outside the rank pager,
        // so it is fed only by the update call below.
        RankGameFragment page = new RankGameFragment(RankGameFragment.TYPE_HOT);
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.setUserVisibleHint(true);
        // The hot list comes from the rank fragment's private recommendData field, the same data
        // the pager pages were shown with.
        page.update(((RecommendData) ReflectionHelpers.getField(rank, "recommendData")).getHot().getContent());
        View list = page.getView().findViewById(R.id.rcv_game_of_rank);
        // Rank rows show their number on a line before the name, so the first row reads "1\n"
        // followed by the game.
        assertTrue(AppHost.waitFor(() -> AppHost.screenText(list).startsWith("1\n仙剑奇缘"), 10000));
    }

    @Test
    public void categoriesShowTheGamesOfATypeAndSayWhenThereAreNone() {
        MainActivity main = home();
        // The bottom tab layout switches to the category tab by its label.
        TestApp.click(main.findViewById(R.id.spaceTabLayout), "分类");
        View tab = find(main, MainClassificationFragment.class).getView();
        View games = tab.findViewById(R.id.rcv_game_of_classification);
        assertTrue(AppHost.waitFor(() -> AppHost.screenText(games).contains("剑侠情缘"), 10000));
        TestApp.click(tab.findViewById(R.id.rcv_menu_of_classification), "卡牌");
        assertTrue(AppHost.waitFor(() -> AppHost.screenText(games).contains("萌宠大作战"), 10000));
        // A type with no games must raise a toast and leave the list empty, rather than keep the
        // previous type's rows.
        TestApp.click(tab.findViewById(R.id.rcv_menu_of_classification), "竞速");
        assertTrue(TestApp.toasted("暂无数据"));
        assertTrue(AppHost.waitFor(() -> AppHost.screenText(games).isEmpty(), 10000));
    }

    @Test
    public void searchFromTheTipsKeepsAndClearsHistory() {
        MainActivity main = home();
        View tips = main.findViewById(R.id.banner_search);
        assertTrue(AppHost.waitFor(() -> AppHost.screenText(tips).contains("仙剑奇缘"), 10000));
        TestApp.click(tips, "仙剑奇缘");
        SearchActivity search = TestApp.next(main, SearchActivity.class);
        assertTrue(TestApp.shows(search, "猜你喜欢"));
        View results = search.findViewById(R.id.rcv_search_result);
        search.findViewById(R.id.tv_search).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.screenText(results).contains("上线送VIP10"), 10000));
        assertTrue(AppHost.screenText(search.findViewById(R.id.rcv_search_history)).contains("仙剑奇缘"));

        search.findViewById(R.id.img_delete_search_words).performClick();
        ((EditText) search.findViewById(R.id.et_search)).setText("仙剑奇缘");
        search.findViewById(R.id.tv_search).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.screenText(results).contains("上线送VIP10"), 10000));

        search.findViewById(R.id.img_delete_search_history).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.ly_search_history).getVisibility());
        SearchActivity.open(main, "");
        assertEquals(View.GONE, TestApp.next(main, SearchActivity.class).findViewById(R.id.ly_search_history).getVisibility());
    }

    @Test
    public void searchScreenshotStripShowsOnlyOnTheFirstRow() {
        MainActivity main = TestApp.startMain();
        GameInfo first = new GameInfo();
        first.setScreenshot(Arrays.asList("a.jpg", "b.mp4"));
        // The adapter is used outside any RecyclerView. One holder is bound to position 0, then 1,
        // then 0 again, as a recycled row would be.
        DownloadGameSearchResultAdapter adapter = new DownloadGameSearchResultAdapter(new ArrayList<>(Arrays.asList(first, new GameInfo())));
        BaseHolder row = adapter.onCreateViewHolder(new FrameLayout(main), 0);
        View strip = row.itemView.findViewById(R.id.rcv_game_bg);
        adapter.onBindViewHolder(row, 0);
        // Only the first row shows the screenshot strip.
        assertEquals(View.VISIBLE, strip.getVisibility());
        adapter.onBindViewHolder(row, 1);
        // Rebinding the holder to row 1 must hide the strip the earlier bind showed.
        assertEquals("recycled for a later row", View.GONE, strip.getVisibility());
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.VISIBLE, strip.getVisibility());
    }

    /** The started app with the default game's detail (opened at first start) set aside. */
    private static MainActivity home() {
        // The chosen fragment is created after startMain returns, so the wait guards every later
        // find of it.
        MainActivity main = TestApp.startMain();
        assertTrue(AppHost.waitFor(() -> find(main, MainRecommendOfChosenFragment.class) != null, 10000));
        // Pops the intent the first start queued, so it is not taken for the screen a test's own
        // click opens.
        shadowOf(main).getNextStartedActivity();
        return main;
    }

    /** The ranking tab of the home page, opened, with its new-game list shown. */
    private static MainRecommendOfRankFragment rankShown(MainActivity main) {
        // The rank tab label must be on screen before it is clicked; after recreation this also
        // confirms the rebuilt layout is up.
        assertTrue(TestApp.shows(main, "排行榜"));
        TestApp.click(find(main, MainRecommendFragment.class).getView().findViewById(R.id.tab_layout), "排行榜");
        MainRecommendOfRankFragment rank = find(main, MainRecommendOfRankFragment.class);
        // Returns only once the new-game page (index 0) shows its first game, so callers can read
        // the pager and data right away.
        assertTrue(AppHost.waitFor(() -> firstGame(rank, 0).startsWith("萌宠大作战"), 10000));
        return rank;
    }

    private static String firstGame(MainRecommendOfRankFragment rank, int page) {
        ViewPager pager = rank.getView().findViewById(R.id.vp_pager);
        // An empty string at each not-ready stage keeps waitFor callers polling instead of failing
        // with a null.
        if (pager.getAdapter() == null || pager.getCurrentItem() != page) {
            return "";
        }
        // Looks the page up by the tag FragmentPagerAdapter gives its pages,
        // "android:switcher:<pager id>:<position>", so this only works while the pager uses such
        // an adapter.
        Fragment list = rank.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_pager + ":" + page);
        if (list == null || list.getView() == null) {
            return "";
        }
        RecyclerView.ViewHolder first = ((RecyclerView) list.getView().findViewById(R.id.rcv_game_of_rank))
                .findViewHolderForAdapterPosition(0);
        // The rank number line is dropped. For example, "1\n萌宠大作战…" becomes "萌宠大作战…", which
        // callers match with startsWith.
        return first == null ? "" : AppHost.screenText(first.itemView).replaceFirst("^1\n", "");
    }

    /** The row at the position, scrolled into view. */
    private static View row(RecyclerView rows, int position) {
        // scrollToPosition only requests the scroll. The holder exists after the next layout,
        // hence the wait before it is read.
        rows.scrollToPosition(position);
        assertTrue(AppHost.waitFor(() -> rows.findViewHolderForAdapterPosition(position) != null, 5000));
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static <T extends Fragment> T find(MainActivity main, Class<T> type) {
        return find(main.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        // Searches depth first: each fragment is tested, then its whole child tree, before the
        // next sibling, and the first match wins.
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T child = find(f.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        // Null when no fragment of the type exists yet, which home() relies on while it waits.
        return null;
    }
}

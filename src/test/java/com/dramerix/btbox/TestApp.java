package com.dramerix.btbox;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.dramerix.btbox.bean.UserInfo;
import com.dramerix.btbox.helper.LoginHelper;
import com.dramerix.btbox.ui.DialogDatePicker;
import com.dramerix.btbox.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.Map;

import gate.GateServer;
import host.AppHost;

/** What the tests share: the gate with its shipped data, the started app, a logged-in user. */
public final class TestApp {
    public static final String USER = "player001";
    public static final String PASSWORD = "abc123";

    private TestApp() {
    }

    /** Starts the gate stand-in (once per JVM) with its shipped data. */
    public static void gate() {
        GateServer.start(AppHost.GATE_PORT).reset();
    }

    /** The app started from its launcher, with SDK and box init done. */
    public static MainActivity startMain() {
        gate();
        // LoginHelper keeps the token of an earlier test: init is done once this start's arrives
        String before = LoginHelper.getInstance().getInitToken();
        MainActivity main = AppHost.startApp();
        assertTrue("init", AppHost.waitFor(() -> !LoginHelper.getInstance().getInitToken().isEmpty()
                && !before.equals(LoginHelper.getInstance().getInitToken()), 10000));
        return main;
    }

    /** Starts the app and logs player001 in through the app's account login. */
    public static MainActivity login() {
        MainActivity main = startMain();
        login(main);
        return main;
    }

    /**
     * Logs player001 in on the started app. LoginHelper is a singleton that outlives a test, so
     * the login counts once a new UserInfo has arrived.
     */
    public static void login(MainActivity main) {
        UserInfo before = LoginHelper.getInstance().getUserInfo();
        LoginHelper.getInstance().boxAccountLogin(main, USER, PASSWORD, null);
        assertTrue("login", AppHost.waitFor(() -> LoginHelper.getInstance().isLogin()
                && LoginHelper.getInstance().getUserInfo() != before, 10000));
    }

    /** Starts the app logged out (LoginHelper may still hold the user of an earlier test). */
    public static MainActivity loggedOut() {
        MainActivity main = startMain();
        String token = LoginHelper.getInstance().getInitToken();
        LoginHelper.getInstance().logout();
        assertTrue("logout", AppHost.waitFor(() -> !token.equals(LoginHelper.getInstance().getInitToken()), 10000));
        return main;
    }

    /** Opens the activity that the given one started last. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("started " + type.getSimpleName(), intent != null
                && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the screen shows the text. */
    public static boolean shows(Activity activity, String text) {
        return AppHost.waitFor(() -> screen(activity).contains(text), 10000);
    }

    public static String screen(Activity activity) {
        return AppHost.screenText(activity.getWindow().getDecorView());
    }

    /** Waits for a toast with the text. */
    public static boolean toasted(String text) {
        return AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** Clicks the nearest clickable view around the TextView that shows the text. */
    public static void click(View root, String text) {
        View view = textView(root, text);
        assertTrue("no " + text, view != null);
        while (!view.isClickable() && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppHost.idle();
    }

    private static View textView(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks the month of the day in the screen's month picker. */
    public static void pickMonth(Activity screen, int monthView, LocalDate day) {
        screen.findViewById(monthView).performClick();
        DialogDatePicker picker = (DialogDatePicker) ShadowDialog.getLatestDialog();
        picker.updateStartDate(day.getYear(), day.getMonthValue() - 1, 1);
        picker.findViewById(R.id.tv_ok).performClick();
        AppHost.idle();
    }

    /** A FileProvider that does not keep the folders of an earlier test's app in the same JVM. */
    public static void device() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }
}

package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.download.base.DownloadConfig;
import com.dramerix.btbox.ui.MainActivity;
import com.dramerix.btbox.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.util.function.BooleanSupplier;

import gate.GateServer;

/**
 * Stand-in for the Android device: Robolectric is the host that runs the app. main() starts the
 * gate stand-in, starts the app as Android does (the manifest's WanApplication, then the launcher
 * SplashActivity), agrees to the agreement, follows the app to MainActivity and prints what its
 * screen shows. The static helpers drive the screen for the tests too.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    public static final int GATE_PORT = Integer.getInteger("gate.port", 18080);

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppHost.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        GateServer.start(GATE_PORT);
        Activity main = startApp();
        waitFor(() -> false, 3000);
        System.out.println("==== " + main.getClass().getSimpleName() + " ====");
        System.out.println(screenText(main.getWindow().getDecorView()));
    }

    /**
     * Gives what Android gives at start, then launches SplashActivity, agrees to the agreement
     * and returns the MainActivity it opens.
     */
    public static MainActivity startApp() {
        device();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        if (agreement != null && agreement.isShowing()) {
            agreement.findViewById(R.id.tv_agreement_ok).performClick();
        }
        idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /**
     * What a device gives the app and Robolectric does not: every content provider of the
     * manifest created (okdownload's hands OkDownload its context) and free space in the download
     * folder.
     */
    private static void device() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            for (ProviderInfo provider : app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                app.getContentResolver().acquireContentProviderClient(provider.authority).close();
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ShadowStatFs.registerStats(DownloadConfig.getParentFile(), 1000, 1000, 1000);
    }

    /** Runs what the main thread has queued. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main thread while replies from the gate arrive, until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** The texts of the visible TextViews under a view, one per line. */
    public static String screenText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.append(text.toString().trim()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}

/*
 * Covers profile work for a logged-in user: picking and uploading a new avatar and then logging
 * out, real-name verification with a bad and then a good ID number, and opening a game's detail
 * from an outside intent. It also covers a session the gate no longer accepts, which forces a
 * logout that holds on the next start. Results are read back through LoginHelper's singleton,
 * through toasts checked by TestApp, and through the activities each step starts.
 */
package com.dramerix.btbox.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.dramerix.btbox.R;
import com.dramerix.btbox.TestApp;
import com.dramerix.btbox.helper.LoginHelper;
import com.dramerix.btbox.ui.GameDetailActivity;
import com.dramerix.btbox.ui.GetSdkInfoActivity;
import com.dramerix.btbox.ui.MainActivity;
import com.dramerix.btbox.ui.UserInfoActivity;
import com.dramerix.btbox.ui.UserRealNameActivity;
import com.luck.picture.lib.PictureSelectorFragment;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import gate.GateServer;
import host.AppHost;

/** A8-A10: profile (avatar, logout), real name, a game opened from outside; an errno 9002 logout. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

    @Test
    public void a8_avatarPickedCroppedCompressedUploadedThenLogout() throws IOException {
        MainActivity main = TestApp.login();
        UserInfoActivity info = openProfile(main);
        Application app = RuntimeEnvironment.getApplication();
        // Both the newer and the older image-read permissions are granted before the picker is
        // opened.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The picker ignores taps in the first 600 ms of the device clock, which Robolectric starts at 0.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        info.findViewById(R.id.img_user_avatar).performClick();
        PictureSelectorSupporterActivity picker = TestApp.next(info, PictureSelectorSupporterActivity.class);
        AppHost.idle();
        PictureSelectorFragment gallery = null;
        // Finds the gallery among the picker's fragments; if several fragments match, the last one
        // is kept.
        for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
            if (f instanceof PictureSelectorFragment) gallery = (PictureSelectorFragment) f;
        }
        // The test device's gallery holds no media: the user's pick is handed to the picker here.
        File photo = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 300 by 200 bitmap, written as a JPEG at quality 90, becomes the photo handed to
            // the picker.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        gallery.confirmSelect(LocalMedia.generateLocalMedia(app, photo.getAbsolutePath()), false);
        // Confirming the selection must end in the upload toast. After that, LoginHelper's user
        // info must hold an avatar URL under /files/avatar-1001-.
        picker.findViewById(com.luck.picture.lib.R.id.ps_complete_select).performClick();
        assertTrue(TestApp.toasted("头像上传成功"));
        assertTrue(AppHost.waitFor(() -> LoginHelper.getInstance().getUserInfo().getAvatar().contains("/files/avatar-1001-"), 10000));

        // Logout must both clear LoginHelper's login and finish the profile screen.
        info.findViewById(R.id.tv_logout).performClick();
        assertFalse(LoginHelper.getInstance().isLogin());
        assertTrue(info.isFinishing());
    }

    @Test
    public void a9_realNameVerification() {
        MainActivity main = TestApp.login();
        UserRealNameActivity.open(main);
        UserRealNameActivity realName = TestApp.next(main, UserRealNameActivity.class);
        ((EditText) realName.findViewById(R.id.et_real_name)).setText("张三");
        EditText idCard = realName.findViewById(R.id.et_real_name_for_id_card);
        // A 14-digit number is refused with a toast; the 18-character number ending in X below
        // passes.
        idCard.setText("11010119900101");
        realName.findViewById(R.id.tv_real_name_authentication).performClick();
        assertTrue(TestApp.toasted("请输入正确的身份证号"));
        idCard.setText("11010119900101123X");
        realName.findViewById(R.id.tv_real_name_authentication).performClick();
        assertTrue(TestApp.toasted("认证成功！"));
        // After success, the name field shows only the first character followed by an asterisk.
        // LoginHelper reports real-name status once the refreshed info arrives.
        assertEquals("张*", ((EditText) realName.findViewById(R.id.et_real_name)).getText().toString());
        assertTrue(AppHost.waitFor(() -> LoginHelper.getInstance().isRealName(), 10000));
    }

    @Test
    public void a10_gameOpenedFromOutside() {
        TestApp.gate();
        Application app = RuntimeEnvironment.getApplication();
        // The outside caller targets GetSdkInfoActivity by class name, with open_game set to 2.
        // That activity must finish and start GameDetailActivity, whose page then shows the game.
        Intent outside = new Intent().setClassName(app.getPackageName(), GetSdkInfoActivity.class.getName())
                .putExtra("open_game", 2);
        GetSdkInfoActivity sdk = Robolectric.buildActivity(GetSdkInfoActivity.class, outside).setup().get();
        assertTrue(AppHost.waitFor(sdk::isFinishing, 10000));
        GameDetailActivity detail = TestApp.next(sdk, GameDetailActivity.class);
        assertTrue(TestApp.shows(detail, "卡牌三国"));
    }

    @Test
    public void errno9002LogsOutAndTheNextStartStaysLoggedOut() {
        MainActivity main = TestApp.login();
        // The gate is reset after login, which leaves the real-name submit below answered as an
        // expired session: a toast appears and LoginHelper is logged out.
        GateServer.start(AppHost.GATE_PORT).reset();
        UserRealNameActivity.open(main);
        UserRealNameActivity realName = TestApp.next(main, UserRealNameActivity.class);
        ((EditText) realName.findViewById(R.id.et_real_name)).setText("张三");
        ((EditText) realName.findViewById(R.id.et_real_name_for_id_card)).setText("11010119900101123X");
        realName.findViewById(R.id.tv_real_name_authentication).performClick();
        assertTrue(TestApp.toasted("登录已失效"));
        assertFalse(LoginHelper.getInstance().isLogin());

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(TestApp.shows(next, "首页"));
        // The next MainActivity shows the home page, and LoginHelper never reports a login during
        // 2 s, so the old session did not come back on its own.
        assertFalse(AppHost.waitFor(() -> LoginHelper.getInstance().isLogin(), 2000));
    }

    /** Home avatar → the mine tab → its avatar → the profile. */
    private static UserInfoActivity openProfile(MainActivity main) {
        assertTrue(TestApp.shows(main, "首页"));
        main.findViewById(R.id.img_avatar).performClick();
        // Idling between the taps lets the first tap's switch to the mine tab finish before the
        // mine icon is tapped.
        AppHost.idle();
        main.findViewById(R.id.img_mine_icon).performClick();
        return TestApp.next(main, UserInfoActivity.class);
    }
}

package onekey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the carrier one-key sign-in service: its auth page is a plain dialog whose confirm
 * hands back a token "onekey-<random>", and whose other button asks for another login method.
 */
public class OnekeyAuth {
    private static final String TAG = "OnekeyAuth";

    public interface TokenListener {
        void onTokenSuccess(String token);

        void onTokenFailed(String msg);
    }

    public static void getLoginToken(Activity activity, final TokenListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("本机号码一键登录")
                .setCancelable(false)
                .setPositiveButton("一键登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String token = "onekey-" + UUID.randomUUID().toString().replace("-", "");
                        Log.d(TAG, "token: " + token);
                        listener.onTokenSuccess(token);
                    }
                })
                .setNegativeButton("其他方式登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d(TAG, "other login method");
                        listener.onTokenFailed("other login method");
                    }
                })
                .show();
    }
}

package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Stand-in for the GSY video player view: a plain view with a back button that logs the video it
 * is given and plays nothing.
 */
public class StandardGSYVideoPlayer extends FrameLayout {
    private static final String TAG = "StandardGSYVideoPlayer";
    private final ImageView backButton;
    private String url;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        backButton = new ImageView(context);
        addView(backButton);
    }

    public View getBackButton() {
        return backButton;
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        Log.d(TAG, "setUp " + url + " cache=" + cacheWithPlay + " title=" + title);
        return true;
    }

    public void startPlayLogic() {
        Log.d(TAG, "startPlayLogic " + url);
    }

    public void release() {
        Log.d(TAG, "release " + url);
    }
}

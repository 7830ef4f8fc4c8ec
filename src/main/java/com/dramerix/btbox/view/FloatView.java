/*
 * A floating icon placed over its Activity as a separate window through that Activity's
 * WindowManager, with its own LayoutParams. Constructing it inflates the layout and adds the
 * window at once, so remove must be called to take it off. Touches drive it: DOWN records where
 * the finger sits in the view, MOVE past a 5 px threshold moves the window, and UP snaps it to the
 * left or right edge and, only when no drag happened, calls the click listener.
 */
package com.dramerix.btbox.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dramerix.btbox.R;
import com.dramerix.btbox.utils.ScreenUtils;

public class FloatView extends LinearLayout {

    protected Activity context;
    protected WindowManager windowManager;
    private WindowManager.LayoutParams paramsFloat;
    private ImageView imageLogo;
    OnFloatViewClickListener onFloatViewClickListener;
    private float xDownInView = 0, yDownInView = 0;
    private boolean hasMove = false;

    public interface OnFloatViewClickListener {
        void onClick();
    }

    public FloatView(Activity context) {
        super(context);
        // Default start height is a quarter of the screen minus the status bar; with a 2000 px
        // screen and an 80 px status bar, y = 500 - 80 = 420.
        int initialy = getScreenHeight() / 4 - getStatusBarHeight();
        init(context, initialy);
    }

    public FloatView(Activity context, int initialy) {
        super(context);
        init(context, initialy);
    }

    private void init(Activity context, int initialy) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (paramsFloat == null) {
            paramsFloat = new WindowManager.LayoutParams();
        }
        // An application-level window that sits on top of the activity; it is added through the
        // activity's own WindowManager obtained above.
        paramsFloat.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        paramsFloat.format = PixelFormat.RGBA_8888;
        paramsFloat.gravity = Gravity.TOP | Gravity.LEFT;
        // NOT_FOCUSABLE leaves key input with the activity, and NOT_TOUCH_MODAL lets touches
        // outside the icon reach the windows behind it.
        paramsFloat.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN // 用于隐藏状态栏
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // The layout is inflated before add so the window already has content when it is attached.
        initView();
        add(initialy);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        View viewFloat = LayoutInflater.from(context).inflate(R.layout.view_of_float, this);
        imageLogo = viewFloat.findViewById(R.id.img_float);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float xInScreen = event.getRawX();
        // The status bar height is subtracted so yInScreen is in the same frame as the starting y,
        // which subtracts it too.
        float yInScreen = event.getRawY() - getStatusBarHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hasMove = false;
                // The touch offset inside the view is kept so the window moves with the finger
                // over the same point of the icon.
                xDownInView = event.getX();
                yDownInView = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float xInView = event.getX();
                float yInView = event.getY();
                // Moves of 5 px or less on both axes still count as a tap; once either axis
                // exceeds it, hasMove stays true until the next DOWN.
                boolean moveX = Math.abs(xInView - xDownInView) > 5;
                boolean moveY = Math.abs(yInView - yDownInView) > 5;
                if (moveX || moveY) {
                    hasMove = true;
                    // The window's top-left is the finger's screen point minus the offset: raw x
                    // 300 with a down x of 20 gives x = 280.
                    paramsFloat.x = (int) (xInScreen - xDownInView);
                    paramsFloat.y = (int) (yInScreen - yDownInView);
                    updateFloatView();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Snapping runs on every UP, taps included, before the click check.
                setViewStopPosition();
                if (!hasMove) {
                    if (onFloatViewClickListener != null) {
                        onFloatViewClickListener.onClick();
                    }
                }
                break;
        }
        // Returning true consumes DOWN, so the rest of the gesture keeps arriving here.
        return true;
    }

    private void setViewStopPosition() {
        // The left edge x is compared with half the width: with a 1080 px screen, x = 600 goes to
        // 1080, and x = 540 goes to 0 because it is not greater.
        int xMiddle = getScreenWidth() / 2;
        if (paramsFloat.x > xMiddle) {
            paramsFloat.x = getScreenWidth();
        } else {
            paramsFloat.x = 0;
        }
        updateFloatView();
    }

    /**
     * 更新位置
     */
    public void updateFloatView() {
        // Valid only while the view is attached through add; after remove, WindowManager rejects
        // the update.
        windowManager.updateViewLayout(this, paramsFloat);
    }

    /**
     * 添加到Activity上面
     */
    public void add(int initialy) {
        // Every add starts at the left edge; it must not be called again before remove, because
        // WindowManager refuses a view that is already added.
        paramsFloat.x = 0;
        paramsFloat.y = initialy;
        paramsFloat.width = LayoutParams.WRAP_CONTENT;
        paramsFloat.height = LayoutParams.WRAP_CONTENT;
        windowManager.addView(this, paramsFloat);
    }

    /**
     * 从Activity上面移除
     */
    public void remove() {
        windowManager.removeView(this);
    }

    /**
     * 更新图标
     */
    public void setImageLogo(int resId) {
        // imageLogo is null when the inflated layout has no img_float view, and then the call is
        // ignored.
        if (imageLogo != null) {
            imageLogo.setImageResource(resId);
        }
    }

    private int getStatusBarHeight() {
        return ScreenUtils.getStatusBarHeight();
    }

    private int getScreenWidth() {
        return ScreenUtils.getScreenWidth();
    }

    private int getScreenHeight() {
        return ScreenUtils.getScreenHeight();
    }

    /**
     * The listener fires only on an UP that had no drag beyond the threshold.
     */
    public void setOnFloatViewClickListener(OnFloatViewClickListener onFloatViewClickListener) {
        this.onFloatViewClickListener = onFloatViewClickListener;
    }
}

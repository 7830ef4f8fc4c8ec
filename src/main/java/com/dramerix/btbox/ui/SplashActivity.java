/*
 * Shows a service-agreement dialog on launch and, once agreement is on record, either a three-page
 * swipe guide on first open or a two-second wait before moving on to MainActivity. initData makes
 * the choice: if the dialog reports earlier agreement, the stored first-open flag picks guide or
 * timer; otherwise the dialog's agree listener leads on. Every path out (agree, the guide's finish
 * button, the timer's end) goes through goToMain, which starts event counting and crash reporting,
 * opens MainActivity and finishes this screen.
 */
package com.dramerix.btbox.ui;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.BaseHolder;
import com.dramerix.btbox.base.BaseActivity;
import com.dramerix.btbox.other.BuglyHelper;
import com.dramerix.btbox.other.EventCountUtil;
import com.dramerix.btbox.utils.SizeUtils;
import com.dramerix.btbox.utils.SpUtil;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnPageChangeListener;

import java.util.Arrays;

/**
 * 闪屏页，首次打开APP引导页
 */
public class SplashActivity extends BaseActivity {

    DialogAgreement dialogAgreement;
    private CountDownTimer countDownTimer;
    /**
     * Total countdown length in milliseconds; onTick does nothing, so only this value sets the
     * wait.
     */
    private final long TOTAL_TIME = 2000;
    /**
     * Tick interval for the countdown, unused because onTick is empty.
     */
    private final long CHANGE_TIME = 1000;

    RelativeLayout ryGuide;
    TextView tvGuideFinish;
    Banner banner_guide;

    @Override
    public void initView() {
        ryGuide = findView(R.id.ry_guide);
        tvGuideFinish = findViewAndSetOnClick(R.id.tv_guide_finish);
        banner_guide = findView(R.id.banner_guide);
    }

    @Override
    public void initData() {
        // Reuses an existing dialog, so a repeated initData call keeps one dialog rather than
        // stacking a second.
        if (dialogAgreement == null) {
            dialogAgreement = new DialogAgreement(this);
        }
        // Agreeing in the dialog goes straight to the main screen; when the user had already
        // agreed, the guide or the timer below opens it instead.
        dialogAgreement.setOnAgreeListener(new DialogAgreement.OnAgreeListener() {
            @Override
            public void onAgree() {
                goToMain();
            }
        });
        dialogAgreement.show();

        //是否同意服务协议
        if (dialogAgreement.isAgree()) {
            //若是，则继续进行APP初始化；否则等待用户同意协议
            if (isFirstOpen()) setGuideImage();
            else setTimer();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void setViewOnClick(int id) {
        switch (id) {
            // The finish button only becomes visible on the last guide page; clearing the flag
            // first makes the next launch take the timer path.
            case R.id.tv_guide_finish:
                setFirstOpen();
                goToMain();
                break;
        }
    }

    private boolean isFirstOpen() {
        // Defaults to true when nothing is stored, so a fresh install sees the guide; the cast
        // relies on the stored value being a Boolean.
        return (boolean) SpUtil.get("wan_firstOpen", true);
    }

    /**
     * 首次打开后设置firstOpen为false
     */
    private void setFirstOpen() {
        SpUtil.put("wan_firstOpen", false);
    }

    private void setTimer() {
        // The timer is built once and kept in the field so onDestroy can cancel it.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(TOTAL_TIME, CHANGE_TIME) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    //普通闪屏页
                    goToMain();
                }
            };
        }

        // Cancelling before starting restarts the full 2000 ms countdown if setTimer runs again,
        // instead of leaving two overlapping runs.
        countDownTimer.cancel();
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left before the countdown ends opens nothing.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void goToMain() {
        // Event counting and crash reporting are started here, so they begin only after agreement.
        EventCountUtil.activityOnCreate(getApplicationContext());
        EventCountUtil.startApp(activity);
        BuglyHelper.init(getApplicationContext());

        /**
         * 跳转
         */
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }

    private void setGuideImage() {
        ryGuide.setVisibility(View.VISIBLE);
        // Three guide images; res.length is also what onPageSelected uses to spot the last page.
        final Integer[] res = {R.mipmap.bg_of_guide_01, R.mipmap.bg_of_guide_02, R.mipmap.bg_of_guide_03};
        BannerAdapter<Integer, BaseHolder> adapter = new BannerAdapter<Integer, BaseHolder>(Arrays.asList(res)) {
            @Override
            public BaseHolder onCreateHolder(ViewGroup parent, int viewType) {
                // Inflated against the parent for its layout params but not attached; the params
                // are then forced to fill the banner.
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_of_banner_image, parent, false);
                itemView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return new BaseHolder(itemView);
            }

            @Override
            public void onBindView(BaseHolder holder, Integer res, int position, int size) {
                ((ImageView) holder.getViewById(R.id.img_banner)).setImageResource(res);
            }
        };

        // Looping is off in both setAdapter and isAutoLoop, so page positions run 0 to 2 without
        // wrap-around and the last-page check below holds.
        banner_guide.setAdapter(adapter, false)
                .addBannerLifecycleObserver(this)
                .isAutoLoop(false)
                .setIndicator(new CircleIndicator(this))
                .setIndicatorNormalColor(getColor(R.color.text_unpick))
                .setIndicatorSelectedColor(getColor(R.color.theme))
                .setIndicatorWidth(SizeUtils.dp2px(8), SizeUtils.dp2px(10))
                .setIndicatorMargins(new IndicatorConfig.Margins(SizeUtils.dp2px(30)))
                .addOnPageChangeListener(new OnPageChangeListener() {
                    //滑动到最后一页时显示完成按钮
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // With three images, position 2 shows the finish button; swiping back to 1
                        // or 0 hides it again.
                        if (position == (res.length - 1)) {
                            tvGuideFinish.setVisibility(View.VISIBLE);
                        } else {
                            tvGuideFinish.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
    }
}

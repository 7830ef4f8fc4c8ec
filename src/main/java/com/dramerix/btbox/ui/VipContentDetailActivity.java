/*
 * Shows a swipeable gallery of privilege cards, with the condition and description text of the
 * card in view shown beneath it. open() must run first: it stores the list in a static field that
 * the adapter reads, and it passes the starting index as an intent extra. initView wires page
 * selection so each selection updates the text and the adapter's highlighted item. initData then
 * reads the index, builds the banner at that page and fills the text for it. The same index
 * selects a card in the list and an entry in each VipConstant text array.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.QuickCommonAdapter;
import com.dramerix.btbox.adapter.WanVipBannerAdapter;
import com.dramerix.btbox.base.BaseActivity;
import com.dramerix.btbox.bean.VipTitle;
import com.dramerix.btbox.constant.VipConstant;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnPageChangeListener;

import java.util.List;

public class VipContentDetailActivity extends BaseActivity {

    Banner banner;
    WanVipBannerAdapter adapter;
    TextView tvCondition;
    TextView tvDesc;
    /**
     * Key for the start-position intent extra; it is also the default lookup in initData, so both
     * sides must use this same string.
     */
    private static String TAG = "VipContentDetailActivity_position";
    // Handed over statically by open() rather than through the intent
    private static List<VipTitle> vipTitles;

    public static void open(Context context, int position, List<VipTitle> titleList) {
        // If the activity is started without open(), vipTitles keeps whatever list the last call
        // stored, or null if none was ever stored.
        vipTitles = titleList;
        Intent intent = new Intent(context, VipContentDetailActivity.class);
        intent.putExtra(TAG, position);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setImgBackRes(R.drawable.ic_back_white);
        setTitleLayoutBgColor(Color.TRANSPARENT);
        tvCondition = findView(R.id.tv_vip_condition);
        tvDesc = findView(R.id.tv_vip_desc);
        banner = findView(R.id.banner_vip_detail);
        banner.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Also runs when an item click moves the banner, so text and highlight follow both
                // swipes and taps.
                setTextInfo(position);
                if(adapter != null){
                    adapter.setPickPosition(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initData() {
        // Falls back to the first card (index 0) when the extra is absent.
        startPosition = getIntent().getIntExtra(TAG, 0);
        setBanner();
        setTextInfo(startPosition);
    }

    int startPosition;

    private void setBanner() {
        // The adapter is built once. A tap on a neighbouring card scrolls the banner there, which
        // in turn fires onPageSelected.
        if (adapter == null) {
            adapter = new WanVipBannerAdapter(vipTitles);
            adapter.setOnItemClickListener(new QuickCommonAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    banner.setCurrentItem(position);
                }
            });
        }
        // Auto-looping is off, and the gallery effect shows parts of the neighbouring cards. Both
        // the current item and the start position are set to the index from the intent.
        banner.setAdapter(adapter,false)
                .addBannerLifecycleObserver(this)
                .isAutoLoop(false)
                .setIndicator(new CircleIndicator(activity),false)
                .setBannerGalleryEffect(120, 10, 0.8f)
                .setCurrentItem(startPosition)
                .setStartPosition(startPosition);
    }

    private void setTextInfo(int position){
        // position must be a valid index into both VipConstant arrays, or this throws
        // ArrayIndexOutOfBoundsException. So the arrays need at least as many entries as
        // vipTitles.
        tvCondition.setText(VipConstant.vipConditions[position]);
        tvDesc.setText(VipConstant.vipDesc[position]);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip_desc;
    }
}

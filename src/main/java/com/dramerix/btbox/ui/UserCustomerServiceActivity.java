/*
 * Shows customer-service contact details above tabbed FAQ pages: a QR code image, service hours
 * and a QQ contact button. initData makes one request whose reply fills both parts. setDate builds
 * one UserCustomerFaqFragment per category and hands them to a ViewPagerTabManager. setViewData
 * fills the contact views and stores the QQ number that the button uses. Tab n shows the name of
 * category n, since pages and tabs follow the list order.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dramerix.btbox.R;
import com.dramerix.btbox.base.BaseActivity;
import com.dramerix.btbox.bean.CateType;
import com.dramerix.btbox.bean.CustomerServiceInfo;
import com.dramerix.btbox.bean.DataCustomerService;
import com.dramerix.btbox.image.ImageLoader;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.request.WanApi;
import com.dramerix.btbox.utils.CommonUtils;
import com.dramerix.btbox.view.tab.ViewPagerTabManager;

import java.util.ArrayList;
import java.util.List;

public class UserCustomerServiceActivity extends BaseActivity {

    public static void open(Context context) {
        context.startActivity(new Intent(context, UserCustomerServiceActivity.class));
    }

    ImageView imgQrCode;
    TextView tvServiceTime;
    TextView tvContactService;
    ViewPager viewPager;
    TabLayout tabLayout;
    /**
     * Filled by setViewData and null until a reply with contact info arrives; it is read each time
     * the contact button is tapped.
     */
    String qqNum;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_customer_service;
    }

    @Override
    public void initView() {
        setTitle("联系客服");
        setTitleLayoutBgColor(Color.TRANSPARENT);
        imgQrCode = findView(R.id.img_customer_qrcode);
        tvServiceTime = findView(R.id.tv_customer_info);
        tvContactService = findView(R.id.tv_customer_contact);
        tvContactService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the number stored at tap time, so a tap before the reply passes null.
                CommonUtils.openQQ(activity, qqNum);
            }
        });
        viewPager = findView(R.id.vp_pager);
        tabLayout = findView(R.id.tab_layout);
    }

    @Override
    public void initData() {
        addRequest(new RequestTask.Builder<DataCustomerService>(WanApi.CUSTOMER_SERVICE_INFO)
                .setRequestCallBack(new RequestCallBack<DataCustomerService>() {
                    @Override
                    protected void onSuccess(DataCustomerService model) {
                        // A null reply changes nothing. The tabs are built before the contact
                        // info, and a missing info block skips only the contact part.
                        if (model != null) {
                            setDate(model.getFaq_type_list());
                            setViewData(model.getInfo());
                        }
                    }

                    @Override
                    protected void onError(ErrorRequest errorRequest) {

                    }
                }).post());
    }

    private void setViewData(CustomerServiceInfo info) {
        // A missing info block leaves the QR code, the hours and the stored QQ number as they
        // were.
        if (info == null) return;
        String qrCodeImg = info.getQr_code_img();
        String serviceTime = info.getOn_duty_at();
        qqNum = info.getQq();
        ImageLoader.getInstance().load(qrCodeImg).into(imgQrCode);
        tvServiceTime.setText(serviceTime);
    }

    ViewPagerTabManager pagerTabManager;

    private void setDate(List<CateType> cateTypes) {
        List<Fragment> fragmentList = new ArrayList<>();
        // One fragment per category, in list order, so page position i matches cateTypes.get(i) in
        // onTabSelectStatus.
        for (CateType cate : cateTypes) {
            fragmentList.add(new UserCustomerFaqFragment(cate.getId()));
        }
        pagerTabManager = new ViewPagerTabManager(activity, tabLayout, viewPager) {
            @Override
            public List<Fragment> setFragmentList() {
                return fragmentList;
            }

            @Override
            public void onTabSelectStatus(boolean isSelect, TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                // Tabs without a custom view keep their default look.
                if (null == tabView) return;
                ImageView line = tabView.findViewById(R.id.img_line);
                TextView tvName = tabView.findViewById(R.id.tv_tab_text);
                // On every selection change, the name is set again from the category at the tab's
                // position.
                tvName.setText(cateTypes.get(tab.getPosition()).getName());
                // A selected tab gets 14 sp black text with the underline image shown; an
                // unselected tab gets 12 sp text in text_unpick with the underline hidden.
                if (isSelect) {
                    tvName.setTextSize(14);
                    tvName.setTextColor(UserCustomerServiceActivity.this.getResources().getColor(R.color.black));
                    line.setVisibility(View.VISIBLE);
                } else {
                    tvName.setTextSize(12);
                    tvName.setTextColor(UserCustomerServiceActivity.this.getResources().getColor(R.color.text_unpick));
                    line.setVisibility(View.GONE);
                }
            }

            @Override
            public int setTabViewLayoutId() {
                return R.layout.item_tab_in_main_recommend_fragment;
            }
        };
        pagerTabManager.setTabLayoutMatch();
        // The pages are handed over with this activity's own fragment manager, since the fragments
        // live inside this activity.
        pagerTabManager.setDate(getSupportFragmentManager());
    }
}

/*
 * Shows a payment amount and a selectable list of payment methods, then hands the chosen method to
 * a listener when the pay button is tapped. The constructor filters the incoming list once into
 * payMethodList, keeping only non-null Alipay or WeChat entries. The adapter built in initData
 * renders that same list. The index pickPosition is shared between the row click handlers, which
 * move it and redraw the list, and the pay button, which reads it. It starts at 0, so the first
 * kept method is preselected, and the dialog does not dismiss itself after reporting a choice.
 */
package com.dramerix.btbox.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.BaseHolder;
import com.dramerix.btbox.adapter.QuickCommonAdapter;
import com.dramerix.btbox.base.BaseDialog;
import com.dramerix.btbox.other.union.bean.DataPayMethod;
import com.dramerix.btbox.utils.RecyclerViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:支付方式选择
 */
public class DialogPayMethodChoose extends BaseDialog {
    RecyclerView recyclerView;
    ImageView imgClose;
    TextView tvMoney, tvPay;
    /**
     * Index into payMethodList of the selected row, which is drawn with the green mark while every
     * other row gets the grey one.
     */
    int pickPosition = 0;
    float money;
    OnMethodChooseListener onMethodChooseListener;

    List<DataPayMethod> payMethodList = new ArrayList<>();

    public DialogPayMethodChoose(Activity context, float money, List<DataPayMethod> dataPayMethodList) {
        super(context);
        this.money = money;
        // A null or empty input leaves payMethodList empty, so the list shows no rows and the pay
        // button does nothing.
        if (dataPayMethodList != null && dataPayMethodList.size() > 0) {
            for (DataPayMethod method : dataPayMethodList) {
                if (method != null) {
                    if (method.isAliPay() || method.isWeChat()) {
                        payMethodList.add(method);
                    }
                }
            }
        }

    }

    public void setOnMethodChooseListener(OnMethodChooseListener onMethodChooseListener) {
        this.onMethodChooseListener = onMethodChooseListener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs after super.onStart so the dialog spans the full screen width while its height
        // follows the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void initView() {
        imgClose = findView(R.id.img_back);
        tvMoney = findView(R.id.tv_pay_money);
        tvPay = findView(R.id.tv_pay);
        // The float is concatenated with Java's default formatting, so an amount of 6 is shown as
        // "￥6.0".
        tvMoney.setText("￥" + money);
        //支付方式列表
        recyclerView = findView(R.id.rcv_pay_list);
        recyclerView.setLayoutManager(RecyclerViewUtils.getVerticalLayoutManager(getContext()));
        recyclerView.addItemDecoration(RecyclerViewUtils.getVerticalDivider(15, 0));

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size check covers an empty list, where the default pickPosition of 0 would
                // otherwise be out of bounds.
                if (onMethodChooseListener != null && pickPosition < payMethodList.size()) {
                    onMethodChooseListener.onChoose(payMethodList.get(pickPosition));
                }
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_pay_method_choose;
    }



    @Override
    public void initData() {
        if (recyclerView != null) {
            recyclerView.setAdapter(new QuickCommonAdapter<DataPayMethod>(payMethodList) {
                @Override
                protected void bindData(BaseHolder holder, final int position, DataPayMethod data) {
                    ImageView imgPay = holder.getViewById(R.id.img_pay);
                    TextView tvName = holder.getViewById(R.id.tv_pay);
                    ImageView imgChoose = holder.getViewById(R.id.img_pay_choose);

                    // Any entry that is not Alipay gets the WeChat icon, which matches the data
                    // because the constructor kept only those two kinds.
                    if (data.isAliPay()) {
                        imgPay.setImageResource(R.drawable.ic_pay_alipay);
                    } else {
                        imgPay.setImageResource(R.drawable.ic_pay_wechat);
                    }
                    tvName.setText(data.getName());

                    if (pickPosition == position) {
                        imgChoose.setImageResource(R.drawable.ic_pick_green);
                    } else {
                        imgChoose.setImageResource(R.drawable.ic_pick_grey_and_white);
                    }

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is captured when the row is bound, and
                            // notifyDataSetChanged rebinds every row so the old mark turns grey
                            // and the new one green.
                            pickPosition = position;
                            notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public int setLayoutId() {
                    return R.layout.item_of_pay_method;
                }


            });
        }
    }


    public interface OnMethodChooseListener {
        void onChoose(DataPayMethod method);
    }
}

/*
 * Lists the logged-in user's bills for one month, ten per request, with loading on scroll and a
 * month picker. getFirstPage resets to page 1 and cancels any pending request; loadMore moves to
 * the next page only when the last reply said more exist; both end in getBill, which posts page,
 * per_page and month and passes the returned logs to setDate. setDate replaces the list when page
 * is 1 and appends otherwise, so page must still hold the requested number when the reply arrives.
 * Picking a month rewrites currentMonth and starts again from page 1.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.BaseHolder;
import com.dramerix.btbox.adapter.QuickCommonAdapter;
import com.dramerix.btbox.base.BaseActivity;
import com.dramerix.btbox.bean.BillInfo;
import com.dramerix.btbox.bean.DataBill;
import com.dramerix.btbox.bean.PageDataList;
import com.dramerix.btbox.helper.LoginHelper;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.request.WanApi;
import com.dramerix.btbox.utils.RecyclerViewUtils;
import com.dramerix.btbox.utils.TimeUtils;

import java.util.List;

/**
 * 个人账单Activity
 */
public class UserBillActivity extends BaseActivity {


    /**
     * Returns without opening anything when LoginHelper reports no login.
     */
    public static void open(Context context) {
        if (!LoginHelper.getInstance().isLogin(context)) {
            return;
        }
        Intent intent = new Intent(context, UserBillActivity.class);
        context.startActivity(intent);
    }

    RecyclerView rcvBill;
    QuickCommonAdapter<BillInfo> billAdapter;

    LinearLayout lineMonth;
    TextView tvIntegralMonthNum;
    TextView tvBillCount;

    /**
     * Starts false, so scrolling before the first reply asks for nothing.
     */
    boolean hasNextPage = false;
    /**
     * Holds the month sent to the server; getBill splits it on '-' and shows the second part, so
     * it must contain a '-'.
     */
    String currentMonth = TimeUtils.getCurrentMonth();
    /**
     * 1-based page number; setDate reads it to choose between replacing and appending.
     */
    int page = 1;
    /** The last page request, cancelled when the first page is asked for again. */
    RequestTask billTask;

    @Override
    public void initView() {
        setTitle("个人账单");
        setTitleLayoutBgColor(Color.TRANSPARENT);
        tvBillCount = findView(R.id.tv_bill_count);
        rcvBill = findView(R.id.rcv_user_bill);
        rcvBill.setLayoutManager(RecyclerViewUtils.getVerticalLayoutManager(activity));
        rcvBill.addItemDecoration(RecyclerViewUtils.getVerticalDivider(1, getColor(R.color.default_background)));
        lineMonth = findViewAndSetOnClick(R.id.line_month);
        tvIntegralMonthNum = findView(R.id.tv_integral_month_num);

        rcvBill.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    int totalItemCount = layoutManager.getItemCount();

                    // With 10 items and the last one visible, lastVisibleItem is 9 and
                    // totalItemCount is 10, so loadMore runs; an empty list gives -1 and 0, which
                    // also passes, leaving hasNextPage as the guard.
                    if (totalItemCount != lastVisibleItem) {
                        if (lastVisibleItem == totalItemCount - 1) {
                            loadMore();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        // 获取我的订单信息
        getFirstPage();
    }

    private void getFirstPage() {
        // Reset before the request so setDate replaces the list rather than appending to another
        // month's rows.
        page = 1;
        // A reply still pending for the old month or page is dropped, so it cannot land on this one.
        if (billTask != null) billTask.onDestroy();
        getBill();
    }

    private void loadMore() {
        if (hasNextPage) {
            // The page number advances before the request. hasNextPage stays false until it
            // answers, so further scroll states ask for nothing; a failure keeps it false until
            // getFirstPage runs again.
            hasNextPage = false;
            page = page + 1;
            getBill();
        }
    }

    /**
     * 获取个人订单页数据
     */
    private void getBill() {
        // Only the part after the first '-' goes into the header view.
        String month = currentMonth.split("-")[1];
        tvIntegralMonthNum.setText(month);
        // The task is kept in billTask so getFirstPage can cancel it before asking again.
        addRequest(billTask = new RequestTask.Builder<PageDataList<DataBill>>(WanApi.USER_BILL)
                .setParam("page", page)
                .setParam("per_page", 10)
                .setParam("month", currentMonth)
                .setRequestCallBack(new RequestCallBack<PageDataList<DataBill>>() {
                    @Override
                    protected void onSuccess(PageDataList<DataBill> billList) {
                        // has_more from this reply decides whether the next scroll to the bottom
                        // loads another page.
                        hasNextPage = billList.getHas_more();
                        // Shows the total the server reports for the month, not the number of rows
                        // loaded so far.
                        tvBillCount.setText(String.valueOf(billList.getData().getTotal()));
                        setDate(billList.getData().getLogs());
                    }

                    @Override
                    protected void onError(ErrorRequest errorRequest) {
                        hasNextPage = false;
                    }
                })
                .post());
    }

    private void setDate(List<BillInfo> bills) {
        // The first reply creates the adapter around its list; later replies go through the page
        // check below.
        if (billAdapter == null) {
            billAdapter = new QuickCommonAdapter<BillInfo>(bills) {
                @Override
                protected void bindData(final BaseHolder holder, int position, final BillInfo item) {
                    TextView tvName = holder.getViewById(R.id.tv_item_bill_name);
                    TextView tvTime = holder.getViewById(R.id.tv_item_bill_time);
                    TextView tvMoney = holder.getViewById(R.id.tv_item_bill_money);
                    tvName.setText(item.getName());
                    tvTime.setText(item.getPay_time());
                    // Amount is shown with a ￥ prefix added to the server value.
                    tvMoney.setText("￥" + item.getMoney());

                }

                @Override
                public int setLayoutId() {
                    return R.layout.item_of_bill;
                }
            };
            rcvBill.setAdapter(billAdapter);
        } else {
            if (page == 1) {
                billAdapter.setNewData(bills);
            } else {
                billAdapter.addMoreData(bills);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_bill;
    }

    @Override
    public void setViewOnClick(int id) {
        switch (id) {
            case R.id.line_month:
                showPopupWindow();
                break;
        }
    }

    private void showPopupWindow() {

        DialogDatePicker dialogDatePicker = new DialogDatePicker(this, true, new DialogDatePicker.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // %d adds no zero padding, and the month digits are used as the listener gives
                // them, then shown as is by getBill.
                currentMonth = String.format("%d-%d", year, month);
                getFirstPage();
            }
        });
        dialogDatePicker.show();
    }
}

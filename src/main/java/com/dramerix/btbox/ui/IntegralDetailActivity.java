/*
 * Shows the signed-in user's points records for one month, page by page, with that month's gained
 * and spent totals above the list. initData and the month picker both go through getFirstPage, and
 * scrolling to the bottom goes through loadMore; both paths post getDetails with the current month
 * and page. Each response sets hasNextPage, hands its records to setData, and overwrites the two
 * totals. The page field is shared state: setData reads it to decide whether the list is replaced
 * or extended, so it must already hold the number of the page being delivered.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.BaseHolder;
import com.dramerix.btbox.adapter.QuickCommonAdapter;
import com.dramerix.btbox.base.BaseActivity;
import com.dramerix.btbox.bean.CurrencyBill;
import com.dramerix.btbox.bean.DataCurrencyBill;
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
 * 功能：积分明细
 */

public class IntegralDetailActivity extends BaseActivity {
    TextView tvCurrencyGet;
    TextView tvCurrencyUse;
    RecyclerView recIntegralList;
    TextView tvIntegralMonthNum;
    LinearLayout lineMonth;
    /**
     * Starts false and is set only by a response, so no further page can be loaded before the
     * first page has answered; loadMore also clears it as an in-flight guard.
     */
    boolean hasNextPage = false;
    /**
     * Must contain a '-' with the month after it, because getDetails shows the part after the
     * first '-' and sends the whole string as the "month" parameter.
     */
    String currentMonth = TimeUtils.getCurrentMonth();
    /**
     * One-based page number sent to the server, with 10 records per page.
     */
    int page = 1;
    /** The last page request, cancelled when the first page is asked for again. */
    RequestTask requestTask;

    public static void open(Context context) {
        // When LoginHelper reports no login, the screen is not started at all.
        if (!LoginHelper.getInstance().isLogin(context)) return;
        Intent intent = new Intent(context, IntegralDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setTitle("积分明细");
        tvCurrencyGet = findView(R.id.integral_detail_obtain);
        tvCurrencyUse = findView(R.id.integral_detail_consume);
        recIntegralList = findView(R.id.rcv_item_of_integral_detail);
        recIntegralList.setLayoutManager(RecyclerViewUtils.getVerticalLayoutManager(activity));
        recIntegralList.addItemDecoration(RecyclerViewUtils.getVerticalDivider(1, getColor(R.color.default_background)));

        lineMonth = findViewAndSetOnClick(R.id.line_month);
        tvIntegralMonthNum = findView(R.id.tv_integral_month_num);

        recIntegralList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs only when the scroll state changes, not on every scrolled pixel, so
                // reaching the end by a fling triggers once the list settles.
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    int count = layoutManager.getItemCount();
                    // With 10 rows and row 9 visible, 9 == 10 - 1 and loadMore runs. An empty list
                    // reports position -1 and count 0, which also passes, so hasNextPage alone
                    // stops that case.
                    if (count != lastVisibleItem && lastVisibleItem == count - 1) {
                        loadMore();
                    }
                }
            }
        });
    }

    private void getFirstPage() {
        page = 1;
        // A reply still pending for the old month or page is dropped, so it cannot land on this one.
        if (requestTask != null) requestTask.onDestroy();
        getDetails();
    }

    /**
     * page is raised before the request. The response therefore belongs to the new page number,
     * and setData appends it. No further page is asked for until this one answers.
     */
    private void loadMore() {
        if (hasNextPage) {
            hasNextPage = false;
            page++;
            getDetails();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_integral_detail;
    }

    @Override
    public void initData() {
        getFirstPage();
    }

    private void getDetails() {
        // Updates the month label before the reply arrives; "Y-3" shows "3".
        tvIntegralMonthNum.setText(currentMonth.split("-")[1]);

        requestTask = new RequestTask.Builder<PageDataList<DataCurrencyBill>>(WanApi.INTEGRAL_RECORD_LIST)
                .setParam("month", currentMonth)
                .setParam("page", page)
                .setParam("per_page", 10)
                .setRequestCallBack(new RequestCallBack<PageDataList<DataCurrencyBill>>() {
                    @Override
                    protected void onSuccess(PageDataList<DataCurrencyBill> result) {
                        // The totals below describe the whole month, so each page simply
                        // overwrites them with the same month's figures.
                        hasNextPage = result.getHas_more();
                        setData(result.getData().getLogs());
                        String plus = "+" + result.getData().getPlus();
                        String minus = "-" + result.getData().getMinus();
                        tvCurrencyGet.setText(plus);
                        tvCurrencyUse.setText(minus);
                    }

                    @Override
                    protected void onError(ErrorRequest errorRequest) {
                        // The page number stays raised and hasNextPage stays false, so scrolling
                        // asks for nothing more until getFirstPage runs again.
                        hasNextPage = false;
                    }
                })
                .post();
        addRequest(requestTask);
    }

    QuickCommonAdapter<CurrencyBill> integralAdapter;

    private void setData(List<CurrencyBill> data) {
        // The first response to arrive builds the adapter from its own list; later responses only
        // replace or extend it.
        if (integralAdapter == null) {
            integralAdapter = new QuickCommonAdapter<CurrencyBill>(data) {
                @Override
                protected void bindData(BaseHolder holder, int i, CurrencyBill currencyBill) {
                    TextView tvName = holder.getViewById(R.id.tv_item_bill_name);
                    TextView tvTime = holder.getViewById(R.id.tv_item_bill_time);
                    TextView tvMoney = holder.getViewById(R.id.tv_item_bill_money);
                    tvName.setText(currencyBill.getName());
                    tvTime.setText(currencyBill.getCreated_time());
                    tvMoney.setText(currencyBill.getAmount());
                }

                @Override
                public int setLayoutId() {
                    return R.layout.item_of_bill;
                }
            };
            recIntegralList.setAdapter(integralAdapter);
        } else {
            // Page 1 means a new month or a reload, so the old rows are discarded; any later page
            // is appended below them.
            if (page == 1) {
                integralAdapter.setNewData(data);
            } else {
                integralAdapter.addMoreData(data);
            }
        }
    }

    @Override
    public void setViewOnClick(int viewId) {
        if (viewId == R.id.line_month) {
            showPopupWindow();
        }
    }

    private void showPopupWindow() {
        DialogDatePicker dialog = new DialogDatePicker(this, true, new DialogDatePicker.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Formats without zero padding, so a month of 3 becomes "Y-3", which the label and
                // the request then use as is.
                currentMonth = String.format("%d-%d", year, month);
                getFirstPage();
            }
        });
        dialog.show();
    }

}

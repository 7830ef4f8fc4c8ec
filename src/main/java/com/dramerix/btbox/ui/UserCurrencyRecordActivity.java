/*
 * Lists the value-card coin grants month by month, ten per page. A header above the list shows the
 * coins still to be granted and the days left on the card. page, currentMonth, hasNextPage and
 * currencyTask drive getCurrency. Scrolling to the last row calls loadMore, and choosing a month
 * in the date dialog restarts at page one. A reply for page one replaces the list and later pages
 * are appended; a failure shows the server's message.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.widget.DatePicker;
import android.widget.ImageView;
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
import com.dramerix.btbox.bean.UserInfo;
import com.dramerix.btbox.helper.LoginHelper;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.request.WanApi;
import com.dramerix.btbox.utils.RecyclerViewUtils;
import com.dramerix.btbox.utils.TimeUtils;
import com.dramerix.btbox.utils.ToastUtil;

import java.util.List;

public class UserCurrencyRecordActivity extends BaseActivity {

    /**
     * Starts the screen without a login check; with no cached user info, the header stays empty.
     */
    public static void open(Context context) {
        context.startActivity(new Intent(context, UserCurrencyRecordActivity.class));
    }

    TextView tvTypeName;
    ImageView imgArrow;
    TextView tvCurrencyInfo;
    RecyclerView rcvCurrency;
    QuickCommonAdapter<CurrencyBill> currencyAdapter;
    /**
     * True only after a reply that reports more pages; it is cleared by loadMore while a page is
     * in flight and by any error.
     */
    boolean hasNextPage = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_currency_record;
    }

    @Override
    public void initView() {
        setTitle("超值卡发放记录");
        tvTypeName = findView(R.id.tv_currency_date);
        imgArrow = findView(R.id.img_currency_arrow);
        tvCurrencyInfo = findView(R.id.tv_currency_info);
        // Same view as tvTypeName: it shows the month number, and its clicks open the date picker.
        tvIntegralMonthNum = findViewAndSetOnClick(R.id.tv_currency_date);
        rcvCurrency = findView(R.id.rcv_user_currency);
        rcvCurrency.setLayoutManager(RecyclerViewUtils.getVerticalLayoutManager(activity));
        rcvCurrency.addItemDecoration(RecyclerViewUtils.getVerticalDivider(1, getColor(R.color.default_background)));
        // Load the next page once the last item becomes visible
        rcvCurrency.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                    int itemCount = manager.getItemCount();
                    if (itemCount == lastVisibleItemPosition) return;
                    // With 10 rows loaded and row 9 the last one visible, 9 == 10 - 1 calls
                    // loadMore for page 2, if the server said more exist.
                    if (lastVisibleItemPosition == (itemCount - 1)) {
                        loadMore();
                    }
                }
            }
        });
    }

    int page = 1;
    /**
     * Year-hyphen-month text, sent as the month parameter and split on the hyphen for the label.
     */
    String currentMonth = TimeUtils.getCurrentMonth();
    TextView tvIntegralMonthNum;
    /** The last page request, cancelled when the first page is asked for again. */
    RequestTask currencyTask;
    private void getFirstPage() {
        this.page = 1;
        // A reply still pending for the old month or page is dropped, so it cannot land on this one.
        if (currencyTask != null) currencyTask.onDestroy();
        getCurrency();
    }

    /**
     * No further page is asked for until this one answers: only a successful reply sets
     * hasNextPage again.
     */
    private void loadMore() {
        if (!hasNextPage) return;
        hasNextPage = false;
        this.page++;
        getCurrency();
    }

    @Override
    public void initData() {
        UserInfo userInfo = LoginHelper.getInstance().getUserInfo();
        // Stays empty when no user info is cached, so the header shows nothing rather than null
        // values.
        String info = "";
        if (userInfo != null) {
            // The two numbers are wrapped in orange font tags, which Html.fromHtml turns into
            // coloured text.
            info = "剩余 <font color='#FE572E'>" + userInfo.getHas_coins_no_give() + " </font>平台币待发放，超值卡有效期剩余 <font color='#FE572E'>" + userInfo.getCard_days() + " </font>天";
        }
        tvCurrencyInfo.setText(Html.fromHtml(info));
        // The header is filled once before paging starts; later page loads do not refresh it.
        getFirstPage();
    }

    private void getCurrency() {
        // Shows the month part of currentMonth, e.g. 3 for a value ending in -3.
        tvIntegralMonthNum.setText(currentMonth.split("-")[1]);
        // Kept in currencyTask so that a later getFirstPage can cancel it; it asks the record
        // endpoint for up to 10 rows of currentMonth.
        addRequest(currencyTask = new RequestTask.Builder<PageDataList<DataCurrencyBill>>(WanApi.CURRENCY_RECORD)
                .setParam("page", page)
                .setParam("per_page", 10)
                .setParam("month", currentMonth)
                .setRequestCallBack(new RequestCallBack<PageDataList<DataCurrencyBill>>() {
                    @Override
                    protected void onSuccess(PageDataList<DataCurrencyBill> model) {
                        // Only the paging flag and the log rows of the reply are used; no totals
                        // are shown here.
                        hasNextPage = model.getHas_more();
                        setData(model.getData().getLogs());
                    }

                    @Override
                    protected void onError(ErrorRequest errorRequest) {
                        hasNextPage = false;
                        // Errors reach the user as a toast with the server's message, and paging
                        // stays off until a later success.
                        ToastUtil.show(errorRequest.getMsg());
                    }
                }).post());
    }

    private void setData(List<CurrencyBill> data) {
        // The first reply creates the adapter, whatever the page; later replies replace the rows
        // on page 1 and append on any other page.
        if (currencyAdapter == null) {
            currencyAdapter = new QuickCommonAdapter<CurrencyBill>(data) {
                @Override
                protected void bindData(BaseHolder holder, int position, CurrencyBill bean) {
                    TextView tvName = holder.getViewById(R.id.tv_item_bill_name);
                    TextView tvTime = holder.getViewById(R.id.tv_item_bill_time);
                    TextView tvMoney = holder.getViewById(R.id.tv_item_bill_money);
                    tvName.setText(bean.getName());
                    tvTime.setText(bean.getCreated_time());
                    tvMoney.setText(bean.getAmount());
                }

                @Override
                public int setLayoutId() {
                    return R.layout.item_of_bill;
                }
            };
            rcvCurrency.setAdapter(currencyAdapter);
        } else {
            if (page == 1) {
                currencyAdapter.setNewData(data);
            } else {
                currencyAdapter.addMoreData(data);
            }
        }
    }

    @Override
    public void setViewOnClick(int id) {
        // Only the month label reacts to clicks.
        if (id == R.id.tv_currency_date) {
            showPopupWindow();
        }
    }

    private void showPopupWindow() {
        DialogDatePicker datePickerDialog = new DialogDatePicker(this, true, new DialogDatePicker.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The day is ignored; the list restarts at page one for the chosen year and month,
                // with the month unpadded.
                currentMonth = String.format("%d-%d", year, month);
                getFirstPage();
            }
        });
        datePickerDialog.show();
    }
}

/*
 * Shows the user's platform-coin balance and a paged, month-by-month list of coin bills. initData
 * asks for page one and fills the balance from LoginHelper. Scrolling to the last row pulls
 * further pages through loadMore, and picking a month in the date dialog restarts at page one for
 * that month. page, currentMonth, hasNextPage and currencyTask are shared by every request path.
 * Each reply sets hasNextPage and the month's gain and spend totals, and setData replaces the list
 * for page one or appends later pages. A user-info broadcast refreshes the balance while the
 * screen exists.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.ImageView;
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
import com.dramerix.btbox.bean.UserInfo;
import com.dramerix.btbox.broadcast.UserInfoBroadCast;
import com.dramerix.btbox.helper.LoginHelper;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.request.WanApi;
import com.dramerix.btbox.utils.RecyclerViewUtils;
import com.dramerix.btbox.utils.TimeUtils;

import java.util.List;

public class UserCurrencyActivity extends BaseActivity implements UserInfoBroadCast.UserInfoUpdateListener {

    /**
     * Starts the screen only when LoginHelper reports a login for this context; otherwise it
     * returns without starting anything.
     */
    public static void open(Context context) {
        if (!LoginHelper.getInstance().isLogin(context)) return;
        context.startActivity(new Intent(context, UserCurrencyActivity.class));
    }

    TextView tvCount;
    TextView tvRecharge;
    TextView tvTypeName;
    ImageView imgArrow;
    TextView tvCurrencyGet;
    TextView tvCurrencyUse;
    RecyclerView rcvCurrency;
    /**
     * Created by the first successful reply, then reused so later pages can be appended to it.
     */
    QuickCommonAdapter<CurrencyBill> currencyAdapter;
    /**
     * Set only by replies: true when the server reports more pages for the current month. It is
     * false after an error, and while a next page is in flight.
     */
    boolean hasNextPage = false;
    LinearLayout lineMonth;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_currency;
    }

    @Override
    public void initView() {
        setTitle("平台币");
        setTitleLayoutBgColor(Color.TRANSPARENT);
        tvCount = findViewAndSetOnClick(R.id.tv_currency_count);
        tvRecharge = findViewAndSetOnClick(R.id.tv_currency_recharge);
        tvTypeName = findView(R.id.tv_currency_date);
        imgArrow = findView(R.id.img_currency_arrow);
        tvCurrencyGet = findView(R.id.tv_currency_get);
        tvCurrencyUse = findView(R.id.tv_currency_use);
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
                    // loadMore, which asks for the next page only if the last reply reported more.
                    if (lastVisibleItemPosition == (itemCount - 1)) {
                        loadMore();
                    }
                }
            }
        });
        // Month row whose clicks open the date picker through setViewOnClick.
        lineMonth = findViewAndSetOnClick(R.id.line_month);
        tvIntegralMonthNum = findView(R.id.tv_integral_month_num);
    }

    @Override
    public void initData() {
        // The list request and the balance text are independent; the balance comes from the cached
        // login info, not from this request.
        getFirstPage();
        setTvCount();
    }

    int page = 1;
    /**
     * Kept as year-hyphen-month text: it is sent as the month parameter and split on the hyphen
     * for the month label.
     */
    String currentMonth = TimeUtils.getCurrentMonth();
    TextView tvIntegralMonthNum;
    /** The last page request, cancelled when the first page is asked for again. */
    RequestTask currencyTask;
    /**
     * Used for the first load and after a month change. The reply replaces the list instead of
     * appending to it; a reply still pending for the old month or page is dropped.
     */
    private void getFirstPage() {
        this.page = 1;
        if (currencyTask != null) currencyTask.onDestroy();
        getCurrency();
    }

    /**
     * The page counter moves only while hasNextPage is true, and only a successful reply sets it,
     * so no further page is asked for until this one answers.
     */
    private void loadMore() {
        if (!hasNextPage) return;
        hasNextPage = false;
        this.page++;
        getCurrency();
    }

    private void setTvCount() {
        // When logged out, the balance shows 0; when logged in with no user info, the text is left
        // as it was.
        if (LoginHelper.getInstance().isLogin()) {
            UserInfo userInfo = LoginHelper.getInstance().getUserInfo();
            if (userInfo != null) {
                tvCount.setText(String.valueOf(userInfo.getAll_coins()));
            }
        } else {
            tvCount.setText(String.valueOf(0));
        }
    }

    private void getCurrency() {
        // Shows the part after the first hyphen of currentMonth, e.g. 3 for a value ending in -3.
        tvIntegralMonthNum.setText(currentMonth.split("-")[1]);
        // Kept in currencyTask before posting so that a later getFirstPage can cancel it; each
        // page holds up to 10 bills of currentMonth.
        addRequest(currencyTask = new RequestTask.Builder<PageDataList<DataCurrencyBill>>(WanApi.CURRENCY_BILL)
                .setParam("page", page)
                .setParam("per_page", 10)
                .setParam("month", currentMonth)
                .setRequestCallBack(new RequestCallBack<PageDataList<DataCurrencyBill>>() {
                    @Override
                    protected void onSuccess(PageDataList<DataCurrencyBill> model) {
                        // The totals come with every page, so each reply rewrites the gain and
                        // spend labels for the whole month, with + and - put in front.
                        hasNextPage = model.getHas_more();
                        String plus = "+" + model.getData().getPlus();
                        String minus = "-" + model.getData().getMinus();
                        tvCurrencyGet.setText(plus);
                        tvCurrencyUse.setText(minus);
                        setData(model.getData().getLogs());
                    }

                    @Override
                    protected void onError(ErrorRequest errorRequest) {
                        // Paging stops after a failure, and page keeps its advanced value. Only a
                        // later successful reply, such as one started by a month change, turns
                        // paging back on.
                        hasNextPage = false;
                    }
                }).post());
    }

    private void setData(List<CurrencyBill> data) {
        // The first reply creates the adapter with its rows, whatever the page. Later replies
        // choose between replace and append from page, which getFirstPage resets to 1.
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
        // Only the month row and the recharge button act here; other clickable views, such as the
        // balance text, do nothing.
        if (id == R.id.line_month) {
            showPopupWindow();
        } else if (id == R.id.tv_currency_recharge) {
            ChargeCurrencyActivity.open(activity);
        }
    }

    private void showPopupWindow() {
        DialogDatePicker datePickerDialog = new DialogDatePicker(this, true, new DialogDatePicker.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The day is ignored, and year and month are joined without padding, so month 3
                // ends in -3. The list then restarts at page one for that month.
                currentMonth = String.format("%d-%d", year, month);
                getFirstPage();
            }
        });
        datePickerDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so balance updates reach this screen only
        // while it exists.
        UserInfoBroadCast.addUserInfoListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserInfoBroadCast.removeUserInfoListener(this);
    }

    @Override
    public void update(UserInfo userInfo) {
        // The user info passed in is not read; the balance is read again from LoginHelper.
        setTvCount();
    }
}

/*
 * Lists one month of records in one of two modes, and lets the user pick another month. The mode
 * decides which endpoint is queried and which adapter shows the reply. initData reads the mode
 * from the arguments and sets the endpoint, then loads the current month. Picking a date rebuilds
 * the month string and calls getData again. getData cancels any request still pending and shows
 * the month number. A successful reply either creates the mode's adapter or refreshes it.
 */
package com.dramerix.btbox.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.BaseHolder;
import com.dramerix.btbox.adapter.QuickCommonAdapter;
import com.dramerix.btbox.base.BaseFragment;
import com.dramerix.btbox.bean.RecycleRecord;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.request.WanApi;
import com.dramerix.btbox.utils.RecyclerViewUtils;
import com.dramerix.btbox.utils.TimeUtils;

import java.util.List;

public class ChangeGameRecordFragment extends BaseFragment {

    /**
     * The two modes. TYPE_RECORD switches both the endpoint and the adapter. Any other value,
     * including 0, behaves as TYPE_APPLY.
     */
    public static final int TYPE_APPLY = 1;
    public static final int TYPE_RECORD = 2;

    LinearLayout lineMonth;
    ImageView imgArrow;
    TextView tvMonth;
    RecyclerView recyclerView;
    TextView tvIntegralMonthNum;
    int type = TYPE_APPLY;

    String url = WanApi.RECYCLE_APPLY_LOG;

    /**
     * Must hold a '-' followed by the month, because getData reads the part after the first '-'
     * for display.
     */
    String month = TimeUtils.getCurrentMonth();

    /**
     * Also used by the system to re-create the page; a type given before comes back from the
     * arguments.
     */
    public ChangeGameRecordFragment(){

    }

    /**
     * The mode is stored in the arguments as well as the field, so a re-created instance gets it
     * back in initData.
     */
    public ChangeGameRecordFragment(int type){
        this.type = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_change_game_record;
    }

    @Override
    public void initView() {
        lineMonth = findViewAndSetOnClick(R.id.line_month);
        recyclerView = findViewAndSetOnClick(R.id.rcv_game_change_record);
        recyclerView.setLayoutManager(RecyclerViewUtils.getVerticalLayoutManager(getActivity()));
        tvIntegralMonthNum = findView(R.id.tv_integral_month_num);
    }

    @Override
    public void initData() {
        // The arguments override the field. A Bundle with no "type" key returns 0 from getInt,
        // which falls through to the apply endpoint and the apply adapter.
        if (getArguments() != null) type = getArguments().getInt("type");
        if (type == TYPE_RECORD){
            url = WanApi.RECYCLE_POINT_LOG;
        }
        getData();
    }

    /** The last month's request, cancelled when another month is asked for. */
    RequestTask<List<RecycleRecord>> requestTask;

    private void getData(){
        // For a month string such as "<year>-7", split("-") gives the pair [year, "7"], so the
        // label shows "7". A string without '-' would throw here.
        String monthStr = month.split("-")[1];
        tvIntegralMonthNum.setText(monthStr);
        // A reply still pending for the month picked before is dropped, so it cannot land on this one.
        if (requestTask != null) requestTask.onDestroy();
        // The month string is sent unchanged as the "month" parameter to whichever url initData
        // chose.
        requestTask = new RequestTask.Builder<List<RecycleRecord>>(url)
                .setParam("month",month)
                .setRequestCallBack(new RequestCallBack<List<RecycleRecord>>() {
            @Override
            protected void onSuccess(List<RecycleRecord> data) {

                // The mode read in initData picks the adapter. Each mode keeps its own adapter
                // field, so a fragment only ever fills one of them.
                if (type == TYPE_RECORD){
                    setRecordDate(data);
                }else {
                    setApplyData(data);
                }

            }

            @Override
            protected void onError(ErrorRequest error) {

            }
        }).post();

        addRequest(requestTask);



    }

    QuickCommonAdapter<RecycleRecord> adapterApply;

    /**
     * The first successful reply creates the adapter and attaches it to the list. Later replies,
     * for example after a new month is picked, only swap the data through setNewData.
     */
    private void setApplyData(List<RecycleRecord> data) {
        if (adapterApply == null){
            adapterApply = new QuickCommonAdapter<RecycleRecord>(data) {
                @Override
                protected void bindData(BaseHolder holder, int position, RecycleRecord item) {

                    ImageView gameIcon = holder.getViewById(R.id.img_game_icon);
                    TextView gameName = holder.getViewById(R.id.tv_game_name);
                    ImageView changeState = holder.getViewById(R.id.img_change_recycle_status);
                    TextView changeDesc = holder.getViewById(R.id.tv_change_recycle_desc);
                    TextView changeTime = holder.getViewById(R.id.tv_change_recycle_time);
                    TextView recycleCurrency = holder.getViewById(R.id.tv_recycle_currency);

                    // A null item returns after the lookups, so the row's views keep whatever a
                    // recycled holder showed before.
                    if (item == null){
                        return;
                    }

                    item.showGameIcon(gameIcon);
                    item.showName(gameName);

                    // Html.fromHtml turns any markup in the description into styled text.
                    changeDesc.setText(Html.fromHtml(item.getDesc()));
                    changeTime.setText(item.getCreated_time());

                    // Only the apply rows show a status image. The record adapter never touches
                    // that view.
                    changeState.setImageResource(item.getApplyRes());
                    changeState.setVisibility(View.VISIBLE);

                    // Positive and zero amounts get an explicit '+' and the theme colour, so 50
                    // shows "+50" and 0 shows "+0". Negatives already carry '-' from
                    // String.valueOf, so -30 shows "-30" in wan_blue.
                    int point_amount = item.getPoint_amount();
                    String currency = "+" + point_amount;
                    int color = R.color.theme_text;

                    if (point_amount < 0){
                        currency = String.valueOf(point_amount);
                        color = R.color.wan_blue;
                    }

                    recycleCurrency.setText(currency);
                    recycleCurrency.setTextColor(getResources().getColor(color));

                }

                @Override
                public int setLayoutId() {
                    return R.layout.item_of_game_change_record;
                }
            };
            recyclerView.setAdapter(adapterApply);
        }else {
            adapterApply.setNewData(data);
        }

    }

    QuickCommonAdapter<RecycleRecord> adapterRecord;
    /**
     * Same flow as setApplyData, with the record adapter, and with no status image set in its
     * rows.
     */
    private void setRecordDate(List<RecycleRecord> data) {

        if (adapterRecord == null){
            adapterRecord = new QuickCommonAdapter<RecycleRecord>(data) {
                @Override
                protected void bindData(BaseHolder holder, int position, RecycleRecord item) {

                    ImageView gameIcon = holder.getViewById(R.id.img_game_icon);
                    TextView gameName = holder.getViewById(R.id.tv_game_name);
                    TextView changeDesc = holder.getViewById(R.id.tv_change_recycle_desc);
                    TextView changeTime = holder.getViewById(R.id.tv_change_recycle_time);
                    TextView recycleCurrency = holder.getViewById(R.id.tv_recycle_currency);

                    if (item == null){
                        return;
                    }

                    item.showGameIcon(gameIcon);
                    item.showName(gameName);
                    changeDesc.setText(Html.fromHtml(item.getDesc()));
                    changeTime.setText(item.getCreated_time());

                    int point_amount = item.getPoint_amount();
                    String currency = "+" + point_amount;
                    int color = R.color.theme_text;

                    if (point_amount < 0){
                        currency = String.valueOf(point_amount);
                        color = R.color.wan_blue;
                    }

                    recycleCurrency.setText(currency);
                    recycleCurrency.setTextColor(getResources().getColor(color));

                }

                @Override
                public int setLayoutId() {
                    return R.layout.item_of_game_change_record;
                }
            };
            recyclerView.setAdapter(adapterRecord);
        }else {
            adapterRecord.setNewData(data);
        }
    }

    @Override
    public void setViewOnClick(int id) {
        // Only the month row is handled. The list is registered for clicks in initView, but its id
        // has no branch here.
        if (id == R.id.line_month){
            showPopupWindow();
            return;
        }
    }

    private void showPopupWindow() {
        // The listener writes a new month string and reloads. The current month stays in place
        // until a date is set.
        DialogDatePicker dialogDatePicker = new DialogDatePicker(getContext(),true,new DialogDatePicker.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // "%d-%d" writes no zero padding. getData still finds the month after the '-'.
                // Assigned before getData, which reads this field.
                ChangeGameRecordFragment.this.month = String.format("%d-%d",year,month);
                getData();
            }
        });
        dialogDatePicker.show();
    }

}

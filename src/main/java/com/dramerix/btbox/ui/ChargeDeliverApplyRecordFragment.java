/*
 * Lists the user's recharge-bonus records for one tab type: all, not yet delivered, or delivered.
 * On initData the type is read back from the arguments, CHARGE_DELIVERY_RECORD is posted, records
 * not matching the type are dropped, and the rest are bound into a vertical list. Each row shows
 * the game icon and name, time, bonus title, status and gift code, and opens the record's detail
 * page when tapped. The adapter is built on the first result and later results replace its data.
 */
package com.dramerix.btbox.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.BaseHolder;
import com.dramerix.btbox.adapter.QuickCommonAdapter;
import com.dramerix.btbox.base.BaseFragment;
import com.dramerix.btbox.bean.ChargeDeliverRecord;
import com.dramerix.btbox.bean.GameInfo;
import com.dramerix.btbox.divider.VerticalItemDecoration;
import com.dramerix.btbox.image.ImageLoader;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.request.WanApi;
import com.dramerix.btbox.utils.ToastUtil;

import java.util.List;

public class ChargeDeliverApplyRecordFragment extends BaseFragment {
    public static final int TYPE_ALL = 0;//全部
    /**
     * Keeps records whose status is anything other than 1.
     */
    public static final int TYPE_APPLYING = 1;//发放中
    /**
     * Keeps only records with status 1.
     */
    public static final int TYPE_PASS = 2;//已发放
    RecyclerView rcvGame;

    QuickCommonAdapter<ChargeDeliverRecord> adapter;
    int type = TYPE_ALL;

    /**
     * For the system's re-creation of the page; its type comes back from the arguments.
     */
    public ChargeDeliverApplyRecordFragment() {
    }

    /**
     * The type is also stored in the arguments so initData can read it when the page is re-created
     * through the empty constructor.
     */
    public ChargeDeliverApplyRecordFragment(int type){
        this.type = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    @Override
    public void initView() {
        rcvGame = findView(R.id.rcv_heavy_recommend);

        //设置布局管理器
        LinearLayoutManager linearLayoutManager =new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // With the first and last dividers visible, spacing also appears above the first row and
        // below the last.
        VerticalItemDecoration itemDecoration = new VerticalItemDecoration(15,0);
        itemDecoration.setLastDividerVisible(true);
        itemDecoration.setFirstDividerVisible(true);
        rcvGame.addItemDecoration(itemDecoration);
        rcvGame.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void initData() {
        // Reread here so a re-created fragment filters by the type it was created with.
        type = getArguments().getInt("type");
        addRequest(new RequestTask.Builder<List<ChargeDeliverRecord>>(WanApi.CHARGE_DELIVERY_RECORD)
                .setRequestCallBack(new RequestCallBack<List<ChargeDeliverRecord>>() {
                    @Override
                    protected void onSuccess(List<ChargeDeliverRecord> data) {
                        // The page keeps the records of its type: status 1 is 已发放, any other 待发放.
                        for (int i = data.size() - 1; type != TYPE_ALL && i >= 0; i--) {
                            // A record stays when "status is 1" matches "type is TYPE_PASS". For
                            // TYPE_APPLYING, status 1 gives true against false and is removed,
                            // while status 0 gives false against false and is kept. Walking from
                            // the end keeps removals from shifting indices not yet visited.
                            if ((data.get(i).getStatus() == 1) != (type == TYPE_PASS)) {
                                data.remove(i);
                            }
                        }
                        // The filtered list is the same list the response delivered, trimmed in
                        // place.
                        setGameData(data);
                    }

                    @Override
                    protected void onError(ErrorRequest errorRequest) {
                        ToastUtil.show(errorRequest.getMsg());
                    }
                })
                .post());
    }

    private void setGameData(List<ChargeDeliverRecord> recordList){
        // First result creates and attaches the adapter; later results only swap its data.
        if (adapter == null){
            adapter = new QuickCommonAdapter<ChargeDeliverRecord>(recordList) {
                @Override
                public int setLayoutId() {
                    return R.layout.item_of_apply_record;
                }

                @Override
                protected void bindData(BaseHolder holder, int position, ChargeDeliverRecord item) {
                    //获得控件
                    ImageView ivIcon = holder.getViewById(R.id.img_game_icon);
                    TextView tvGameName = holder.getViewById(R.id.tv_game_name);
                    // Icon and name come from the record's game info; without it the row's earlier
                    // ones are cleared.
                    if (item != null && item.getGame_info() != null){
                        GameInfo gameInfo = item.getGame_info();
                        gameInfo.showGameIcon(ivIcon);
                        gameInfo.showName(tvGameName);
                    } else {
                        ImageLoader.getInstance().into(ivIcon);
                        tvGameName.setText("");
                    }

                    TextView tvDeliverTime = holder.getViewById(R.id.tv_deliver_time);
                    TextView tvDeliverStatus = holder.getViewById(R.id.tv_deliver_status);
                    TextView tvRebateName = holder.getViewById(R.id.tv_rebate_name);
                    TextView tvGiftCode = holder.getViewById(R.id.tv_gift_code);

                    // created_at is shown as its plain string form, without date formatting.
                    String deliverTime = item.getCreated_at() +"";
                    String deliverName = item.getRecharge_delivery().getTitle();
                    String deliverStatus = item.getStatus() == 1 ? "已发放" : "待发放";
                    // A record without a gift code shows "配置中" instead.
                    String giftCode = TextUtils.isEmpty(item.getCode()) ? "配置中" : item.getCode();

                    tvDeliverTime.setText(deliverTime);
                    tvDeliverStatus.setText(deliverStatus);
                    tvRebateName.setText(deliverName);
                    tvGiftCode.setText(giftCode);

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {//跳转到记录详情页
                            // The detail page is opened with the record's id.
                            ChargeDeliverRecordDetailActivity.open(getActivity(), item.getId());
                        }
                    });
                }
            };

            rcvGame.setAdapter(adapter);
        }else {
            adapter.setNewData(recordList);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_apply_record;
    }
}

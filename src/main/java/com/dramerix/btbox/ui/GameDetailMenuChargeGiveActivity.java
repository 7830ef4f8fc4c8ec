/*
 * Lists the recharge bonus offers for one game. open starts it only for a logged-in user, and
 * initData posts the game id extra as app_id. The returned list goes to setDate, which creates the
 * adapter on the first load and replaces its data on later ones. The subtitle opens the
 * application records, and tapping a row opens that offer's detail screen by its id.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.BaseHolder;
import com.dramerix.btbox.adapter.QuickCommonAdapter;
import com.dramerix.btbox.base.BaseActivity;
import com.dramerix.btbox.bean.ChargeDeliver;
import com.dramerix.btbox.helper.LoginHelper;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.request.WanApi;
import com.dramerix.btbox.utils.RecyclerViewUtils;
import com.dramerix.btbox.utils.ToastUtil;

import java.util.List;

public class GameDetailMenuChargeGiveActivity extends BaseActivity {

    private static final String TAG_PACKAGE_NAME = "TAG_PACKAGE_NAME";
    private static final String TAG_GAME_ID = "TAG_GAME_ID";

    RecyclerView recyclerView;
    int gameId;
    String packageName;
    QuickCommonAdapter<ChargeDeliver> adapter;

    public static void open(Context context, int gameId, String packageName) {
        if (!LoginHelper.getInstance().isLogin(context)){
            return;
        }
        Intent intent = new Intent(context, GameDetailMenuChargeGiveActivity.class);
        intent.putExtra(TAG_PACKAGE_NAME, packageName);
        intent.putExtra(TAG_GAME_ID, gameId);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_game_menu_detail;
    }

    @Override
    public void initView() {
        setTitle("充值送");
        // setViewOnClick handles this subtitle's id, tv_sub_title, by opening the records screen.
        setSubTitle("申请记录");

        recyclerView = findView(R.id.rcv_game_menu_detail_list);
        recyclerView.setLayoutManager(RecyclerViewUtils.getVerticalLayoutManager(activity));
        recyclerView.addItemDecoration(RecyclerViewUtils.getVerticalDivider(10,0));
    }

    @Override
    public void setViewOnClick(int viewId) {
        // Only the subtitle id is handled, and the base class's handling is not called here.
        if (viewId == R.id.tv_sub_title){
            ChargeDeliverRecordActivity.open(activity);
        }
    }

    @Override
    public void initData() {

        // -1 is used when the extra is absent and is posted as app_id unchanged.
        gameId = getIntent().getIntExtra(TAG_GAME_ID, -1);

        addRequest(new RequestTask.Builder<List<ChargeDeliver>>(WanApi.CHARGE_DELIVERY)
                .setParam("app_id",gameId)
                .setRequestCallBack(new RequestCallBack<List<ChargeDeliver>>() {
                    @Override
                    protected void onSuccess(List<ChargeDeliver> chargeDeliverList) {
                        setDate(chargeDeliverList);
                    }

                    @Override
                    protected void onError(ErrorRequest errorRequest) {
                        // A failure shows the server's message as a toast and leaves the current
                        // list as it was.
                        ToastUtil.show(errorRequest.getMsg());
                    }
                })
                .post());

    }

    private void setDate(List<ChargeDeliver> chargeDeliverList) {
        // The first response builds and attaches the adapter; later responses reuse it through
        // setNewData.
        if (adapter == null) {
            adapter = new QuickCommonAdapter<ChargeDeliver>(chargeDeliverList) {

                @Override
                public int setLayoutId() {
                    return R.layout.item_of_game_charge_give;
                }
                @Override
                protected void bindData(BaseHolder baseHolder, int position, ChargeDeliver item) {
                    final TextView tv_charge_name = baseHolder.getViewById(R.id.tv_charge_name);
                    final TextView tv_charge_content = baseHolder.getViewById(R.id.tv_charge_content);
                    tv_charge_name.setText(item.getTitle());
                    tv_charge_content.setText(item.getContent());

                    // The whole row is the tap target, and the item captured here is the one bound
                    // at this position.
                    baseHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the offer's id is passed to the detail screen.
                            ChargeDeliverDetailActivity.open(activity,item.getId());
                        }
                    });
                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setNewData(chargeDeliverList);
        }
    }
}

/*
 * Lists the user's messages from the first page of the message-list endpoint. A red dot marks each
 * message whose status is 0. The "mark all read" button turns yellow and becomes active when the
 * loaded page holds any such message. Pressing it, or tapping a row, only changes flags held in
 * this screen and redraws the list; no request is sent for either action. Tapping a row also opens
 * that message's detail screen.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.BaseHolder;
import com.dramerix.btbox.adapter.QuickCommonAdapter;
import com.dramerix.btbox.base.BaseActivity;
import com.dramerix.btbox.bean.PageDataList;
import com.dramerix.btbox.bean.WanMsg;
import com.dramerix.btbox.helper.LoginHelper;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.request.WanApi;
import com.dramerix.btbox.utils.RecyclerViewUtils;

import java.util.ArrayList;
import java.util.List;

public class UserMessageListActivity extends BaseActivity {


    RecyclerView rcvMessage;
    TextView tvReadAlready;

    /**
     * Once set by the button, every dot is drawn grey. No shown code sets it back to false.
     */
    boolean setAllRead = false;

    /**
     * Set from the last load and cleared by the button, so the button acts once per load that
     * finds unread messages.
     */
    boolean canReadAll = false;

    int page = 1;

    public static void open(Context context) {
        // The screen opens only when LoginHelper reports a logged-in user for this context;
        // otherwise open does nothing.
        if (!LoginHelper.getInstance().isLogin(context)) {
            return;
        }
        Intent starter = new Intent(context, UserMessageListActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void initView() {
        setTitle("我的消息");
        setTitleLayoutBgColor(Color.TRANSPARENT);

        tvReadAlready = findView(R.id.tv_message_read_already);

        rcvMessage = findView(R.id.rcv_user_message);

        rcvMessage.setLayoutManager(RecyclerViewUtils.getVerticalLayoutManager(activity));
        rcvMessage.addItemDecoration(RecyclerViewUtils.getVerticalDivider(1, getColor(R.color.default_background)));

        tvReadAlready.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while nothing is unread. An accepted click greys the button,
                // so it stays inactive until initData runs again.
                if (canReadAll) {
                    tvReadAlready.setBackgroundResource(R.drawable.shape_grey_light_conner_8);
                    canReadAll = false;
                    setAllRead = true;
                    if (messageAdapter != null) {
                        messageAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

    }

    //消息列表
    QuickCommonAdapter<WanMsg> messageAdapter;

    @Override
    public void initData() {
        addRequest(new RequestTask.Builder<PageDataList<List<WanMsg>>>(WanApi.MESSAGE_LIST)
                .setParam("page", 1)
                .setRequestCallBack(new RequestCallBack<PageDataList<List<WanMsg>>>() {
                    @Override
                    protected void onSuccess(PageDataList<List<WanMsg>> listPageDataList) {
                        if (listPageDataList != null) {
                            //判断是否存在未读
                            int count = 0;
                            // Counts status 0 as unread. For statuses [1, 0, 0] the count is 2, so
                            // canReadAll becomes true and the button turns yellow.
                            for (WanMsg msg : listPageDataList.getData()) {
                                if (msg.getStatus() == 0) {
                                    count++;
                                }
                            }
                            canReadAll = count > 0;
                            if (canReadAll) {
                                tvReadAlready.setBackgroundResource(R.drawable.shape_yellow_light_conner_8);
                            } else {
                                tvReadAlready.setBackgroundResource(R.drawable.shape_grey_light_conner_8);
                            }

                            setData(listPageDataList.getData());
                        }
                    }

                    @Override
                    protected void onError(ErrorRequest errorRequest) {

                    }
                }).post());
    }

    /**
     * 设置数据
     */
    private void setData(List<WanMsg> listMsg) {
        // The first load creates the adapter and attaches it; later loads only swap its data.
        if (messageAdapter == null) {
            messageAdapter = new QuickCommonAdapter<WanMsg>(listMsg) {

                // Holds the adapter positions the user has tapped in this adapter's lifetime. It
                // stores positions, not message IDs.
                private List<Integer> readPosition = new ArrayList<>();

                @Override
                protected void bindData(BaseHolder holder, int position, WanMsg item) {
                    ImageView imgPick = holder.getViewById(R.id.img_message_pick);
                    // A dot is red only if all three hold: the position hasn't been tapped,
                    // mark-all hasn't been used, and the status is 0.
                    if (!readPosition.contains(position) && !setAllRead && item.getStatus() == 0) {
                        imgPick.setBackgroundResource(R.drawable.shape_red_circle);
                    } else {
                        imgPick.setBackgroundResource(R.drawable.shape_grey_circle);
                    }

                    TextView tvTitle = holder.getViewById(R.id.tv_message_title);
                    tvTitle.setText(item.getTitle());

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The detail screen opens on every tap. Only the first tap on a
                            // position records it and redraws the list.
                            UserMessageDetailActivity.open(activity, item.getId());
                            if (!readPosition.contains(position)) {
                                readPosition.add(position);
                                notifyDataSetChanged();
                            }

                        }
                    });
                }

                @Override
                public int setLayoutId() {
                    return R.layout.item_of_user_message;
                }
            };
            rcvMessage.setAdapter(messageAdapter);
        } else {
            messageAdapter.setNewData(listMsg);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_message;
    }
}

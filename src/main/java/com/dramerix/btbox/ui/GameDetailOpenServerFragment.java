/*
 * Fragment that shows the server opening schedule for one game. The game id travels in the
 * fragment's arguments: the one-argument constructor stores it there, and initData reads it back
 * before posting it as app_id. Each successful response replaces the list's adapter with a new one
 * built from the returned entries. In that list the first row gets a green clock icon and every
 * other row a grey one.
 */
package com.dramerix.btbox.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.BaseHolder;
import com.dramerix.btbox.adapter.QuickCommonAdapter;
import com.dramerix.btbox.base.BaseFragment;
import com.dramerix.btbox.bean.OpenServer;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.request.WanApi;
import com.dramerix.btbox.utils.RecyclerViewUtils;
import com.dramerix.btbox.utils.ToastUtil;

import java.util.List;

public class GameDetailOpenServerFragment extends BaseFragment {


    RecyclerView rcvServer;

    /**
     * Holds -1 only until initData, which overwrites it from the arguments.
     */
    int gameId = -1;

    /**
     * Leaves the arguments unset; initData reads the game id only from the arguments.
     */
    public GameDetailOpenServerFragment() {
    }

    /**
     * gameId replaces the default of -1 and is kept in the arguments, from which a fragment that
     * the system re-creates reads it back.
     */
    public GameDetailOpenServerFragment(int gameId) {
        this.gameId = gameId;
        Bundle args = new Bundle();
        args.putInt("gameId", gameId);
        setArguments(args);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_game_detail_open_server;
    }

    @Override
    public void initView() {
        rcvServer = findView(R.id.rcv_common);
        rcvServer.setLayoutManager(RecyclerViewUtils.getVerticalLayoutManager(getContext()));
        rcvServer.addItemDecoration(RecyclerViewUtils.getVerticalDivider(10,0));
    }

    @Override
    public void initData() {
        // Bundle.getInt returns 0 when the key is missing, so the field's -1 default is not kept
        // as a fallback here.
        gameId = getArguments().getInt("gameId");
        addRequest(new RequestTask.Builder<List<OpenServer>>(WanApi.GAME_SERVER_OPEN)
                        .setParam("app_id",gameId)
                        .setRequestCallBack(new RequestCallBack<List<OpenServer>>() {
                            @Override
                            protected void onSuccess(List<OpenServer> openServerList) {
                                setRcvServer(openServerList);
                            }

                            @Override
                            protected void onError(ErrorRequest errorRequest) {
                                ToastUtil.show(errorRequest.getMsg());
                            }
                        })
                .post());
    }

    private void setRcvServer(List<OpenServer> openServerList) {
        // A fresh adapter is attached on every call, replacing any earlier one rather than
        // updating it.
        rcvServer.setAdapter(new QuickCommonAdapter<OpenServer>(openServerList) {

            @Override
            public int setLayoutId() {
                return R.layout.item_of_open_server;
            }
            @Override
            protected void bindData(BaseHolder baseHolder, int position, OpenServer item) {
                final ImageView img_open_server_icon = baseHolder.getViewById(R.id.img_open_server_icon);
                final TextView tv_open_server_name = baseHolder.getViewById(R.id.tv_open_server_name);
                final TextView tv_open_server_date = baseHolder.getViewById(R.id.tv_open_server_date);
                final TextView tv_open_server_time = baseHolder.getViewById(R.id.tv_open_server_time);
                final TextView tv_open_server_title = baseHolder.getViewById(R.id.tv_open_server_title);
                // A null entry skips every setter, so that row's views are left as they were.
                if (item != null){
                    // Position 0 is the first entry in the order the server returned it; every
                    // later row gets the grey clock.
                    img_open_server_icon.setImageResource(position==0?R.drawable.ic_clock_green:R.drawable.ic_clock_grey);
                    tv_open_server_name.setText(item.getName());
                    tv_open_server_date.setText(item.getOpen_date());
                    tv_open_server_time.setText(item.getOpen_time());
                    tv_open_server_title.setText(item.getTitle());
                }
            }


        });
    }


}

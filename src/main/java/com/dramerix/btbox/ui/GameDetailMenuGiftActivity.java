/*
 * Lists the gift packs for one game and lets the user claim them or copy codes they already hold.
 * open starts it only for a logged-in user, and initData posts the game id as app_id. Only the
 * list is taken out of the paged response, and setDate builds the adapter once, then swaps its
 * data on later loads. Whether the gift already carries a code decides what each row's button
 * does: copy that code, or claim the gift. Claiming needs the game to be installed, otherwise a
 * download dialog opens; a successful claim stores the new code on the item and rebinds the row.
 */
package com.dramerix.btbox.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.BaseHolder;
import com.dramerix.btbox.adapter.QuickCommonAdapter;
import com.dramerix.btbox.base.BaseActivity;
import com.dramerix.btbox.bean.GameGift;
import com.dramerix.btbox.bean.PageDataList;
import com.dramerix.btbox.helper.LoginHelper;
import com.dramerix.btbox.request.Base.ErrorRequest;
import com.dramerix.btbox.request.RequestCallBack;
import com.dramerix.btbox.request.RequestTask;
import com.dramerix.btbox.request.WanApi;
import com.dramerix.btbox.utils.AppUtil;
import com.dramerix.btbox.utils.JsonUtils;
import com.dramerix.btbox.utils.RecyclerViewUtils;
import com.dramerix.btbox.utils.ToastUtil;

import java.util.List;

public class GameDetailMenuGiftActivity extends BaseActivity {

    private static final String TAG_PACKAGE_NAME = "TAG_PACKAGE_NAME";
    private static final String TAG_GAME_ID = "TAG_GAME_ID";

    RecyclerView recyclerView;

    int gameId;
    String packageName;
    QuickCommonAdapter<GameGift> adapter;

    public static void open(Context context, int gameId, String packageName) {
        if (!LoginHelper.getInstance().isLogin(context)){
            return;
        }
        Intent intent = new Intent(context, GameDetailMenuGiftActivity.class);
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
        setTitle("礼包");

        recyclerView = findView(R.id.rcv_game_menu_detail_list);
        recyclerView.setLayoutManager(RecyclerViewUtils.getVerticalLayoutManager(activity));
        recyclerView.addItemDecoration(RecyclerViewUtils.getVerticalDivider(10,0));
    }


    @Override
    public void initData() {

        // A missing extra gives -1, which is still sent as app_id.
        gameId = getIntent().getIntExtra(TAG_GAME_ID, -1);
        addRequest(new RequestTask.Builder<PageDataList<List<GameGift>>>(WanApi.GIFT_GAME)
                .setParam("app_id",gameId)
                .setRequestCallBack(new RequestCallBack<PageDataList<List<GameGift>>>() {
                    @Override
                    protected void onSuccess(PageDataList<List<GameGift>> giftListPageDataList) {
                        // Only the data list of the paged response is used; no further pages are
                        // requested here.
                        setDate(giftListPageDataList.getData());
                    }

                    @Override
                    protected void onError(ErrorRequest errorRequest) {
                        ToastUtil.show(errorRequest.getMsg());
                    }
                })
                .post());
    }

    private void setDate(List<GameGift> giftList) {
        // The first load creates and attaches the adapter; later loads hand the new list to the
        // same adapter.
        if (adapter == null) {
            adapter = new QuickCommonAdapter<GameGift>(giftList) {

                @Override
                public int setLayoutId() {
                    return R.layout.item_of_game_gift;
                }
                @Override
                protected void bindData(BaseHolder baseHolder, int position, GameGift item) {
                    final TextView tv_gift_name = baseHolder.getViewById(R.id.tv_gift_name);
                    ProgressBar pb_gift_info = baseHolder.getViewById(R.id.pb_gift_info);
                    final TextView tv_gift_get_percent = baseHolder.getViewById(R.id.tv_gift_get_percent);
                    final TextView tv_gift_content = baseHolder.getViewById(R.id.tv_gift_content);
                    final TextView tv_gift_get = baseHolder.getViewById(R.id.tv_gift_get);
                    tv_gift_name.setText(item.getName());
                    tv_gift_content.setText(item.getContent());

                    // One value drives both the label and the bar, so a percent of 35 shows "35%"
                    // and sets the progress to 35.
                    int percent = item.getPercent();
                    tv_gift_get_percent.setText(percent+"%");
                    pb_gift_info.setProgress(percent);


                    String code = item.getCode();
                    // A null code and an empty code both count as not yet claimed.
                    boolean hasCode = !TextUtils.isEmpty(code);

                    // With a code, the button shows the code itself in theme-colored text on the
                    // pink shape. Without one, it shows the claim label in white on the red shape.
                    tv_gift_get.setBackgroundResource(hasCode?R.drawable.shape_pink_20:R.drawable.shape_red_conner);
                    tv_gift_get.setText(hasCode?code:"领取");
                    tv_gift_get.setTextColor(getColor(hasCode?R.color.theme_text:R.color.white));
                    tv_gift_get.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // hasCode was fixed when this row was bound. The rebind after a
                            // successful claim works it out again, so the next tap on the same row
                            // copies.
                            if (hasCode) {
                                copy(item.getCode());
                                return;
                            }else {
                                // The game counts as installed only when the gift carries game
                                // info and AppUtil finds an app for its package name; null game
                                // info counts as not installed.
                                boolean hasApp = item.getGame_info() != null
                                        && AppUtil.getAppInfo(item.getGame_info().getPack_name()) != null;
                                if (!hasApp){
                                    // No claim request is sent in this case; the dialog gets the
                                    // gift's game info instead.
                                    DialogGameDownload dialog = new DialogGameDownload(activity, item.getGame_info());
                                    dialog.show();
                                    return;
                                }
                                addRequest(new RequestTask.Builder<String>(WanApi.GIFT_GET)
                                        .setParam("gift_id",item.getId())
                                        .setRequestCallBack(new RequestCallBack<String>() {
                                            @Override
                                            protected void onSuccess(String json) {
                                                // The claimed code is read from the "code" field of
                                                // the returned JSON and also shown in the success
                                                // toast.
                                                String value = JsonUtils.getStringValue(json, "code");
                                                ToastUtil.show("领取成功:" + value);
                                                // Storing the code before notifying lets the rebind
                                                // see a non-empty code and switch the row to copy
                                                // mode. Example: an empty code shows the claim
                                                // label; after a success returning V, the row shows
                                                // V on the pink shape.
                                                item.setCode(value);
                                                notifyItemChanged(position,item);
                                            }
                                            @Override
                
                                            protected void onError(ErrorRequest errorRequest) {
                                                // Every claim failure gets the same fixed toast,
                                                // without the server's message.
                                                ToastUtil.show("领取失败");
                                            }
                                        })
                                        .post());
                            }
                        }
                    });
                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setNewData(giftList);
        }
    }
    private void copy(String code) {
        // Places the code on the system clipboard as plain text, then confirms it with a toast.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", code);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }else {
            clipboard.setText(code);
        }
        ToastUtil.show("已复制");
    }

}

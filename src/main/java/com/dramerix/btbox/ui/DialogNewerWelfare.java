/*
 * Shows a full-screen dialog with a horizontal list of MenuInfo entries, each showing an icon, a
 * count and a title, plus a close icon and a claim button. The claim button calls the
 * FloatView.OnFloatViewClickListener set through setOnTaskClick and leaves the dialog open. The
 * close icon dismisses the dialog. Each time the dialog starts, its window is resized to the full
 * screen size.
 */
package com.dramerix.btbox.ui;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.BaseHolder;
import com.dramerix.btbox.adapter.QuickCommonAdapter;
import com.dramerix.btbox.base.BaseDialog;
import com.dramerix.btbox.bean.MenuInfo;
import com.dramerix.btbox.utils.RecyclerViewUtils;
import com.dramerix.btbox.utils.ScreenUtils;
import com.dramerix.btbox.view.FloatView;

import java.util.List;

public class DialogNewerWelfare extends BaseDialog {

    RecyclerView recyclerView;
    TextView tvGet;
    ImageView imgClose;
    List<MenuInfo> menuList;
    public DialogNewerWelfare(Activity activity, List<MenuInfo> menuList) {
        super(activity);
        this.menuList = menuList;
    }
    @Override
    protected void onStart() {
        super.onStart();
        int w = ScreenUtils.getScreenWidth();
        int h = ScreenUtils.getScreenHeight();
        // Setting both dimensions to the screen size makes the window cover the whole screen
        // instead of wrapping its content.
        getWindow().setLayout(w, h);
    }
    /**
     * Optional; when it is null, the claim button does nothing.
     */
    private FloatView.OnFloatViewClickListener onFloatViewClickListener;

    @Override
    public void initView() {
        recyclerView = findView(R.id.rcv_newer);
        recyclerView.setLayoutManager(RecyclerViewUtils.getHorizontalLayoutManager(activity));
        recyclerView.addItemDecoration( RecyclerViewUtils.getHorizontalDivider(10 ,0));
        tvGet= findViewAndSetOnClick(R.id.tv_get_newer_welfare);
        imgClose = findViewAndSetOnClick(R.id.img_close);
    }
    public void setOnTaskClick(FloatView.OnFloatViewClickListener onClick ){
        this.onFloatViewClickListener = onClick;
    }
    @Override
    public void setViewOnClick(int viewId) {
        if(viewId == R.id.img_close){
            dismiss();
        }else if(viewId == R.id.tv_get_newer_welfare){
            // The dialog is not dismissed here, so the listener decides whether to close it.
            if(onFloatViewClickListener != null) onFloatViewClickListener.onClick();
        }
    }

    @Override
    public void initData() {
        QuickCommonAdapter commonAdapter = new QuickCommonAdapter<MenuInfo>(menuList) {
            @Override
            protected void bindData(BaseHolder holder, int pos, MenuInfo item) {
                ImageView img_newer_icon = holder.getViewById(R.id.img_newer_icon);
                TextView tv_newer_num = holder.getViewById(R.id.tv_newer_num) ;
                TextView tv_newer_desc = holder.getViewById(R.id.tv_newer_desc);
                // getImg is used as a drawable resource id.
                img_newer_icon.setImageResource(item.getImg());
                // Converted to a String because TextView.setText given an int would treat it as a
                // string resource id.
                tv_newer_num.setText(String.valueOf(item.getMsgNum()));
                tv_newer_desc.setText(item.getTitle());
            }

            @Override
            public int setLayoutId() {
                return R.layout.item_of_newer_welfare;
            }
        };
        // Relies on initView having assigned recyclerView; an empty menu list shows no items.
        recyclerView.setAdapter(commonAdapter);
    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_of_newer;
    }
}

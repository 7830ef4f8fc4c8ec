/*
 * Shows a form dialog that pre-fills the user name with the logged-in user's nickname. It lets the
 * user pick a date through DialogDatePicker and writes the chosen date into a text view. Close and
 * confirm both only dismiss, and the date text and its icon both open the picker. Each time the
 * dialog starts, its window is set to nine tenths of the screen width.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dramerix.btbox.R;
import com.dramerix.btbox.base.BaseDialog;
import com.dramerix.btbox.bean.UserInfo;
import com.dramerix.btbox.helper.LoginHelper;

import me.jessyan.autosize.utils.ScreenUtils;

public class DialogFillApplyInfo extends BaseDialog{

    private TextView dialog_tv_select_date;
    private EditText tv_usename;
    /**
     * Kept so the date picker and its toast can be built later.
     */
    private Context mContext;

    public DialogFillApplyInfo(@NonNull Context context) {
        super(context);
        this.mContext =context;
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initView() {
        findViewAndSetOnClick(R.id.dialog_btn_close);
        findViewAndSetOnClick(R.id.dialog_btn_confirm_apply);
        dialog_tv_select_date = findViewAndSetOnClick(R.id.dialog_tv_select_date);
        findViewAndSetOnClick(R.id.dialog_img_select_date);
        tv_usename = findView(R.id.tv_usename);
    }

    @Override
    public void initData() {
       // The name field stays as laid out when nobody is logged in or the nickname is missing or
       // empty.
       if(!LoginHelper.getInstance().isLogin()) return ;
       UserInfo userInfo = LoginHelper.getInstance().getUserInfo();
       if(userInfo == null || TextUtils.isEmpty(userInfo.getNickname())) return ;
       String nickName = userInfo.getNickname();
       tv_usename.setText(nickName);
       // Puts the cursor after the pre-filled name so anything typed is added to the end of it.
       tv_usename.setSelection(nickName.length());

    }

    @Override
    protected void onStart() {
        int totalWidth = ScreenUtils.getScreenSize(getContext())[0];
        // Integer math: a 1080-pixel-wide screen gives 1080*9/10 = 972 pixels, and the height
        // wraps the content.
        getWindow().setLayout(totalWidth*9/10, ViewGroup.LayoutParams.WRAP_CONTENT);

    }


    @Override
    public void setViewOnClick(int viewId) {
        if(viewId == R.id.dialog_btn_close){
            dismiss();
        }else if(viewId ==R.id.dialog_btn_confirm_apply){
            dismiss();
        }else if(viewId ==R.id.dialog_tv_select_date||viewId ==R.id.dialog_img_select_date){
            showSelectDate();
        }
    }

    private void showSelectDate() {
        // false keeps the day column visible, so a full year, month and day are picked.
        DialogDatePicker dialogDatePicker = new DialogDatePicker(mContext, false, new DialogDatePicker.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The month arrives as 1-12 from DialogDatePicker, and %d adds no padding, so
                // month 3 and day 5 appear as 3 and 5 rather than 03 and 05.
                String dateStr =String.format("%d-%d-%d", year, monthOfYear, dayOfMonth);
                Toast.makeText(mContext, dateStr, Toast.LENGTH_SHORT).show();
                dialog_tv_select_date.setText(dateStr);
            }
        });
        dialogDatePicker.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_fill_apply_info;
    }

}

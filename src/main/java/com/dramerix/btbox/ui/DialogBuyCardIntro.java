/*
 * Shows a list of rule strings in a vertical RecyclerView, with a number on each row and a single
 * OK button that dismisses. The constructor only stores the list and lets outside taps cancel.
 * initView sets up the list's layout manager and spacing, and initData attaches the adapter that
 * fills each row.
 */
package com.dramerix.btbox.ui;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.btbox.R;
import com.dramerix.btbox.adapter.BaseHolder;
import com.dramerix.btbox.adapter.QuickCommonAdapter;
import com.dramerix.btbox.base.BaseDialog;
import com.dramerix.btbox.utils.RecyclerViewUtils;

import java.util.List;

public class DialogBuyCardIntro extends BaseDialog {

    List<String> ruleList;
    RecyclerView recyclerView;
    TextView  tv_dialog_ok,tv_dialog_title;
    public DialogBuyCardIntro(@NonNull Context context, List<String> ruleList) {
        super(context);
        setCanceledOnTouchOutside(true);
        // The list is only stored here; the rows are not built until initData sets the adapter.
        this.ruleList = ruleList;
    }

    @Override
    public void initView() {
        tv_dialog_title =findView(R.id.tv_dialog_title);
        tv_dialog_ok =findViewAndSetOnClick(R.id.tv_dialog_ok);
        recyclerView =findView(R.id.rcv_dialog) ;
        recyclerView.setLayoutManager(RecyclerViewUtils.getVerticalLayoutManager(getContext()));
        recyclerView.addItemDecoration(RecyclerViewUtils.getVerticalDivider(8,0));
    }

    @Override
    public void setViewOnClick(int viewId) {
        switch (viewId){
            case R.id.tv_dialog_ok:
                dismiss();
                break;
        }
    }

    @Override
    public void initData() {
        // Uses the recyclerView assigned in initView, so initView must already have run; an empty
        // list shows no rows.
        recyclerView.setAdapter(new QuickCommonAdapter<String>(ruleList) {
            @Override
            protected void bindData(BaseHolder holder, int pos, String data) {
                TextView tv_index = holder.getViewById(R.id.tv_rule_num);
                TextView tv_content = holder.getViewById(R.id.tv_rule_content);
                // Numbers start at 1: the row at pos 0 shows 1 and the row at pos 2 shows 3.
                tv_index.setText(String.valueOf(pos+1));
                // Each rule is parsed as HTML, so rule strings may carry markup and entities
                // rather than plain text only.
                tv_content.setText(Html.fromHtml(data));
            }

            @Override
            public int setLayoutId() {
                // Every rule row is inflated from this one item layout, which must contain both
                // tv_rule_num and tv_rule_content.
                return R.layout.item_of_rule;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_buy_card_intro;
    }
}

/*
 * Shows a list of rule strings, one per row in item_of_rule_with_point.
 */
package com.dramerix.btbox.adapter;

import android.widget.TextView;

import com.dramerix.btbox.R;

import java.util.List;

/**
 * @Describe 规则列表
 */
public class RuleAdapter extends QuickCommonAdapter<String>  {

    public RuleAdapter(List<String> dataList) {
        super(dataList);
    }

    @Override
    protected void bindData(BaseHolder holder, int position, String item) {
        // Each element is set as the row's text exactly as given.
        TextView tv_rule_content = holder.getViewById(R.id.tv_rule_content);
        tv_rule_content.setText(item);
    }

    @Override
    public int setLayoutId() {
        return R.layout.item_of_rule_with_point;
    }
}

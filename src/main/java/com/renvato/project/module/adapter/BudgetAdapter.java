/*
 * Binds budget records into rows showing the amount, description, time and direction. The amount
 * string is parsed and reformatted, and the time is converted from seconds.
 */
package com.renvato.project.module.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvato.project.R;
import com.renvato.project.module.basic.base.BaseRecyclerHolder;
import com.renvato.project.module.vo.BudgetListVo;
import com.renvato.project.utils.CommonTools;

import java.text.DecimalFormat;

public class BudgetAdapter extends BaseQuickAdapter<BudgetListVo.BudgetVo, BaseRecyclerHolder> {

    public BudgetAdapter() {
        super(R.layout.item_budget);
    }

    @Override
    protected void convert(BaseRecyclerHolder helper, BudgetListVo.BudgetVo item) {
        // Parses and reformats the money string, so "8.00" shows as "8" and "12.50" as "12.5";
        // text that is not a number makes Float.parseFloat throw.
        helper.setText(R.id.tv_money, String.format("%1$s", new DecimalFormat("0.##").format(Float.parseFloat(item.money))));
        helper.setText(R.id.tv_explain, item.type);
        // addtime is in seconds; multiplying by the long literal gives milliseconds in long
        // arithmetic.
        helper.setText(R.id.tv_time, CommonTools.getFormatTime("yyyy-MM-dd\nHH:mm", item.addtime * 1000L));
        // Only way values 1 and 2 set the direction text; any other value leaves tv_type as it
        // was.
        switch (item.way) {
            case 1:
                helper.setText(R.id.tv_type, "收入");
                break;
            case 2:
                helper.setText(R.id.tv_type, "支出");
                break;
        }
    }


}

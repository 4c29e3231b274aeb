/*
 * Binds profile menu rows: icon and label from ll_item, plus a count badge.
 */
package com.renvato.project.module.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvato.project.R;
import com.renvato.project.module.basic.base.BaseRecyclerHolder;
import com.renvato.project.module.vo.MineListVo;

public class MineAdapter extends BaseQuickAdapter<MineListVo.MineVo, BaseRecyclerHolder> {

    public MineAdapter() {
        super(R.layout.item_mine);
    }

    @Override
    protected void convert(BaseRecyclerHolder helper, MineListVo.MineVo item) {
        helper.setImageResource(R.id.iv_image, item.ll_item.getImage());
        helper.setText(R.id.tv_text, item.ll_item.getText());
        // The badge is hidden when the count is 0, but its text is still set to "0".
        helper.setVisible(R.id.tv_alert_num, item.alert_num != 0);
        helper.setText(R.id.tv_alert_num, "" + item.alert_num);
    }


}

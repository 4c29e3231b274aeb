/*
 * Binds each team member into a row with a name, a member code, a type badge, distributor and
 * frozen labels, and a photo. Each switch acts only on the values it lists, and any other value
 * sets nothing on that view.
 */
package com.renvato.project.module.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easyder.wrapper.core.manager.ImageManager;
import com.renvato.project.R;
import com.renvato.project.module.basic.base.BaseRecyclerHolder;
import com.renvato.project.module.vo.TeamListVo;

public class TeamAdapter extends BaseQuickAdapter<TeamListVo.TeamVo, BaseRecyclerHolder> {
    public TeamAdapter() {
        super(R.layout.item_team_member);
    }

    @Override
    protected void convert(BaseRecyclerHolder helper, TeamListVo.TeamVo item) {
        helper.setText(R.id.tv_name, item.wxname);
        helper.setText(R.id.tv_member_code, String.format("会员码:%1$s", item.code));

        ImageView iv_member_type = helper.getView(R.id.iv_member_type);
        TextView tv_distributor_status = helper.getView(R.id.tv_distributor_status);
        TextView tv_frozen = helper.getView(R.id.tv_frozen);

        // Types 4, 9 and 10 each pick one badge drawable.
        switch (item.type) {
            case 4:
                iv_member_type.setImageResource(R.drawable.ic_senior_member);
                break;
            case 9:
                iv_member_type.setImageResource(R.drawable.ic_formal_member);
                break;
            case 10:
                iv_member_type.setImageResource(R.drawable.ic_normal_member);
                break;
        }

        // is_distributor 0 shows the distributor label and 1 hides it. INVISIBLE keeps the label's
        // space, so the row layout does not shift.
        switch (item.is_distributor) {
            case 0:
                tv_distributor_status.setVisibility(View.VISIBLE);
                break;
            case 1:
                tv_distributor_status.setVisibility(View.INVISIBLE);
                break;
        }

        // The frozen label works the other way round and shows only when is_frozen is 1.
        switch (item.is_frozen) {
            case 0:
                tv_frozen.setVisibility(View.INVISIBLE);
                break;
            case 1:
                tv_frozen.setVisibility(View.VISIBLE);
                break;
        }
        ImageView iv_photo = helper.getView(R.id.iv_photo);
        // headimg is passed to the loader as given, with no host prefix added.
        ImageManager.load(mContext, iv_photo, item.headimg);
    }
}

/*
 * Builds the ordered entries for the personal page menu: either a fixed two-entry list, or a list
 * whose entries depend on flags in a MineVo profile and on the login state. Each entry wraps one
 * MineListVo.MineItem constant, and the order in which entries are added is the order they appear
 * in.
 */
package com.renvato.project.module.presenter;

import com.renvato.project.WrapperApplication;
import com.renvato.project.module.basic.base.presenter.CommonPresenter;
import com.renvato.project.module.vo.MineListVo;
import com.renvato.project.module.vo.MineVo;

import java.util.ArrayList;
import java.util.List;

public class MinePresenter extends CommonPresenter {
    /**
     * 未成为分销商时item
     */
    public List<MineListVo.MineVo> getInitMineItemList() {
        // Only the team and address entries are returned, in that order.
        List<MineListVo.MineVo> items = new ArrayList<>();
        items.add(new MineListVo.MineVo(MineListVo.MineItem.ll_distributors_list));
        items.add(new MineListVo.MineVo(MineListVo.MineItem.ll_address));
        return items;
    }


    /**
     * 成为分销商或者是总经理时的item
     */
    public List<MineListVo.MineVo> getMineItemList(MineVo data) {
        // The checks run in display order. For example, is_add_leader 0, status 1, type 2,
        // try_time 0, giveMoneyPower 1 and a logged-in user give: unlock, team, address, gift
        // giving, experience, support, logout. data must be non-null.
        List<MineListVo.MineVo> items = new ArrayList<>();
        if (data.is_add_leader == 1)
            items.add(new MineListVo.MineVo(MineListVo.MineItem.ll_add_leader));
        if (data.status == 1)
            items.add(new MineListVo.MineVo(MineListVo.MineItem.ll_unlock));
        items.add(new MineListVo.MineVo(MineListVo.MineItem.ll_distributors_list));
        items.add(new MineListVo.MineVo(MineListVo.MineItem.ll_address));
        // The clock is divided by 1000, so try_time is compared in seconds. A try_time of 0 can
        // never exceed it, so in that case only type 1 adds the QR entry.
        if (data.type == 1 || (System.currentTimeMillis() / 1000) < data.try_time)
            items.add(new MineListVo.MineVo(MineListVo.MineItem.ll_qr));
        if (data.giveMoneyPower == 1)
            items.add(new MineListVo.MineVo(MineListVo.MineItem.ll_gift_giving));
        // try_time 0 is the only value that adds the trial application entry.
        if (data.try_time == 0)
            items.add(new MineListVo.MineVo(MineListVo.MineItem.ll_experience));
        items.add(new MineListVo.MineVo(MineListVo.MineItem.ll_csd));
        if (WrapperApplication.isLogin())
            items.add(new MineListVo.MineVo(MineListVo.MineItem.ll_logout));
        return items;
    }

}

/*
 * Defines the personal page menu entries. Each MineItem constant pairs a drawable resource with
 * its label text, and MineVo wraps one constant together with a badge count. MinePresenter builds
 * its ordered MineVo lists from these constants.
 */
package com.renvato.project.module.vo;

import androidx.annotation.DrawableRes;

import com.easyder.wrapper.core.model.BaseVo;
import com.renvato.project.R;

import java.util.List;

/**
 * 描述: 我的列表
 *
 */

public class MineListVo extends BaseVo {
    public List<MineVo> list;

    /**
     * Some constants share a drawable: ll_scan reuses the QR icon, and ll_experience, ll_csd and
     * ll_unlock all use the unlock icon.
     */
    public enum MineItem {
        ll_add_leader(R.drawable.ic_add_leader, "添加推荐人ID"),
        ll_distributors_list(R.drawable.ic_distributors_list, "我的团队"),
        ll_budget(R.drawable.ic_budget, "我的推广"),
        ll_order(R.drawable.ic_order, "我的订单"),
        ll_address(R.drawable.ic_address, "地址管理"),
        ll_qr(R.drawable.ic_qr, "推广二维码"),
        ll_scan(R.drawable.ic_qr, "扫一扫"),
        ll_message(R.drawable.ic_message, "通知"),
        ll_logout(R.drawable.ic_logout, "退出登录"),
        ll_charge(R.drawable.ic_charge, "余额充值"),
        ll_gift_giving(R.drawable.ic_gift_giving, "余额转赠"),
        ll_experience(R.drawable.ic_unlock, "申请体验"),
        ll_csd(R.drawable.ic_unlock, "在线客服"),
        ll_unlock(R.drawable.ic_unlock, "自助解冻");

        private int image;
        private String text;

        MineItem(@DrawableRes int image, String text) {
            this.image = image;
            this.text = text;
        }

        public int getImage() {
            return image;
        }

        public String getText() {
            return text;
        }
    }

    public static class MineVo {
        public MineItem ll_item;
        public int alert_num = 0; //红点提示消息数

        /**
         * This constructor leaves alert_num at its default of 0.
         */
        public MineVo(MineItem item) {
            this.ll_item = item;
        }

        public MineVo(MineItem item, int alert_num) {
            this.ll_item = item;
            this.alert_num = alert_num;
        }
    }
}

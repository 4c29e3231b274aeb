/*
 * Holds one payout account record, with bank name and branch fields alongside the account type
 * code.
 */
package com.renvato.project.module.vo;

import com.easyder.wrapper.core.model.BaseVo;

public class CashAccountDetailVo extends BaseVo {
    public int id;   //收款账户id
    public int type;   // 账号类型 1微信 2银联 3支付宝
    public String account;
    public String name;
    public String phone;
    public String bankName;
    public String bankBranch;
}

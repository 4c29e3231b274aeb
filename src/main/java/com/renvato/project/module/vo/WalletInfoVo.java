/*
 * Holds wallet data: the rate, trial total, balance and minimum line, all as strings, plus the
 * list of payout accounts.
 */
package com.renvato.project.module.vo;

import com.easyder.wrapper.core.model.BaseVo;

import java.util.List;

public class WalletInfoVo extends BaseVo {
    /**
     * accounts : []
     * rate : 0.04
     * try_money : 6000
     * usermoney : 0.00
     * suspend_line : 100
     */

    public String rate;   //费率
    public String try_money; //可申请体验的总额
    public String usermoney;   //应付利润
    public String suspend_line;  //最低体现额度
    public List<Account> accounts;

    /**
     * Each account keeps only an id, a type code and the account text, fewer fields than
     * CashAccountDetailVo.
     */
    public static class Account {
        public int id;     // 账户id
        public int type;   // 1微信账户2银联账户3支付宝账户
        public String account;
    }
}

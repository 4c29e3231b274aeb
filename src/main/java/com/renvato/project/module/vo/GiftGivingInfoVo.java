/*
 * Holds the transferable balance, a monthly limit and a prompt text, all kept as strings.
 */
package com.renvato.project.module.vo;

import com.easyder.wrapper.core.model.BaseVo;

/**
 * 描述: 赠送信息
 *
 */

public class GiftGivingInfoVo extends BaseVo {
    public String usermoney;  //可转赠的余额
    public String suspend_line;//最低拨出限额(本月)
    public String warm_prompt; //温馨提示：<p>赠送单人单月拨出赠送余币月利10%以上为违规交易;</p>
}

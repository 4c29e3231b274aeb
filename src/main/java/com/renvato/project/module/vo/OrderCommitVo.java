/*
 * Holds the result of submitting an order: the amount, shop name and order number. It is
 * Serializable.
 */
package com.renvato.project.module.vo;

import com.easyder.wrapper.core.model.BaseVo;

import java.io.Serializable;

/*
 * 订单提交
 * */
public class OrderCommitVo extends BaseVo implements Serializable {
    public float price; //截余额金额
    public String shop_name;
    public String orderId; //订单号
}

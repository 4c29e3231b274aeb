package com.renvato.project.module.vo;

import com.easyder.wrapper.core.model.BaseVo;

/**
 * 描述:  订单详情
 *
 */

public class OrderDetailVo extends BaseVo {
    /**
     * buyNum is a String here, so parse it before arithmetic.
     */
    public String buyNum; //数量
    public String orderId;  // 订单号
    public int payWay; //付款方式
    public int status; //订单状态
    public float total;  //实际支付
    public RecomGoodsVo goodsInfo;    //商品详情
    public AddressListVo.AreaListVo address;  //地址详情

}

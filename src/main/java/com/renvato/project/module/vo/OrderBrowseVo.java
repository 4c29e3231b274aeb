/*
 * Holds the data for the order step: the address, the product, the balance and today's payable
 * amount. It reuses AddressListVo.AreaListVo for the address and RecomGoodsVo for the product.
 */
package com.renvato.project.module.vo;

import com.easyder.wrapper.core.model.BaseVo;

/*
* 订单中间页
* */
public class OrderBrowseVo extends BaseVo {
    public AddressListVo.AreaListVo address; //地址信息
    public RecomGoodsVo goodsInfo; //商品详情
    public String topid;
    public float money; //账户余额
    public float todayCanPay;  //可拨发
    public String userStatus;
    public int is_admin;
    public int coin;
    public int type; //判断是否是体验产品
}

/*
 * Holds one page of orders with paging fields. Each order keeps its price as a string and a
 * numeric status alongside a separate status text.
 */
package com.renvato.project.module.vo;

import com.easyder.wrapper.core.model.BaseVo;

import java.util.List;

/**
 * 描述: 订单Vo
 *
 */

public class OrderListVo extends BaseVo {
    public List<OrderVo> list;
    public int page;
    public int pagesize;
    public int total;

    /**
     * The price is kept as a string here, unlike the float goodsPrice in RecomGoodsVo.
     */
    public static class OrderVo {
        public String orderId;  //订单号
        public String goodsImg;  //商品图片
        public String buydate; //发货时间
        public String price;  //支付金额
        public String goodsName; //商品名
        public int status; //状态码：1待发货2待收货3待评价4售后5已完成
        public String statusText;  //状态
        public int payWay; //付款方式
    }
}

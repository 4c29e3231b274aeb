package com.renvato.project.module.vo;

import com.easyder.wrapper.core.model.BaseVo;

/**
 * 描述:  商品详情
 *
 */

public class ProductDetailVo extends BaseVo {
    public int is_try;  //判断是不是申请试用的商品
    public int id;  //商品编号
    public int coin; //赠送余币
    public String goodsId;
    public int type;//类型(1实物2虚拟2 商品 4 充值)
    public String goodsName;    //商品名
    public String addtime;     //发布时间
    public String goodsImg;    //商品图
    public String goodsPrice;  //商品价格
    public String goodsDetail; //商品详情
    public int sellnum;  //已售数量
    public int status;  //上架状态（1上架 2下架）
    /**
     * goodsSort is a String, so a text compare puts "10" before "9"; parse it before sorting.
     */
    public String goodsSort;  //排序 数字越大月靠前推荐
}

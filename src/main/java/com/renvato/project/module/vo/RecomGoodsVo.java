/*
 * Holds one recommended product. The price is a float and id a long, while goodsId is a separate
 * string code.
 */
package com.renvato.project.module.vo;

import com.easyder.wrapper.core.model.BaseVo;

/**
 * 描述: 推荐商品
 *
 */

public class RecomGoodsVo extends BaseVo {
    public String goodsName;
    public String goodsImg;
    public String goodsId;  //商品编号
    public float goodsPrice;
    public long id;
    public int coin;
    public int sellnum; //已售数量
    public int is_try;  //判断是否为申请体验的商品

}

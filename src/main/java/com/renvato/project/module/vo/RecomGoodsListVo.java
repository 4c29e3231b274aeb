/*
 * Holds one page of recommended products as RecomGoodsVo entries, with paging fields.
 */
package com.renvato.project.module.vo;

import com.easyder.wrapper.core.model.BaseVo;

import java.util.List;

/**
 * 描述:   推荐商品列表
 *
 */

public class RecomGoodsListVo extends BaseVo {
    public List<RecomGoodsVo> list;
    public int page;
    public int pagesize;
    public int total;
}

/*
 * Holds one page of records with the paging fields page, pagesize and total. Each record keeps
 * money and type as strings and addtime as a long.
 */
package com.renvato.project.module.vo;

import com.easyder.wrapper.core.model.BaseVo;

import java.util.List;

/**
 * 描述:  推广列表
 *
 */

public class BudgetListVo extends BaseVo {
    public List<BudgetVo> list;
    public int page;
    public int pagesize;
    public int total;

    public static class BudgetVo {
        public long addtime;
        public int id;
        public int status;
        public int way;
        public String type;
        public String money;

    }
}

package com.renvato.project.module.vo;

import com.easyder.wrapper.core.model.BaseVo;

import java.util.List;

/**
 * 描述: 团队列表
 *
 */

public class TeamListVo extends BaseVo {
    /**
     * The leading underscore is needed because class is a Java keyword and cannot be a field name.
     */
    public int _class;
    public List<TeamVo> list;
    public int page;
    public int pagesize;
    public String superior;
    public int total;
    public int count;

    public static class TeamVo {
        public String code;   //邀请码
        public int id;
        public String headimg; //头像
        public String wxname;  //用户
        public int type;//0无（非分销商） 1:普通分销商 2:总经理
        public String typeName;  //等级名字
        public int is_frozen; //判断是否解冻冻结1是0否
        public int is_distributor; //是否是分销商 0不是 1是
    }



}

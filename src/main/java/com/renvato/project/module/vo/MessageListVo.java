/*
 * Holds one page of notices with paging fields and a read count.
 */
package com.renvato.project.module.vo;

import com.easyder.wrapper.core.model.BaseVo;

import java.util.List;

/**
 * 描述: 通知列表
 *
 */

public class MessageListVo extends BaseVo {
    public List<MsgVo> list;
    public int count; //已读消息数
    public int page;
    public int pagesize;
    public int total;

    /**
     * MsgVo is a non-static inner class, so creating one needs an enclosing MessageListVo
     * instance.
     */
    public class MsgVo {
        public int id;
        public String title;
        public String message;
        public boolean is_read;  //是否已读
        public String add_time;
    }
}

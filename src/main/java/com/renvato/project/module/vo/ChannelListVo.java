/*
 * Holds a list of category entries, each with an integer id, a name and an image string.
 */
package com.renvato.project.module.vo;

import com.easyder.wrapper.core.model.BaseVo;

import java.util.List;

/**
 * 描述: 资讯分类
 *
 */

public class ChannelListVo extends BaseVo {
    public List<ChannelVo> list;

    public static class ChannelVo {
        public int id;
        public String typeName; //分类名称
        public String typeImg; //分类图片
    }
}

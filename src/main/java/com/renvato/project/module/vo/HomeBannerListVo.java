/*
 * Holds a list of banner entries. Each entry keeps its id, title, image and link target as
 * strings, including the id.
 */
package com.renvato.project.module.vo;

import com.easyder.wrapper.core.model.BaseVo;

import java.util.List;

public class HomeBannerListVo extends BaseVo {
    public List<HomeBannerVo> list;

    public static class HomeBannerVo {
        public String id;
        public String bannerName; //banner标题
        public String bannerImg;  //banner图片
        public String bannerUrl; //banner跳转地址
    }
}

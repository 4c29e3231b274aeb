package com.renvato.project.module.vo;

import com.easyder.wrapper.core.model.BaseVo;

/**
 * 描述: app注册开关实体类
 *
 */

public class AppRegSwitchVo extends BaseVo {
    // AppRegSwitch 是否开放注册 0开放 1关闭
    public int appRegSwitch = 0;

}

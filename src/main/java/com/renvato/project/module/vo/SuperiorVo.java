/*
 * Holds one superior user's id, invite code, avatar, name and level.
 */
package com.renvato.project.module.vo;

import com.easyder.wrapper.core.model.BaseVo;

public class SuperiorVo extends BaseVo {
    public int id; //用户id
    public String code;   //邀请码
    public String headimg;  //头像
    public String wxname;  //名字
    public int type;  //等级
}

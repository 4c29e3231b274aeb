package com.renvato.project.module.vo;

import com.easyder.wrapper.core.model.BaseVo;

/**
 * 描述:  个人主页Vo
 *
 */

public class MineVo extends BaseVo {
    public int id;
    public String code; //邀请码
    public String desid;    //描述
    public String headimg;   //头像
    public String wxname;     //昵称
    public String phone;   //电话
    public float money;   //账户余额
    public int count;   //分销商个数
    public int type;  //类型：1-分销商；2-总经理
    public int status;  //判断是否冻结（0-正常；1-冻结）
    public int chargeMoneyPower; // chargeMoneyPower 充值权限开关 1开 0关
    public int giveMoneyPower; //giveMoneyPower 赠送权限开关 1开 0关
    /**
     * MinePresenter compares this with the current time in seconds, so it must hold epoch seconds,
     * and the QR item shows before that time.
     */
    public int try_time;  //体验结束时间（0为非体验）
    public int is_try_user;     //判断是否是体验用户
    public int is_add_leader;     //是否是推荐人
    public int is_bind_wx;     //是否绑定微信
    public int apply_num;  //体验申请数量
    public String rate; //平台管理费率
    public String invite_url; //邀请码海报
}

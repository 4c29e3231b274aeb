/*
 * Holds a QR image address, an app download address, and two further text fields.
 */
package com.renvato.project.module.vo;

import com.easyder.wrapper.core.model.BaseVo;

/**
 * 描述: 公众号二维码信息
 *
 */

public class SubscriptionEwmVo extends BaseVo {
    public String ewm; //二维码图片地址
    public String app; //应用下载地址
    public String subscription;
    public String tip;
}

/*
 * Generic response holder with a status code, a string payload and a message. It also implements
 * N.
 */
package com.renvato.project.module.vo;

import com.easyder.wrapper.core.model.BaseVo;
import com.easyder.wrapper.core.model.N;

/**
 * 描述: 通用格式返回
 *
 */

public class CommonVo extends BaseVo implements N {
    public int status; // 成功状态为1
    public String data;
    public String message;
}

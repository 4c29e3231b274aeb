/*
 * Holds a user id, a token string and an openid.
 */
package com.renvato.project.module.vo;

import com.easyder.wrapper.core.model.BaseVo;

public class TokenVo extends BaseVo {
    public int userid; //用户id
    public String token;
    public String openid;
}

/*
 * Holds one notice's message, title and add time, all as strings.
 */
package com.renvato.project.module.vo;

import com.easyder.wrapper.core.model.BaseVo;

public class MessageDetailsVo extends BaseVo {
    public String message;
    public String title;
    public String add_time;
}

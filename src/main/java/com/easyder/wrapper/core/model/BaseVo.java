package com.easyder.wrapper.core.model;

import java.io.Serializable;

/**
 * 所有接口数据对象的基类；无数据的接口直接用 BaseVo.class
 */
public class BaseVo implements Serializable {
}

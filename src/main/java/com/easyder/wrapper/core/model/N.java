package com.easyder.wrapper.core.model;

/**
 * 标记接口：实现它的 VO 由整个响应体映射，而不是由 envelope 的 data 映射
 */
public interface N {
}

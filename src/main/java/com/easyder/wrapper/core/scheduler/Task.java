/*
 * Unit of work split into a blocking background step and a main-thread result step.
 */
package com.easyder.wrapper.core.scheduler;

/**
 * 后台任务：doInBackground 在工作线程执行，onSuccess 在主线程收到结果
 */
public interface Task<T> {
    T doInBackground() throws InterruptedException;

    void onSuccess(T result);
}

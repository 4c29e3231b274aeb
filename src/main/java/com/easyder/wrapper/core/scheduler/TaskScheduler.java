/*
 * Runs each Task on a shared pool of daemon threads and posts its result to the main looper.
 */
package com.easyder.wrapper.core.scheduler;

import android.os.Handler;
import android.os.Looper;

import com.easyder.wrapper.utils.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程执行 Task，结果回到主线程；任务抛出异常时只记日志
 */
public class TaskScheduler {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "TaskScheduler");
        thread.setDaemon(true);
        return thread;
    });

    public static <T> void execute(final Task<T> task) {
        // Bound to the main looper, whichever thread calls execute.
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                final T result = task.doInBackground();
                // onSuccess is posted only after doInBackground returns. If doInBackground throws,
                // including InterruptedException, the task ends with a log entry and onSuccess
                // never runs.
                main.post(() -> task.onSuccess(result));
            } catch (Exception e) {
                LogUtils.error(e);
            }
        });
    }
}

package com.easyder.wrapper.core.scheduler;

import android.os.Handler;
import android.os.Looper;

import com.easyder.wrapper.utils.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on a shared pool and posts their results to the main looper. A task that throws
 * is logged and gets no onSuccess.
 */
public class TaskScheduler {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static <T> void execute(final Task<T> task) {
        EXECUTOR.execute(() -> {
            try {
                final T result = task.doInBackground();
                new Handler(Looper.getMainLooper()).post(() -> task.onSuccess(result));
            } catch (Exception e) {
                LogUtils.e("task failed: " + e);
            }
        });
    }
}

package com.easyder.wrapper.core.scheduler;

/**
 * Work for TaskScheduler: doInBackground runs on a worker thread, onSuccess gets its result on
 * the main thread.
 */
public abstract class Task<T> {

    public abstract T doInBackground() throws InterruptedException;

    public abstract void onSuccess(T result);
}

/*
 * Reschedules itself on a main-looper Handler: each run calls the listener and then posts itself
 * again. The gap between runs is therefore the interval plus the listener's own run time.
 */
package com.zenvitor.files;

import android.os.Handler;
import android.os.Looper;

// Calls onTaskRun on the main thread at once, then every interval ms until stopped.
public class UpdateFrequentTask implements Runnable {

    int mInterval;
    Handler mHandler = new Handler(Looper.getMainLooper());
    OnTaskRunCalled onTaskRunCalled;

    public UpdateFrequentTask(int mInterval) {
        this.mInterval = mInterval;
    }

    public void setTaskRunListener(OnTaskRunCalled onTaskRunCalled) {
        this.onTaskRunCalled = onTaskRunCalled;
    }

    @Override
    public void run() {
        if (onTaskRunCalled != null) {
            onTaskRunCalled.onTaskRun();
        }
        mHandler.postDelayed(this, mInterval);
    }

    public void startRepeatingTask() {
        // Clearing first means a second start still leaves only one chain of posts.
        stopRepeatingTask();
        mHandler.post(this);
    }

    public void stopRepeatingTask() {
        mHandler.removeCallbacks(this);
    }

    public interface OnTaskRunCalled {
        void onTaskRun();
    }
}

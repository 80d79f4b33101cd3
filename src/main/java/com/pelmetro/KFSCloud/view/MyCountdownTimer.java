package com.pelmetro.KFSCloud.view;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 倒计时：start() 后每隔 countDownInterval 毫秒在主线程回调 onTick(剩余毫秒, 已过去的百分比)，到时回调 onFinish()；
 * cancel() 停止。子类重写 onTick/onFinish 显示剩余时间。
 */
public class MyCountdownTimer {

    private final long millisInFuture;
    private final long countDownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long stopTimeInFuture;
    private boolean cancelled;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            long left = stopTimeInFuture - SystemClock.elapsedRealtime();
            if (left <= 0) {
                onFinish();
                return;
            }
            int percent = millisInFuture <= 0 ? 100 : (int) ((millisInFuture - left) * 100 / millisInFuture);
            onTick(left, percent);
            long delay = Math.min(left, countDownInterval);
            handler.postDelayed(this, delay);
        }
    };

    public MyCountdownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /** 开始(或重新开始)倒计时 */
    public final synchronized void start() {
        cancelled = false;
        handler.removeCallbacks(ticker);
        if (millisInFuture <= 0) {
            onFinish();
            return;
        }
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        handler.post(ticker);
    }

    public final synchronized void cancel() {
        cancelled = true;
        handler.removeCallbacks(ticker);
    }

    /** 每次计时回调：剩余毫秒数和已过去的百分比 */
    public void onTick(long millisUntilFinished, int percent) {
    }

    /** 倒计时结束 */
    public void onFinish() {
    }
}

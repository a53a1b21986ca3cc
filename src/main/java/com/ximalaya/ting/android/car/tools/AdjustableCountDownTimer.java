/*
 * Wraps Android's CountDownTimer so that tick and finish events go to one replaceable
 * TimerCallback. It also lets a timer's countdown length be rewritten after construction, through
 * reflection on the private field that holds it.
 */
package com.ximalaya.ting.android.car.tools;

import android.os.CountDownTimer;
import android.util.Log;

import java.lang.reflect.Field;

public class AdjustableCountDownTimer extends CountDownTimer {

    private TimerCallback listener;

    public AdjustableCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /**
     * Writes the given duration into the private mMillisInFuture of the passed timer, which need
     * not be this one. Any reflection failure, such as the field being absent, is only logged, and
     * the value stays unchanged.
     */
    public void setMillisInFuture(long millisInFuture, CountDownTimer timer) {
        try {
            Class<?> c = Class.forName("android.os.CountDownTimer");
            Field field = c.getDeclaredField("mMillisInFuture");
            field.setAccessible(true);
            field.set(timer, millisInFuture);//设置，修改普通变量。
        } catch (Exception e) {
            Log.e("Ye", "反射类android.os.CountDownTimer.mMillisInFuture失败： " + e);
        }
    }

    @Override
    public void onFinish() {
        // With no listener set, the finish event is dropped; onTick does the same for ticks.
        if (listener != null) {
            listener.onFinish();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (listener != null) {
            listener.onTick(millisUntilFinished);
        }
    }


    public void setListener(TimerCallback listener) {
        this.listener = listener;
    }

    public interface TimerCallback {

        void onFinish();

        /**
         * @param millisUntilFinished The amount of time until finished.
         */
        void onTick(long millisUntilFinished);
    }
}

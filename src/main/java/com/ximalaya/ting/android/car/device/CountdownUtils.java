/*
 * Shows a number on a TextView falling to zero in random-sized steps, then calls a listener.
 * startCountdown builds the steps with generateSteps and posts a CountdownRunnable that re-posts
 * itself on the view. One runner is tracked per view, so a new countdown on the same view replaces
 * the old one.
 */
package com.ximalaya.ting.android.car.device;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Random;
import java.util.WeakHashMap;

public class CountdownUtils {
    private static final WeakHashMap<TextView, WeakReference<CountdownRunnable>> RUNNERS = new WeakHashMap<>();

    public static void startCountdown(TextView time, int detaTime, long duration, CountdownListener listener) {
        // Zero shows "0" at once and returns without calling onFinish.
        if (detaTime == 0) {
            time.setText(detaTime + "");
            return;
        }

        long fristTimes = duration;
        // Tenths of a second in duration, e.g. 2000 ms gives 20; duration must be at least 100 ms
        // or this divisor is 0.
        int tiems = (int) (10 * fristTimes / 1000);
        Integer[] seconds = generateSteps(detaTime, tiems);

        CountdownRunnable runner = new CountdownRunnable(time, seconds, duration, listener);
        WeakReference<CountdownRunnable> old = RUNNERS.put(time, new WeakReference<>(runner));
        if (old != null && old.get() != null) {
            time.removeCallbacks(old.get());
        }
        time.post(runner);
    }

    static class CountdownRunnable implements Runnable {
        private TextView textView;
        private long interval;
        private CountdownListener listener;
        private Integer[] steps;
        private int index = 0;

        CountdownRunnable(TextView textView, Integer[] steps, long duration, CountdownListener listener) {
            this.textView = textView;
            this.steps = steps;
            // Every step gets an equal share, e.g. 2000 ms over 21 steps is 95 ms per tick.
            this.interval = duration / steps.length;
            this.listener = listener;
        }

        @Override
        public void run() {
            if (index > steps.length - 1) {
                textView.removeCallbacks(this);
                listener.onFinish();
            } else {
                textView.setText(String.valueOf(steps[index++]));
                textView.removeCallbacks(this);
                textView.postDelayed(this, interval);
            }
        }
    }


    public static void replaceDrawable2(ProgressBar pb, Drawable drawable) {
        // Bounds are read before the swap and applied to the new drawable, also used as the
        // progress drawable.
        Rect bounds = pb.getIndeterminateDrawable().getBounds();
        pb.setIndeterminateDrawable(drawable);
        pb.setProgressDrawable(drawable);
        pb.getIndeterminateDrawable().setBounds(bounds);
    }

    private static Integer[] generateSteps(int givenInt, int range) {
        Random r = new Random();
        int temp = givenInt;
        LinkedList<Integer> list = new LinkedList<>();

        list.add(temp);
        while (true) {
            // A random draw below max(givenInt, (range+1)/2+1), times 2 divided by range in
            // integer math; givenInt 100 and range 20 give drops of 0 to 9, so roughly 20 steps.
            temp -= r.nextInt(Math.max(givenInt, (range + 1) / 2 + 1)) * 2 / range;
            if (temp < 0) {
                break;
            }
            list.add(temp);
            System.out.println("temp:" + temp);
        }
        // The first negative value is dropped, so a final 0 is appended.
        list.add(0);
        return list.toArray(new Integer[0]);
    }

    /**
     * 替换背景图圈
     */
    public static void replaceDrawable(ProgressBar pb, Drawable drawable) {
        Rect bounds = pb.getIndeterminateDrawable().getBounds();
        pb.setIndeterminateDrawable(drawable);
        pb.setProgressDrawable(drawable);
        pb.getIndeterminateDrawable().setBounds(bounds);
    }

    public interface CountdownListener {
        void onFinish();
    }
}

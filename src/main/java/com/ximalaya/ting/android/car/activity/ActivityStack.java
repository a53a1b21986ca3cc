/*
 * Keeps FragmentActivity instances in one static Stack that every caller of getInstance shares.
 * Callers push activities, read the most recently pushed one, look one up by exact class, and
 * either remove one, which also finishes it, or finish and drop them all.
 */
package com.ximalaya.ting.android.car.activity;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import java.util.Stack;

/**
 * activity堆栈管理器
 */
public class ActivityStack {

    private static Stack<FragmentActivity> activities = new Stack<>();
    /**
     * The holder class is initialised on the first getInstance call, and class initialisation
     * creates INSTANCE exactly once.
     */
    private static class SingletonHolder {
        private static final ActivityStack INSTANCE = new ActivityStack();
    }
    public static  ActivityStack getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * 添加activity到堆栈
     */
    public void pushActivity(FragmentActivity activity){
        if (activities == null){
            activities = new Stack<>();
        }
        activities.add(activity);
    }

    /**
     * 结束所有Activity
     */
    public void finishAll(){
        // Finishes from bottom to top, skipping null entries, then clears the stack so no finished
        // activity stays referenced.
        for (int i = 0, size = activities.size(); i < size; i++) {
            if (activities.get(i) != null ){
                activities.get(i).finish();
            }

        }
        activities.clear();
    }

    private ActivityStack() {

    }
    /**
     * 获取栈顶activity
     */
    public FragmentActivity getTopActivity() {
        try {
            // lastElement throws NoSuchElementException on an empty stack, and the catch turns
            // that into a null return.
            return activities.lastElement();
        } catch (Exception e) {

            return null;
        }
    }

    /**
     * 查找栈中某一activity的实例
     */
    public Activity findActivity(Class<?> cls) {
        Activity activity = null;
        if (activities != null) {
            for (int i = 0, size = activities.size(); i < size; i++) {
                // Compares exact runtime classes, so a subclass of cls does not match; the match
                // nearest the bottom wins.
                if (cls == activities.get(i).getClass()) {
                    activity = activities.get(i);

                    break;
                }
            }
        }
        return activity;
    }
    /**
     * 移除堆栈中的activity
     */
    public void removeActivity(Activity activity) {
        if (activity != null) {

            activities.remove(activity);
            activity.finish();
        } else {
            activities.remove(activity);
        }
    }

}

/*
 * Exposes a device grade through a singleton that the JVM creates when the holder class first
 * loads on getInstance; the shown class only ever sets grade to 1000.
 */
package com.ximalaya.ting.android.detect;

/**
 * @Description: 手机等级
 */
public class PhoneGrade {

    // 设备的评分
    private volatile int grade = 1000;

    /**
     * 获取手机等级
     *
     * @return 手机等级
     */
    public int getGrade() {
        return grade;
    }

    public static PhoneGrade getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private PhoneGrade() {
    }

    /**
     * 静态内部类实现单例
     */
    private static class InstanceHolder {
        // 初始化实例（只会初始化一次）
        private static PhoneGrade INSTANCE = new PhoneGrade();
    }
}

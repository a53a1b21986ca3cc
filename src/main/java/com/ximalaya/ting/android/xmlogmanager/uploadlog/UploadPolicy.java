/*
 * Holds the state that decides when uploads may run: the last upload time, the consecutive failure
 * level and a server-controlled on/off switch. shouldUpload lazily computes a back-off from the
 * failure level through scheduleNextUpload and adds it to the last upload time. resetNextUpload
 * clears that back-off so the next check recomputes it. getUploadUrl picks the collector endpoint
 * from the static environment code.
 */
package com.ximalaya.ting.android.xmlogmanager.uploadlog;

import java.util.Random;

public class UploadPolicy {
    public static String responseKey = "";
    protected static int environment = 1;
    protected String uploadSwitch = "";//上传开关，"off" 表示关闭

    /**
     * 上次上传时间
     */
    protected long lastUploadTime;
    private long nextUploadTime = 0;//0 表示需要重新计算
    protected int uploadLevel;

    /**
     * 随机延迟，不超过约30分钟
     */
    private long randomDelayMillis() {
        Random random = new Random(System.currentTimeMillis());
        // nextInt(1800) yields 0..1799, and the modulo maps 1799 to 0, so the result ranges from 0
        // to 1,798,000 ms.
        return (random.nextInt(1800) % (1800 - 1)) * 1000;
    }

    protected boolean shouldUpload() {
        if ("off".equals(uploadSwitch)) return false;
        if (nextUploadTime <= 0) scheduleNextUpload();
        // Example: at level 1 with a random part of 100 s, uploads are allowed 400000 ms after the
        // last one. At level 0 the back-off stays 0 and is recomputed on every check.
        return System.currentTimeMillis() >= nextUploadTime + lastUploadTime;
    }

    /**
     * 根据连续失败次数计算下次上传的间隔：
     * 0次不延迟，1次5分钟，2次10分钟，3次及以上20分钟，另加随机延迟
     */
    protected void scheduleNextUpload() {
        if (uploadLevel == 0) {
            nextUploadTime = 0;
        } else if (uploadLevel == 1) {
            //5分钟
            nextUploadTime = 300000L + randomDelayMillis();
        } else if (uploadLevel == 2) {
            //10分钟
            nextUploadTime = 600000L + randomDelayMillis();
        } else if (uploadLevel >= 3) {
            //20分钟
            nextUploadTime = 1200000L + randomDelayMillis();
        }
    }

    protected String getUploadUrl() {
        String uploadUrl;
        if (environment == 1) {
            uploadUrl = "https://log-upload.example/collector/xl/v2";
        } else if (environment == 4) {
            uploadUrl = "https://log-upload-test.example/collector/xl/v2";
        } else if (environment == 100) {
            uploadUrl = "https://log-upload-dev.example/collector/xy-xld/v1";
        } else {
            uploadUrl = "https://log-upload.example/collector/xl/v2";
        }
        return uploadUrl;
    }

    protected void resetNextUpload(){
        nextUploadTime = 0;
    }
}

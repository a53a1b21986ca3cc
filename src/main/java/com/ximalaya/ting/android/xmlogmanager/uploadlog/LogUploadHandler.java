/*
 * Collects this process's log files and posts them in size-limited multipart batches to a
 * collector endpoint, on a dedicated background thread. Uploads start from a repeating timer
 * message, from a broadcast sent by another process and routed through the static instance, or
 * from explicit file lists passed to uploadFileList. All of these reach uploadFiles on the handler
 * thread. Each response updates state inherited from UploadPolicy (last upload time, failure
 * level, on/off switch) and the server-suggested delays, which gate the next attempt through
 * isUploadTimeReached. Files the server names as received are deleted, and any remaining files go
 * out in further recursive batches.
 */
package com.ximalaya.ting.android.xmlogmanager.uploadlog;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ximalaya.ting.android.xmlog.XmLogger;
import com.ximalaya.ting.android.xmlog.action.IUploadHandler;
import com.ximalaya.ting.android.xmlog.manager.FileUtil;
import com.ximalaya.ting.android.xmlog.manager.Log;
import com.ximalaya.ting.android.xmlog.manager.Util;
import com.ximalaya.ting.android.xmlog.manager.Xlog;
import com.ximalaya.ting.android.opensdk.httputil.helper.ParamEncoder;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class LogUploadHandler extends UploadPolicy implements IUploadHandler {
    private static String LOG_TAG = "LogUploadHandler";
    /** 每次上传批次不超过10个文件 */
    private static int MAX_BATCH_INDEX = 10;
    /** 每次上传批次体积约 55K */
    private static int MAX_BATCH_BYTES = 55 * 1024;
    /**
     * When non-null, this callback receives the whole file list at the start of every uploadFiles
     * call, before any batching.
     */
    private static UploadCallback uploadCallback;

    /**
     * cacheDir, fileDir and logDir are the same path: the process name is appended directly to the
     * app's files directory, with no separator, so each process scans its own folder.
     */
    private String cacheDir;
    private String fileDir;
    private String uploadDir;
    private Context context;
    /**
     * Supplies the base OkHttpClient and the Global device info; when it is null, uploadFileList
     * drops every list it is given.
     */
    private HttpClientProvider httpProvider;
    private UploadMessageHandler handler;
    /**
     * Holds the most recently constructed handler, so that notifyExternalTrigger can reach it from
     * the static receiver path.
     */
    private static LogUploadHandler instance;

    private String logDir;//log 存放目录

    private String processName;
    /**
     * A server-sent wait in seconds. When it and lastUploadTime are both positive, it replaces
     * UploadPolicy's back-off check, and it also stops recursive batching.
     */
    private int nextDelaySeconds = 0;//接口返回的下次给的间隔时间
    /**
     * The period of the repeating message 17 in milliseconds. It is 0 until first scheduled and at
     * least 60000 afterwards.
     */
    private int scheduledDelay = 0;

    public LogUploadHandler(Context context, HttpClientProvider provider) {
        this.httpProvider = provider;
        this.context = context;

        processName = Util.getProcessName(context);
        getUploadUrl();

        String cacheDirRoot = getFilesPath(context);
        this.cacheDir = cacheDirRoot + "" + processName;
        this.fileDir = cacheDirRoot + "" + processName;
        this.logDir = cacheDirRoot + "" + processName;

        NetworkUtil.init(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ximalaya.ting.android.XMLog");
        UploadTriggerReceiver broadcastReceiver = new UploadTriggerReceiver();
        context.registerReceiver(broadcastReceiver, intentFilter);

        // The handler must exist before scheduleUpload runs below, because scheduling posts to it.
        HandlerThread thread = new HandlerThread("XmLog_upload_thread");
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
        this.handler = new UploadMessageHandler(thread.getLooper());

        // Only after this line can broadcasts from other processes reach this object.
        registerInstance();

        // Arms the first timed upload 20 minutes (1,200,000 ms) after construction.
        scheduleUpload(20 * 60 * 1000);
    }

    /**
     * Example: with lastUploadTime T and nextDelaySeconds 30, this returns true once the current
     * time is at least T+30000. The on/off switch and the failure back-off are consulted only in
     * the fallback branch.
     */
    private boolean isUploadTimeReached() {
        if(nextDelaySeconds > 0 && lastUploadTime > 0) {
            return lastUploadTime + nextDelaySeconds * 1000 <= System.currentTimeMillis();
        }
        return shouldUpload();
    }

    private void uploadPendingFiles() throws Exception {
        if (canUpdate()) {
            // Flushes buffered log entries to disk first, so that the scan below includes the most
            // recent output.
            XmLogger.manualFlushFile();
            List<File> list = FileUtil.getAllFile(logDir);
            if(list != null && list.size() > 0) {
                uploadFiles(list, 0);
            }
        }
    }

    private void registerInstance() {
        instance = this;
    }

    /**
     * Builds a fresh client for each request. When a provider client exists, it is derived through
     * newBuilder so that its configuration carries over, and only the timeouts are overridden.
     */
    private OkHttpClient buildHttpClient() {
        OkHttpClient originClient = httpProvider != null ? httpProvider.getHttpClient() : null;
        if (originClient != null) {
            OkHttpClient.Builder builder = originClient.newBuilder();
            builder.connectTimeout(30L, TimeUnit.SECONDS);
            builder.writeTimeout(60L, TimeUnit.SECONDS);
            builder.readTimeout(20L, TimeUnit.SECONDS);
            return builder.build();
        } else {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(30L, TimeUnit.SECONDS);
            builder.writeTimeout(60L, TimeUnit.SECONDS);
            builder.readTimeout(20L, TimeUnit.SECONDS);
            return builder.build();
        }
    }

    /**
     * 立即触发上传
     */
    private void triggerUpload() {
        // The time gate is checked here on the caller's thread and again through canUpdate on the
        // handler thread.
        if(!isUploadTimeReached()) return;
        if (handler == null) return;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(16));
        }
    }

    /**
     * Runs every upload serially on the upload thread. Code 8 carries a file list in obj, 16 is an
     * immediate scan and 17 is the timed scan that re-posts itself.
     */
    class UploadMessageHandler extends Handler {
        public UploadMessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            try {
                if (message.what == 8) {
                    //上传指定文件
                    if (message.obj != null) {
                        uploadFiles((List<File>) message.obj, 0);
                    }
                } else if (message.what == 16) {
                    //立即上传
                    uploadPendingFiles();
                } else if(message.what == 17) {
                    //定时上传
                    uploadPendingFiles();
                    // Re-arms the timer with the current period, which the response handled during
                    // this upload may have changed.
                    if(scheduledDelay >= 60 * 1000) {
                        handler.sendMessageDelayed(handler.obtainMessage(17), scheduledDelay);
                    }
                }
            } catch (Exception e) {
                // Other failures are only printed. An UploadException with code 5 escapes as a
                // RuntimeException when NetworkUtil allows it, and it then leaves handleMessage on
                // the upload thread.
                e.printStackTrace();
                // 错误码为5的上传异常在满足条件时抛出
                if (e instanceof UploadException
                        && ((UploadException) e).getCode() == 5
                        && NetworkUtil.shouldThrowError(context)) {
                    throw new RuntimeException(e.getMessage());
                }
            }
        }
    }

    /**
     * Called by UploadTriggerReceiver. It does nothing if no handler has been constructed yet.
     */
    static void notifyExternalTrigger() {
        if (instance != null) {
            instance.triggerUpload();
        }
    }

    @Override
    public boolean canUpdate() {
        return isUploadTimeReached() && NetworkUtil.isNetworkAvailable(context);
    }

    @Override
    public String getCacheDir() {
        return cacheDir;
    }

    @Override
    public String getFileDir() {
        return fileDir;
    }

    @Override
    public String getUploadDir() {
        return uploadDir;
    }

    @Override
    public synchronized void uploadFileList(final List<File> files) {
        if (files == null || files.size() <= 0) return;
        if (httpProvider == null) {
            return;
        }
        if (handler == null) {
            Log.e(LOG_TAG, "");
            return;
        }
        handler.sendMessage(handler.obtainMessage(8, files));
    }

    private static String getFilesPath(Context context) {
        return context.getFilesDir().getPath();
    }


    /**
     * A delay of 0 cancels the timer, and a delay equal to the current period changes nothing.
     * Otherwise the timer is replaced, with short delays clamped: 30000 becomes 60000 and
     * 1,200,000 stays as it is.
     */
    private void scheduleUpload(int delay) {
        if(delay == 0) {
            handler.removeMessages(17);
            return;
        }
        if(delay == scheduledDelay) {
            return;
        }
        handler.removeMessages(17);

        if(delay < 60 * 1000){
            scheduledDelay = 60 * 1000;
        } else {
            scheduledDelay = delay;
        }
        if(scheduledDelay >= 60 * 1000) {
            handler.sendMessageDelayed(handler.obtainMessage(17), scheduledDelay);
        }
    }

    /**
     * Sends one batch starting at fileIndex, where index ends as fileIndex plus the number of
     * files added. Each file is added while the batch stays under MAX_BATCH_BYTES, and the first
     * file is always added. Example: sizes 30K, 20K and 10K from index 0 give a batch of 30K+20K,
     * with 50+10 not under 55, so index is 2 and pending is 10K.
     */
    private void uploadFiles(final List<File> files, int fileIndex) throws Exception {
        // This flag is set from each upload response. While it is set, nothing is sent and nothing
        // is deleted.
        if(XmLogger.isNotSend()){
            return;
        }

        if (uploadCallback != null) uploadCallback.onUpload(files);
        MediaType octetStream = MediaType.parse("application/octet-stream");
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);

        int index = fileIndex;
        int addedCount = 0;
        long contentLength = 0;
        long totalLength = 0;

        for (int i = fileIndex; i < files.size(); i++) {
            File file = files.get(i);
            if (file.exists() && file.isFile()) {
                totalLength += file.length();
                // The file at position MAX_BATCH_INDEX counts toward the pending bytes but is not
                // sent, and index jumps to that position.
                if (i == MAX_BATCH_INDEX) {
                    index = MAX_BATCH_INDEX;//有效范围为最后一个有效下标加1
                    continue;
                }

                // Files over 160K are deleted unsent, yet their size was already added to
                // totalLength.
                if(file.length() > 160 * 1024){
                    file.delete();
                    continue;
                }
                //如果总大小大于期望值，就等待下个批次
                if (contentLength + file.length() < MAX_BATCH_BYTES || addedCount < 1) {
                    RequestBody requestBody = RequestBody.create(octetStream, file);
                    multipartBuilder.addFormDataPart("file", file.getName(), requestBody);
                    contentLength += file.length();
                    addedCount++;
                    index++;//下一批次的起始下标
                }
            }
        }

        //如果没有有效的文件，就不发请求了
        if (addedCount == 0) return;
        // Without Global info no request is made and the files stay on disk.
        Global global = httpProvider.getGlobal();
        if (global != null) {
            global.checkAppId();
            global.checkDeviceId();
            global.checkVersion();
            global.checkChannel();

            String globalInfo = global.createJsonStr();
            if (!TextUtils.isEmpty(globalInfo)) multipartBuilder.addFormDataPart("", ParamEncoder.encode(globalInfo));
            // Pending holds the bytes of scanned files left out of this batch, floored at 0.
            long pending = totalLength - contentLength;
            multipartBuilder.addFormDataPart("pending", (pending <= 0 ? 0 : pending) + "");
            MultipartBody multipartBody = multipartBuilder.build();
            Request.Builder builder = new Request.Builder();
            builder.url(getUploadUrl());
            builder.header("Content-Type", "text/html; charset=utf-8;");
            builder.post(multipartBody);
            Request request = builder.build();
            boolean isUploadCount = false;
            try {
                // Clears the cached back-off so that the next shouldUpload recomputes it from the
                // uploadLevel set below.
                resetNextUpload();
                OkHttpClient client = buildHttpClient();
                //设置上传时间
                lastUploadTime = System.currentTimeMillis();
                Response response = client.newCall(request).execute();
                if("true".equals(response.header("", null))){
                    XmLogger.setNotSend(true);
                }else{
                    XmLogger.setNotSend(false);
                }
                String switchStr = response.header(responseKey, null);
                // A non-empty value replaces the switch, and "off" makes shouldUpload refuse.
                if (!TextUtils.isEmpty(switchStr)) uploadSwitch = switchStr;
                String closeLogTypes = response.header("", null);
                // The value "__null__" leaves the current close types unchanged.
                if(closeLogTypes != null && !closeLogTypes.equals("__null__")){
                    String[] closeTypeList = closeLogTypes.split(",");
                    XmLogger.setCloseTypes(Arrays.asList(closeTypeList));
                }
                String nextDelay = response.header("xlog.nextDelay", null);
                if(nextDelay != null){
                    try{
                        // A malformed value keeps the previous delay.
                        nextDelaySeconds = Integer.valueOf(nextDelay);
                    }catch (Exception e){
                        //格式错误时保留原值
                    }
                }

                String returnIntervalStr = response.header("", null);
                if(returnIntervalStr != null) {
                    try{
                        // The header is in seconds. Example: "30" gives 30000 ms, which is clamped
                        // to 60000. An absent header falls back to the 20-minute default.
                        int returnInterval = Integer.valueOf(returnIntervalStr) * 1000;
                        scheduleUpload(returnInterval < 60 * 1000 ? 60 * 1000 : returnInterval);
                    }catch (Exception e){
                        //nothing to do
                    }
                } else {
                    scheduleUpload(20 * 60 * 1000);
                }

                if (response.isSuccessful()) {
                    // A success resets the failure level, so the next back-off is zero. A body
                    // without "msg" throws a JSONException, which lands in the generic catch and
                    // counts as a failure.
                    uploadLevel = 0;
                    //上传成功，删除文件
                    String body = response.body().string();
                    JSONObject jsonObject = new JSONObject(body);
                    String msg = jsonObject.getString("msg");
                    // The body's nextDelay is used only when the header did not already set a
                    // positive delay.
                    if (nextDelaySeconds <= 0) {
                        nextDelaySeconds = jsonObject.optInt("nextDelay", 0);
                    }
                    String[] fileNames = msg.split(",");
                    // For each acknowledged name, the first existing file with that name is
                    // deleted.
                    for (String name : fileNames) {
                        for (File file : files) {
                            if (!name.equals(file.getName())) continue;
                            if (file.exists()) {
                                file.delete();
                                break;
                            }
                        }
                    }
                    //如果有剩余的文件，递归上传下一批
                    if (index < files.size() && index > 0 && nextDelaySeconds <= 0) {
                        uploadFiles(files, index);
                    }

                    if (nextDelaySeconds > 0) {
                        // Stretches short delays before they gate the next attempt: 4 becomes 18
                        // and 9 becomes 28, while 10 or more stays as it is.
                        if (nextDelaySeconds < 10) {
                            nextDelaySeconds = nextDelaySeconds + nextDelaySeconds + 10;//间隔小于10秒时延长
                        }
                    }
                } else {
                    // A non-2xx response clears the server delay so that the UploadPolicy back-off
                    // applies, and raises the level (1 → 5 min, 2 → 10 min, 3+ → 20 min).
                    isUploadCount = true;
                    nextDelaySeconds = 0;
                    uploadLevel++;
                }
            } catch (UploadException e) {
                // The exception is rethrown only when NetworkUtil allows it. Otherwise it is
                // swallowed without counting as a failure.
                if (NetworkUtil.shouldThrowError(context))
                    throw e;
            } catch (IOException e) {
                isUploadCount = true;
                nextDelaySeconds = 0;
                uploadLevel++;
            } catch (Exception e) {
                isUploadCount = true;
                nextDelaySeconds = 0;
                uploadLevel++;
                if (e instanceof UploadException) throw e;
            } finally {
                // Runs checkLogDir only after a counted failure.
                if (isUploadCount) Xlog.checkLogDir();
            }
        }
    }

}

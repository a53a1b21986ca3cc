/*
 * Fetches advertisement metadata and caches its assets as files in the Glide cache directory: two
 * covers, two logos and an audio track. It then exposes their local paths for display and
 * playback. refreshAdvertisement requests the ad with up to five attempts, then
 * downloadAdvertisement runs on a new thread and fetches only the assets that changed or whose
 * file is missing. Each asset that downloads successfully is recorded in the shared preference
 * store as the ad's upTime under its own key. isAllDownloaded, the get*Path methods and
 * downloadTrack compare those stamps with the current upTime to decide whether a cached file
 * belongs to this ad. updateAd only checks completeness and hands the work to WorkService.
 */
package com.ximalaya.ting.android.car.manager;

import android.util.Log;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.storage.KeyValueStore;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.carbusiness.storage.PreferenceFactory;
import com.ximalaya.ting.android.car.carbusiness.remote.AdvertisementApi;
import com.ximalaya.ting.android.car.device.FileUtils;
import com.ximalaya.ting.android.car.image.GlideUtil;
import com.ximalaya.ting.android.car.opensdk.model.advertisement.AdvertisementBean;
import com.ximalaya.ting.android.car.service.WorkService;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.util.SoundFileCache;

import java.io.File;

/**
 *
 * 广告模块
 *
 */
public class AdvertisementManager {
    private final static String LOG_TAG = "c";
    /**
     * Static, so one value is shared by every caller; it stays null until setSavePath is called,
     * and buildLocalPath does not use it.
     */
    private static String savePath;
    /**
     * Holds one timestamp per asset under five keys ending in _save_time; a stored value equal to
     * an ad's upTime means that asset was saved for that ad version.
     */
    private KeyValueStore prefs = PreferenceFactory.getStore("ting_car_advertisement");

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialisation makes that creation happen once even across threads.
     */
    private static class InstanceHolder {
        static AdvertisementManager instance = new AdvertisementManager();
    }

    public static AdvertisementManager getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * 获取广告
     */
    public void loadAdvertisement(ResponseCallback<AdvertisementBean> resultCallback) {
        // The callback receives the raw result; no download or retry happens here, unlike
        // fetchAdvertisement, which wraps this call.
        AdvertisementApi.getAdvertisement(resultCallback);
    }

    /**
     * 更新广告
     * 广告过期或没有下载，自动开始下载
     */
    public void updateAd(AdvertisementBean advertisement){
        // Returns early only when every stamp already equals this ad's upTime and all five files
        // exist.
        if (isAllDownloaded(advertisement)) {
            Log.i(LOG_TAG, "AdvertisementManager,updateAd: this ad has downloaded");
            return;
        }

        Log.i(LOG_TAG, "AdvertisementManager,updateAd: dont have this ad ,begin download");

        // The download is delegated to the service by an action string; nothing here waits for it
        // or learns its result.
        WorkService.startWithAction(AppContext.getContext(), "GG");

    }

    /**
     * Started on a separate Thread by fetchAdvertisement. downloadImage returns its result
     * directly, so each image finishes before the next one starts. The images run in the fixed
     * order coverH, coverV, logoH, logoV, and a failure on one does not stop the others. The track
     * is started last and completes asynchronously through downloadTrack.
     */
    private void downloadAdvertisement(final AdvertisementBean advertisement) {
        Log.i(LOG_TAG, "AdvertisementManager,downAdvertiseMent: formally download");

        // 获取广告更新时间戳，如果有变化，就下载
        long logoVSaveTime = prefs.getLong("ad_logo_v_save_time", 0);
        long logoHSaveTime = prefs.getLong("ad_logo_h_save_time", 0);
        long coverVSaveTime = prefs.getLong("ad_cover_v_save_time", 0);
        long coverHSaveTime = prefs.getLong("ad_cover_h_save_time", 0);
        long trackSaveTime = prefs.getLong("ad_track_save_time", 0);

        // 下载封面 coverH -> coverV -> logoH -> logoV，全部下载好之后，下音频
        if (advertisement.hasCoverH()
                && (advertisement.needUpdate(coverHSaveTime) || !fileExists(buildLocalPath("adCoverH")))) {
            // Reached only when the ad has this image and either needUpdate reports the stored
            // stamp as stale or the file is gone, so a deleted file is fetched again even if its
            // stamp is current.
            if (downloadImage(advertisement.getCoverH().getImageCover(), "adCoverH")) {
                Log.i(LOG_TAG, "AdvertisementManager,downAdvertiseMent: down coverH success, path = "
                        + buildLocalPath("adCoverH"));
                // The stamp is written only after downloadImage reports success, so a failed
                // download never records this upTime.
                prefs.putLong("ad_cover_h_save_time", advertisement.getUpTime());
            } else {
                Log.i(LOG_TAG, "AdvertisementManager,downAdvertiseMent: down coverH failure");
                prefs.putInt("ad_cover_h_save_time", 0);
            }
        } else {
            // Also taken when the ad has no horizontal cover at all, so this log line does not
            // prove a file exists.
            Log.i(LOG_TAG, "AdvertisementManager,downAdvertiseMent: coverH has downloaded, path = "
                    + buildLocalPath("adCoverH"));
        }

        // Same rule as the horizontal cover, but keyed by ad_cover_v_save_time and the adCoverV
        // file.
        if (advertisement.hasCoverV()
                && (advertisement.needUpdate(coverVSaveTime) || !fileExists(buildLocalPath("adCoverV")))) {
            if (downloadImage(advertisement.getCoverV().getImageCover(), "adCoverV")) {
                Log.i(LOG_TAG, "AdvertisementManager,downAdvertiseMent: down coverV success, path = "
                        + buildLocalPath("adCoverV"));
                prefs.putLong("ad_cover_v_save_time", advertisement.getUpTime());
            } else {
                Log.i(LOG_TAG, "AdvertisementManager,downAdvertiseMent: down coverH failure");
                prefs.putInt("ad_cover_v_save_time", 0);
            }
        } else {
            Log.i(LOG_TAG, "AdvertisementManager,downAdvertiseMent: coverV has downloaded, path = "
                    + buildLocalPath("adCoverV"));
        }


        // Same rule again for the horizontal logo, using ad_logo_h_save_time and adLogoH.
        if (advertisement.hasLogoH()
                && (advertisement.needUpdate(logoHSaveTime) || !fileExists(buildLocalPath("adLogoH")))) {

            if (downloadImage(advertisement.getLogoH().getImageCover(), "adLogoH")) {
                Log.i(LOG_TAG, "AdvertisementManager,downAdvertiseMent: down logoH success, path = "
                        + buildLocalPath("adLogoH"));

                prefs.putLong("ad_logo_h_save_time", advertisement.getUpTime());
            } else {
                Log.i(LOG_TAG, "AdvertisementManager,downAdvertiseMent: down logoH failure");
                prefs.putInt("ad_logo_h_save_time", 0);
            }
        } else {
            Log.i(LOG_TAG, "AdvertisementManager,downAdvertiseMent: logoh has downloaded, path = "
                    + buildLocalPath("adLogoH"));
        }


        // Same rule for the vertical logo, using ad_logo_v_save_time and adLogoV.
        if (advertisement.hasLogoV()
                && (advertisement.needUpdate(logoVSaveTime) || !fileExists(buildLocalPath("adLogoV")))) {

            if (downloadImage(advertisement.getLogoV().getImageCover(), "adLogoV")) {
                Log.i(LOG_TAG, "AdvertisementManager,downAdvertiseMent: down logov success, path = "
                        + buildLocalPath("adLogoV"));
                prefs.putLong("ad_logo_v_save_time", advertisement.getUpTime());
            } else {
                Log.i(LOG_TAG, "AdvertisementManager,downAdvertiseMent: down logov failure");
                prefs.putInt("ad_logo_v_save_time", 0);
            }
        } else {
            Log.i(LOG_TAG, "AdvertisementManager,downAdvertiseMent: logov has downloaded, path = "
                    + buildLocalPath("adLogoV"));
        }


        // The track is not stamped here: downloadTrack writes ad_track_save_time only when
        // SoundFileCache reports success, and the null callback means no caller is told the
        // outcome.
        if (advertisement.hasTrack()
                && (advertisement.needUpdate(trackSaveTime) || !fileExists(buildLocalPath("adTrack.mp3")))) {
            downloadTrack(advertisement, null);
        } else {
            Log.i(LOG_TAG, "AdvertisementManager,downAdvertiseMent: track has downloaded, path = "
                    + buildLocalPath("adTrack.mp3"));
        }


    }

    /**
     * 音频、图片都已下载，返回true
     */
    private boolean isAllDownloaded(AdvertisementBean advertisement){
        // True only when all five stamps equal one another and upTime, and all five files exist.
        // Example: upTime 500 with every stamp at 500 and every file present gives true. If the
        // logoV stamp is still 400, or adLogoV was deleted, it gives false and updateAd starts a
        // download.
        long logoVSaveTime = prefs.getLong("ad_logo_v_save_time", 0);
        long logoHSaveTime = prefs.getLong("ad_logo_h_save_time", 0);
        long coverVSaveTime = prefs.getLong("ad_cover_v_save_time", 0);
        long coverHSaveTime = prefs.getLong("ad_cover_h_save_time", 0);
        long trackSaveTime = prefs.getLong("ad_track_save_time", 0);

        return (logoVSaveTime == logoHSaveTime
                && logoHSaveTime == coverVSaveTime
                && coverVSaveTime == coverHSaveTime
                && coverHSaveTime == trackSaveTime
                && trackSaveTime == advertisement.getUpTime()
                && fileExists(buildLocalPath("adTrack.mp3"))
                && fileExists(buildLocalPath("adCoverV"))
                && fileExists(buildLocalPath("adCoverH"))
                && fileExists(buildLocalPath("adLogoH"))
                && fileExists(buildLocalPath("adLogoV")));
    }

    private boolean downloadImage(String downloadUrl, String fileName){
        String localPath = buildLocalPath(fileName);
        // Deletes any existing file first; because of &&, a false result from deleteFile skips the
        // download and the method reports failure.
        return FileUtils.deleteFile(localPath) && FileUtils.downloadImage(downloadUrl, localPath);
    }

    private boolean fileExists(String path) {
        return new File(path).exists();
    }

    public String getCoverHPath(long upTime) {
        // Returns the path only when the stored stamp matches the caller's upTime, otherwise null;
        // the file's existence is not checked.
        return prefs.getLong("ad_cover_h_save_time", 0) != upTime ? null : buildLocalPath("adCoverH");
    }

    public String getCoverVPath(long upTime) {
        return prefs.getLong("ad_cover_v_save_time", 0) != upTime ? null : buildLocalPath("adCoverV");
    }

    public String getLogoHPath(long upTime) {
        return prefs.getLong("ad_logo_h_save_time", 0) != upTime ? null : buildLocalPath("adLogoH");
    }

    public String getLogoVPath(long upTime) {
        // Same stamp-match rule as the cover getters.
        return prefs.getLong("ad_logo_v_save_time", 0) != upTime ? null : buildLocalPath("adLogoV");
    }

    /**
     *  下载音频
     */
    public void downloadTrack(AdvertisementBean advertisement, ResponseCallback<String> callback) {
        // If the stamp already equals upTime, the cached path is reported at once without touching
        // the file or the network. This check comes before hasTrack, so a matching stamp reports
        // success even for an ad without a track.
        long adTrackSaveTime = prefs.getLong("ad_track_save_time");
        if (adTrackSaveTime == advertisement.getUpTime()) {
            if (callback != null) {
                callback.onSuccess(buildLocalPath("adTrack.mp3"));
            }
            return;
        }

        // Without a track, the caller gets an ErrorResponse rather than silence, but only if it
        // passed a callback.
        if (!advertisement.hasTrack()) {
            if (callback != null) {
                callback.onError(new ErrorResponse(-1, "notrack"));
            }
            return;
        }
        // The download is asynchronous; the callbacks below run when SoundFileCache finishes.
        SoundFileCache.loadSoundFile(AppContext.getContext(), advertisement.getTrackUrl(), buildLocalPath("adTrack.mp3"), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                Log.i(LOG_TAG, "AdvertisementManager,downAdvertiseMent: down track success, path = " + buildLocalPath("adTrack.mp3"));
                // The stamp is written before the caller is notified, so code in the caller's
                // onSuccess already sees the new stamp.
                prefs.putLong("ad_track_save_time", advertisement.getUpTime());
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                Log.i(LOG_TAG, "AdvertisementManager,downAdvertiseMent: down track failure" + error.getMessage());
                if (callback != null) {
                    callback.onError(error);
                }
                prefs.putInt("ad_track_save_time", 0);
            }
        });
    }


    public void refreshAdvertisement() {
        // Starts the attempt count at 1; fetchAdvertisement retries while the count is 4 or less,
        // which gives at most five requests.
        fetchAdvertisement(1);
    }

    /**
     * 创建广告文件保存路径
     *
     * @param name 广告文件保存的名称
     * @return 广告文件保存路径
     */
    private String buildLocalPath(String name) {
        // Every asset uses a fixed file name in the same directory, so a newer ad overwrites the
        // previous ad's files rather than adding new ones.
        return GlideUtil.getGlideCacheDir(AppContext.getContext()) + "/" + name;
    }


    public void playAdvertisementFile(String localPath) {
        File file = new File(localPath);
        // The file's existence is only logged; playback is requested even when the file is
        // missing.
        Log.i(LOG_TAG, "AdvertisementManager,playAdvertisementFile: now play " + localPath + ",file exist = " + file.exists());
        XmPlayerManager.getInstance(AppContext.getContext()).playLocalFile(localPath);
    }


    public void stopAdPlayback() {
        XmPlayerManager.getInstance(AppContext.getContext()).stopLocalFile();
    }


    /**
     * 刷新广告
     *
     * @param retryCount 失败次数
     */
    private void fetchAdvertisement(final int retryCount) {
        // Retries immediately on error, with no delay. Trace: attempts 1 to 4 each fail and call
        // again with count+1; attempt 5 fails, 5 > 4, so it logs and gives up.
        Log.i(LOG_TAG, "AdvertisementManager,updateAdvertisement: begin seed = " + retryCount);
        loadAdvertisement(new ResponseCallback<AdvertisementBean>() {
            @Override
            public void onSuccess(AdvertisementBean advertisementModel) {
                // A null body counts as success with no ad, so no retry happens.
                if (advertisementModel == null) {
                    Log.i(LOG_TAG, "AdvertisementManager,onSuccess: no ad");
                    return;
                }
                Log.i(LOG_TAG, "AdvertisementManager,onSuccess: " + Thread.currentThread().getName());
                // downloadAdvertisement waits on each image download, so it runs on a fresh Thread
                // instead of the callback's thread.
                new Thread(() -> downloadAdvertisement(advertisementModel)).start();
            }

            @Override
            public void onError(ErrorResponse error) {
                if (retryCount > 4) {
                    Log.i(LOG_TAG, "WorkService,onError: fail to get ad above 4 times," + error.describe());
                } else {
                    Log.i(LOG_TAG, "WorkService,onError: faile to get ad " + retryCount + " times," + error.describe());
                    fetchAdvertisement(retryCount + 1);
                }
            }
        });
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        // An instance setter that writes a static field, so the value is shared by the whole
        // process.
        AdvertisementManager.savePath = savePath;
    }
}

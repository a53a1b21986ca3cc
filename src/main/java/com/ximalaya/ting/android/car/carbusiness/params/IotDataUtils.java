/*
 * Converts between the SDK's track, radio and login models and the IOT models, picks cover and
 * logo URLs by size with fallbacks, and starts playback of an album or track. Playback flows from
 * openAlbumOfTrack into startPlayback, which either opens the given track or first asks AccountApi
 * for the album's play record. It then reaches openTrackPage, which loads the matching track page
 * through AlbumTrackApi and hands it to PlayTools with a start position. Both remote calls
 * complete in callbacks, so the public playback methods return before anything plays.
 */
package com.ximalaya.ting.android.car.carbusiness.params;

import android.text.TextUtils;
import android.util.Log;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResponseCallback;
import com.ximalaya.ting.android.car.base.util.AppContext;
import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.base.util.StringUtils;
import com.ximalaya.ting.android.car.base.util.ToastUtil;
import com.ximalaya.ting.android.car.carbusiness.remote.AccountApi;
import com.ximalaya.ting.android.car.carbusiness.remote.AlbumTrackApi;
import com.ximalaya.ting.android.car.carbusiness.playtools.PlayTools;
import com.ximalaya.ting.android.car.opensdk.model.album.IOTAnnouncer;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPlayInfo;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTResources;
import com.ximalaya.ting.android.car.opensdk.model.history.IOTSinglePlayRecord;
import com.ximalaya.ting.android.car.opensdk.model.history.TrackPlayRecord;
import com.ximalaya.ting.android.car.opensdk.model.live.liveContent.IOTLive;
import com.ximalaya.ting.android.car.opensdk.model.live.radio.IOTRadio;
import com.ximalaya.ting.android.car.opensdk.model.live.schedule.IOTSchedule;
import com.ximalaya.ting.android.car.opensdk.model.pay.IOTOrderContext;
import com.ximalaya.ting.android.car.opensdk.model.search.IOTSearchItem;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;
import com.ximalaya.ting.android.opensdk.login.model.LoginInfoModel;
import com.ximalaya.ting.android.opensdk.model.IOT.IOTAlbum;
import com.ximalaya.ting.android.opensdk.model.IOT.IOTCover;
import com.ximalaya.ting.android.opensdk.model.IOT.IOTImage;
import com.ximalaya.ting.android.opensdk.model.album.Announcer;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.List;

public class IotDataUtils {

    /**
     * Log tag, used only on openTrackPage's error path.
     */
    private static String TAG = "IotDataUtils";

    /**
     * Tries large, then middle, then small; the first non-null image wins and its URL is returned
     * as is, even if that URL is empty. A null cover, or one with no images, gives an empty
     * string.
     */
    public static String getLargestCoverUrl(IOTCover cover) {
        if (cover == null) {
            return "";
        }

        IOTImage coverLarge = cover.getLarge();
        if (coverLarge != null) {
            return coverLarge.getUrl();
        }

        IOTImage coverMiddle = cover.getMiddle();
        if (coverMiddle != null) {
            return coverMiddle.getUrl();
        }

        IOTImage coverSmall = cover.getSmall();
        if (coverSmall != null) {
            return coverSmall.getUrl();
        }

        return "";
    }


    /**
     * A positive trackId is opened directly. Otherwise the album's saved play record picks the
     * track to resume. When there is no record, the record has no track, or the request fails, -1
     * is passed, which openTrackPage treats as no target and starts at position 0. Example:
     * trackId 0, albumId 5 and a record pointing at track 77 lead to openTrackPage(77, 5).
     */
    public static void startPlayback(long albumId, long trackId) {
        // 直接播放音频
        if (trackId > 0) {
            IotDataUtils.openTrackPage(trackId, albumId);
            return;
        }

        AccountApi.getAlbumPlayRecord(albumId, new ResponseCallback<IOTSinglePlayRecord>() {

            @Override
            public void onSuccess(IOTSinglePlayRecord iotSinglePlayRecord) {
                if (iotSinglePlayRecord != null) {
                    TrackPlayRecord trackPlayRecord = iotSinglePlayRecord.getTrackPlayRecord();
                    if (trackPlayRecord != null) {
                        IotDataUtils.openTrackPage(trackPlayRecord.getTrackId(), albumId);
                        return;
                    }
                }

                IotDataUtils.openTrackPage(-1, albumId);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                IotDataUtils.openTrackPage(-1, albumId);
            }
        });
    }

    /**
     * Same fallback as getLargestCoverUrl, but middle comes first, then large, then small.
     */
    public static String getPreferredCoverUrl(IOTCover cover) {
        if (cover == null) {
            return "";
        }
        IOTImage coverMiddle = cover.getMiddle();
        if (coverMiddle != null) {
            return coverMiddle.getUrl();
        }

        IOTImage coverLarge = cover.getLarge();
        if (coverLarge != null) {
            return coverLarge.getUrl();
        }

        IOTImage coverSmall = cover.getSmall();
        if (coverSmall != null) {
            return coverSmall.getUrl();
        }

        return "";
    }

    /**
     * Each element is followed by a comma, then the last comma is cut: ["a","b"] gives "a,b". A
     * null element appears as "null". A list that ObjectUtils.isEmpty reports empty gives "".
     */
    public static String joinWithComma(List<String> list) {
        if (ObjectUtils.isEmpty(list)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            sb.append(s).append(",");
        }

        return sb.substring(0, sb.length() - 1);
    }

    /**
     * These covers are plain strings, and a null or empty one is skipped: middle, then large, then
     * small.
     */
    public static String getSearchItemCoverUrl(IOTSearchItem item) {
        if (item == null) {
            return "";
        }

        String coverMiddle = item.getCoverMiddle();
        if (!TextUtils.isEmpty(coverMiddle)) {
            return coverMiddle;
        }

        String coverLarge = item.getCoverLarge();
        if (!TextUtils.isEmpty(coverLarge)) {
            return coverLarge;
        }
        String coverSmall = item.getCoverSmall();
        if (!TextUtils.isEmpty(coverSmall)) {
            return coverSmall;
        }
        return "";
    }

    /**
     * Copies the radio fields of a search result into a new IOTRadio; item must be non-null
     * because it is read without a check.
     */
    public static IOTRadio fromSearchItem(IOTSearchItem item) {
        IOTRadio radio = new IOTRadio();
        radio.setId(item.getId());
        radio.setName(item.getName());
        radio.setPlayingProgramId(item.getPlayingProgramId());
        radio.setPlayingProgramName(item.getPlayingProgramName());
        radio.setLargeCoverUrl(item.getLargeCoverUrl());
        radio.setSmallCoverUrl(item.getSmallCoverUrl());
        radio.setPlayUrl(item.getPlayUrl());
        return radio;
    }

    public static String getImageUrl(IOTImage image) {
        if (image == null) {
            return "";
        }
        return image.getUrl();
    }

    /**
     * Only large and small are tried, skipping null or empty values.
     */
    public static String getRadioCoverUrl(IOTRadio radio) {
        if (radio == null) {
            return "";
        }

        String largeCoverUrl = radio.getLargeCoverUrl();
        if (!TextUtils.isEmpty(largeCoverUrl)) {
            return largeCoverUrl;
        }

        String smallCoverUrl = radio.getSmallCoverUrl();
        if (!TextUtils.isEmpty(smallCoverUrl)) {
            return smallCoverUrl;
        }

        return "";
    }

    /**
     * Large, then middle, then small, skipping null or empty values.
     */
    public static String getLiveCoverUrl(IOTLive item) {
        if (item == null) {
            return "";
        }

        String largeCoverUrl = item.getCoverLarge();
        if (!TextUtils.isEmpty(largeCoverUrl)) {
            return largeCoverUrl;
        }

        String middleCoverUrl = item.getCoverMiddle();
        if (!TextUtils.isEmpty(middleCoverUrl)) {
            return middleCoverUrl;
        }

        String smallCoverUrl = item.getCoverSmall();
        if (!TextUtils.isEmpty(smallCoverUrl)) {
            return smallCoverUrl;
        }

        return "";
    }

    /**
     * Requests the album's track page that contains trackId, with both ids sent as decimal
     * strings, and plays it from that track's index in the page. A trackId of zero or below skips
     * the search, so playback starts at the page's first item; an id not found in the page also
     * leaves the position at 0.
     */
    private static void openTrackPage(long trackId, long albumId) {
        AlbumTrackApi.getTrackPageByAlbumId(String.valueOf(trackId),
                String.valueOf(albumId),
                new ResponseCallback<IOTPage<IOTTrackFull>>() {
                    @Override
                    public void onSuccess(IOTPage<IOTTrackFull> iotPage) {
                        // A null or empty page shows a retry toast and plays nothing.
                        if (iotPage == null || iotPage.getItems() == null || iotPage.getItems().isEmpty()) {
                            ToastUtil.showToast("网络异常，请稍后重试");
                            return;
                        }

                        // 找到 trackId 对应在列表里的位置
                        int pausePos = 0;

                        if (trackId > 0) {
                            int itemSize = iotPage.getItems().size();
                            // Example: page ids [10, 20, 30] and trackId 20 give pausePos 1; the
                            // first match wins.
                            for (int i = 0; i < itemSize; i++) {
                                IOTTrackFull trackFull = iotPage.getItems().get(i);
                                if (trackFull != null && trackFull.getId() == trackId) {
                                    pausePos = i;
                                    break;
                                }
                            }
                        }

                        PlayTools.playTrackPage(AppContext.getContext(), iotPage, pausePos);
                    }

                    @Override
                    public void onError(ErrorResponse errorResponse) {
                        // Failures are only logged; the user sees no toast on this path.
                        Log.e(TAG, "onError: " + errorResponse.getError());
                    }
                });
    }

    /**
     * Turns a page number into an item offset as a string: page 3 gives "60".
     */
    public static String toPageOffset(int page) {
        // 每页 20 条
        return String.valueOf(page * 20);
    }

    /**
     * Only the id is carried over, and every other IOTRadio field keeps its default. A null radio
     * gives null.
     */
    public static IOTRadio fromRadio(Radio radio) {
        if (radio == null) {
            return null;
        }
        IOTRadio iotRadio = new IOTRadio();
        iotRadio.setId(radio.getDataId());
        return iotRadio;
    }


    /**
     * Returns the third underscore-separated part with "00" appended, but only when the key splits
     * into exactly three parts: "a_b_12" gives "1200". Keys such as "a_b", "a_b_c_d" or one with
     * no underscore give an empty string. String.split drops trailing empty parts, so "a_b_"
     * splits into two parts and also gives an empty string.
     */
    public static String extractCodeFromKey(String channelKey) {
        String password = "";
        if (ObjectUtils.isEmpty(channelKey)) {
            return password;
        }
        if (channelKey.contains("_")) {
            String[] channelGroup = channelKey.split("_");
            if (channelGroup.length == 3) {
                password = channelGroup[2] + "00";
            }
        }
        return password;
    }

    /**
     * Changes the passed schedules in place before converting each one to a Schedule, keeping
     * their order. Every schedule gets the radio's cover and name. Only a schedule whose related
     * program id equals the radio's playing program id, when that id is not negative, also gets
     * the radio's play URL. A null or empty list, or a null radio, gives a new empty list; list
     * elements must be non-null.
     */
    public static List<Schedule> attachRadioToSchedules(List<IOTSchedule> iotSchedules, IOTRadio iotRadio) {
        ArrayList<Schedule> schedules = new ArrayList<>();
        if (ObjectUtils.isEmpty(iotSchedules) || iotRadio == null) {
            return schedules;
        }

        long playingProgramId = iotRadio.getPlayingProgramId();
        for (IOTSchedule iotSchedule : iotSchedules) {
            if (playingProgramId >= 0 && iotSchedule.getRelatedProgram() != null
                    && playingProgramId == iotSchedule.getRelatedProgram().getId()) {
                iotSchedule.setBackPlayInfo(iotRadio.getPlayUrl());
            }
            iotSchedule.setRadioPic(getRadioCoverUrl(iotRadio));
            iotSchedule.setRadioName(iotRadio.getName());
            schedules.add(iotSchedule.asSchedule());
        }

        return schedules;
    }

    /**
     * Parses the balance and the price strings as floats and compares them, so "10.5" against
     * "9.9" gives true, and equal amounts also give true. A string that is not a number is logged
     * and gives false; only NumberFormatException is caught.
     */
    public static boolean hasEnoughBalance(IOTOrderContext iotOrderContext) {
        try {
            return Float.valueOf(iotOrderContext.getXiBalanceAmount()) >= Float.valueOf(iotOrderContext.getPayAmountStr());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A null track does nothing, and a track with no album shows a toast saying the album may be
     * gone. Otherwise the track's own id goes to startPlayback, so a positive id opens that track
     * directly.
     */
    public static void openAlbumOfTrack(IOTTrackFull trackFull) {
        if (trackFull == null) {
            return;
        }
        IOTAlbum iotAlbum = trackFull.getAlbum();
        if (iotAlbum == null) {
            ToastUtil.showToast("数据异常，该专辑可能已下架");
            return;
        }

        long trackId = trackFull.getId();
        startPlayback(iotAlbum.getId(), trackId);
    }

    /**
     * Writes each present stream and download resource onto the given track and returns that same
     * instance; absent resources leave the track's existing values. The m4a sizes are turned into
     * strings because those setters take strings. playInfo must be non-null.
     */
    public static Track applyPlayInfo(Track track, IOTPlayInfo playInfo) {
        IOTResources play32 = playInfo.getPlay32();
        if (play32 != null) {
            track.setPlayUrl32(play32.getUrl());
            track.setPlaySize32(play32.getSize());
        }

        IOTResources play64 = playInfo.getPlay64();
        if (play64 != null) {
            track.setPlayUrl64(play64.getUrl());
            track.setPlaySize64(play64.getSize());
        }

        IOTResources play24M4a = playInfo.getPlay24M4a();
        if (play24M4a != null) {
            track.setPlayUrl24M4a(play24M4a.getUrl());
            track.setPlaySize24M4a(String.valueOf(play24M4a.getSize()));
        }

        IOTResources play64M4a = playInfo.getPlay64M4a();
        if (play64M4a != null) {
            track.setPlayUrl64M4a(play64M4a.getUrl());
            track.setPlaySize64m4a(String.valueOf(play64M4a.getSize()));
        }

        IOTResources downloadUrl = playInfo.getDownloadUrl();
        if (downloadUrl != null) {
            track.setDownloadUrl(downloadUrl.getUrl());
            track.setDownloadSize(downloadUrl.getSize());
        }

        return track;
    }

    /**
     * Picks large, then middle, then small, but skips a logo only when it equals the empty string;
     * a null large logo is returned as null.
     */
    public static String getLogoUrl(LoginInfoModel loginInfoModel) {
        if (!"".equals(loginInfoModel.getLargeLogo()))
            return loginInfoModel.getLargeLogo();
        if (!"".equals(loginInfoModel.getMiddleLogo()))
            return loginInfoModel.getMiddleLogo();
        return loginInfoModel.getSmallLogo();
    }

    /**
     * Produces one converted item per track, in the same order; the list must be non-null.
     */
    public static List<IOTTrackFull> toIotTrackFulls(List<Track> originList) {
        List<IOTTrackFull> result = new ArrayList<>();
        for (Track track : originList) {
            result.add(toIotTrackFull(track));
        }
        return result;
    }

    /**
     * Builds a new IOTTrackFull from a Track. All five play resources are created even when their
     * URLs are null, while announcer and album are set only when the track has them.
     */
    public static IOTTrackFull toIotTrackFull(Track track) {
        IOTTrackFull iotTrackFull = new IOTTrackFull();
        iotTrackFull.setVipFree(track.isVipFree());
        iotTrackFull.setVipOnly(track.isVipOnly());
        iotTrackFull.setAuthorized(track.isAuthorized());
        iotTrackFull.setId(track.getDataId());
        // Kind is lower-cased; a null kind stays null.
        iotTrackFull.setKind(track.getKind() == null ? track.getKind() : track.getKind().toLowerCase());
        iotTrackFull.setTitle(track.getTrackTitle());
        iotTrackFull.setTags(track.getTrackTags());
        iotTrackFull.setIntro(track.getTrackIntro());
        IOTImage image = new IOTImage();
        // Uses large, else middle, else small, checking only for null, so an empty large URL still
        // wins.
        image.setUrl(track.getCoverUrlLarge() != null ? track.getCoverUrlLarge() :
                (track.getCoverUrlMiddle() != null ? track.getCoverUrlMiddle() : track.getCoverUrlSmall()));
        iotTrackFull.setImage(image);
        iotTrackFull.setDuration(track.getDuration());
        iotTrackFull.setPlayCount(track.getPlayCount());
        iotTrackFull.setFavoriteCount(track.getFavoriteCount());
        iotTrackFull.setCommentCount(track.getCommentCount());
        if (track.getAnnouncer() != null) {
            Announcer oldAnnouncer = track.getAnnouncer();
            IOTAnnouncer iotAnnouncer = new IOTAnnouncer();
            iotAnnouncer.setSmallPic(oldAnnouncer.getAvatarUrl());
            iotAnnouncer.setId(oldAnnouncer.getAnnouncerId());
            iotAnnouncer.setIsVerified(oldAnnouncer.isVerified());
            iotAnnouncer.setNickname(oldAnnouncer.getNickname());
            iotTrackFull.setAnnouncer(iotAnnouncer);
        }
        IOTPlayInfo playInfo = new IOTPlayInfo();
        IOTResources play32 = new IOTResources();
        play32.setUrl(track.getPlayUrl32());
        play32.setSize(track.getPlaySize32());
        playInfo.setPlay32(play32);
        IOTResources play64 = new IOTResources();
        play64.setUrl(track.getPlayUrl64());
        play64.setSize(track.getPlaySize64());
        playInfo.setPlay64(play64);
        IOTResources play24M4a = new IOTResources();
        play24M4a.setUrl(track.getPlayUrl24M4a());
        // A size string that StringUtils.isEmpty reports empty becomes 0. Any other text is parsed
        // with Integer.valueOf, so a non-numeric size throws NumberFormatException out of this
        // method.
        play24M4a.setSize(Integer.valueOf(StringUtils.isEmpty(track.getPlaySize24M4a()) ? "0" : track.getPlaySize24M4a()));
        playInfo.setPlay24M4a(play24M4a);
        IOTResources play64M4a = new IOTResources();
        play64M4a.setUrl(track.getPlayUrl64M4a());
        play64M4a.setSize(Integer.valueOf(StringUtils.isEmpty(track.getPlaySize64m4a()) ? "0" : track.getPlaySize64m4a()));
        playInfo.setPlay64M4a(play64M4a);
        IOTResources download = new IOTResources();
        download.setUrl(track.getDownloadUrl());
        download.setSize(track.getDownloadSize());
        playInfo.setDownloadUrl(download);
        iotTrackFull.setPlayInfo(playInfo);
        iotTrackFull.setOrderNum(track.getOrderNum());
        iotTrackFull.setSource(track.getSource());
        SubordinatedAlbum subordinatedAlbum = track.getAlbum();
        if (subordinatedAlbum != null) {
            IOTAlbum iotAlbum = new IOTAlbum();
            iotAlbum.setId(subordinatedAlbum.getAlbumId());
            iotAlbum.setTitle(subordinatedAlbum.getAlbumTitle());
            // All three cover images are created and set even when a URL is null, so
            // getLargestCoverUrl on this cover always stops at the large image.
            IOTCover cover = new IOTCover();
            IOTImage coverSmall = new IOTImage();
            coverSmall.setUrl(subordinatedAlbum.getCoverUrlSmall());
            cover.setSmall(coverSmall);
            IOTImage coverMiddle = new IOTImage();
            coverMiddle.setUrl(subordinatedAlbum.getCoverUrlMiddle());
            cover.setMiddle(coverMiddle);
            IOTImage coverLarge = new IOTImage();
            coverLarge.setUrl(subordinatedAlbum.getCoverUrlLarge());
            cover.setLarge(coverLarge);
            iotAlbum.setCover(cover);
            iotTrackFull.setAlbum(iotAlbum);
        }
        iotTrackFull.setUpdatedAt(track.getUpdatedAt());
        iotTrackFull.setPaid(track.isPaid());
        iotTrackFull.setFree(track.isFree());
        iotTrackFull.setAuthorized(track.isAuthorized());
        iotTrackFull.setUid(track.getUid());
        iotTrackFull.setCanDownload(track.isCanDownload());
        iotTrackFull.setIgnoreBreak(track.isIgnoreBreak());
        iotTrackFull.setCanRefresh(track.isCanRefresh());
        return iotTrackFull;
    }
}

/*
 * Turns the open SDK's playable models (tracks, live radios and radio schedules) into display
 * data: a cover URL, a title and content PlayBean, and a subtitle. Each method dispatches on the
 * runtime subtype, and toPlayBean reuses getCoverUrl for its cover.
 */
package com.ximalaya.ting.android.car.tools;

import android.text.TextUtils;

import com.ximalaya.ting.android.car.base.util.ObjectUtils;
import com.ximalaya.ting.android.car.business.model.PlayBean;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;

public class PlayableModelHelper {
    /**
     * Falls back through cover sizes: a track tries middle, then large, then small, and a radio
     * tries large, then small. The last getter's value is returned even if it is empty, and any
     * other type, including null, gives an empty string.
     */
    public static String getCoverUrl(PlayableModel playableModel) {
        String coverUrlMiddle = "";
        if (playableModel instanceof Track) {
            Track track = (Track) playableModel;
            coverUrlMiddle = track.getCoverUrlMiddle();
            if (TextUtils.isEmpty(coverUrlMiddle)) {
                coverUrlMiddle = track.getCoverUrlLarge();
            }
            if (TextUtils.isEmpty(coverUrlMiddle)) {
                coverUrlMiddle = track.getCoverUrlSmall();
            }
        } else if (playableModel instanceof Radio) {
            Radio radio = (Radio) playableModel;
            coverUrlMiddle = radio.getCoverUrlLarge();
            if (TextUtils.isEmpty(coverUrlMiddle)) {
                coverUrlMiddle = radio.getCoverUrlSmall();
            }
        } else if (playableModel instanceof Schedule) {
            Schedule schedule = (Schedule) playableModel;
            // A schedule uses the related program's background picture as is, with no fallback.
            // Without a related program it gets the empty string.
            if (schedule.getRelatedProgram() != null) {
                return schedule.getRelatedProgram().getBackPicUrl();
            }
        }
        return coverUrlMiddle;
    }

    /**
     * The cover is always set. Title and content keep PlayBean's defaults for null or an unknown
     * type, and content also stays unset for a schedule without a related program.
     */
    public static PlayBean toPlayBean(PlayableModel playableModel) {
        PlayBean playBean = new PlayBean();
        playBean.setCover(getCoverUrl(playableModel));
        if (playableModel instanceof Radio) {
            Radio radio = (Radio) playableModel;
            playBean.setTitle(radio.getRadioName());
            playBean.setContent(radio.getProgramName());
        } else if (playableModel instanceof Schedule) {
            Schedule schedule = (Schedule) playableModel;
            playBean.setTitle(schedule.getRadioName());
            if (schedule.getRelatedProgram() != null) {
                playBean.setContent(schedule.getRelatedProgram().getProgramName());
            }
        } else if (playableModel instanceof Track) {
            Track track = (Track) playableModel;
            playBean.setTitle(track.getTrackTitle());
            // Tracks are split by their kind string: plain tracks use the album title when the
            // album is present, schedule-kind tracks use their radio name, and any other kind gets
            // no content.
            switch (playableModel.getKind()) {
                case "track":
                    if (ObjectUtils.isNotEmpty(track.getAlbum())) {
                        playBean.setContent(track.getAlbum().getAlbumTitle());
                    }
                    break;
                case "schedule":
                    playBean.setContent(track.getRadioName());
                    break;
                default:
                    break;
            }
        }
        return playBean;
    }

    /**
     * Unlike toPlayBean, a track's subtitle is its own title, not its album. Null or unknown
     * input, or a schedule without a related program, yields the empty string.
     */
    public static String getSubtitle(PlayableModel playableModel) {
        if (null == playableModel) {
            return "";
        }
        if (playableModel instanceof Radio) {
            return ((Radio) playableModel).getProgramName();
        } else if (playableModel instanceof Schedule) {
            Schedule schedule = (Schedule) playableModel;
            if (schedule.getRelatedProgram() != null) {
                return schedule.getRelatedProgram().getProgramName();
            }
        } else if (playableModel instanceof Track) {
            return ((Track) playableModel).getTrackTitle();
        }
        return "";
    }
}

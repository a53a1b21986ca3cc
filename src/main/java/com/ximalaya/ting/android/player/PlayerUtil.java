package com.ximalaya.ting.android.player;

import android.content.Context;

import com.ximalaya.ting.android.opensdk.player.service.XmPlayerService;
import com.ximalaya.ting.android.opensdk.util.SoundFileCache;

import java.io.File;

public class PlayerUtil {

    /**
     * Deletes the player's cached sound files, keeping the one cached for keepUrl (the sound
     * playing now). Runs in the player service and does nothing while it is not running.
     */
    public static void cleanUpCacheSound(String keepUrl) {
        Context context = XmPlayerService.getPlayerService();
        if (context == null) {
            return;
        }
        String keepPath = keepUrl == null ? null : SoundFileCache.getCachePath(context, keepUrl);
        File[] files = new File(SoundFileCache.getDownloadDir(context)).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!file.getPath().equals(keepPath)) {
                file.delete();
            }
        }
    }
}

package com.ximalaya.ting.android.opensdk.model.track;

/**
 * The tracks of an album around the one last played, as the player service hands them back.
 */
public class LastPlayTrackList extends CommonTrackList<Track> {
}

/*
 * Callbacks that MyMediaPlayer sends through its handler: position, end reached, paused.
 */
package com.velvenor.mp3.cutter;

public interface MediaPlayerPositionListener {
    void onMediaPlayerPositionChanged(int millis, int duration);
    void onMediaPlayerReachToEnd();
    void onMediaPlayerPaused();
}

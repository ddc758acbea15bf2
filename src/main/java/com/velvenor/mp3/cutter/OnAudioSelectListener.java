/*
 * Receives the Mp3Item tapped in AudioPickFragment's list.
 */
package com.velvenor.mp3.cutter;

public interface OnAudioSelectListener {
    void onAudioSelect(Mp3Item mp3Item);
}

/*
 * Extends MediaPlayer to play a start-to-end window in milliseconds and report progress to a
 * MediaPlayerPositionListener. start() launches a thread that polls getCurrentPosition about every
 * 10 ms while isThreadRunning is true and posts each result as a message. The handler delivers
 * those messages on the Looper of the thread that built the player. pause() clears the flag, which
 * ends the loop; crossing endLimitMs pauses through reachedToMax, so the listener gets the end
 * message and then the paused message.
 */
package com.velvenor.mp3.cutter;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

public class MyMediaPlayer extends MediaPlayer {
    MediaPlayerPositionListener mListener;
    /**
     * With startMs 5000 and endLimitMs 20000, the handler reports a duration of 15000.
     */
    int endLimitMs;
    int startMs;

    int oldMs = 0;
    /**
     * Volatile because pause runs on another thread than the polling loop that reads this flag.
     */
    volatile boolean isThreadRunning = false;

    public void setMediaPlayerPositionListener(MediaPlayerPositionListener mediaPlayerPositionListener){
        this.mListener = mediaPlayerPositionListener;
    }

    @Override
    public void pause() throws IllegalStateException {
        super.pause();

        isThreadRunning = false;
    }

    public void reachedToMax(){
        pause();
        if(mListener != null){
            // This runs on the polling thread: pause has just cleared the flag, so after this -1
            // the loop exits and posts -2.
            handler.sendEmptyMessage(-1);
        }
    }

    public void seek(int startMs){
        this.startMs = startMs;
        seekTo(this.startMs);
    }

    /**
     * The bounds are set before start() so that its past-the-end check uses the new window.
     */
    public void start(int startMillis, int endMillis){
        endLimitMs = endMillis;
        startMs = startMillis;

        start();
    }

    // what == -2: paused, what == -1: reached the end, otherwise the current position in ms
    Handler handler;
    {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Negative codes are used because a playback position, carried in msg.what, is
                // never below zero.
                if(msg.what == -2){
                    mListener.onMediaPlayerPaused();
                } else if(msg.what == -1) {
                    mListener.onMediaPlayerReachToEnd();
                } else {
                    mListener.onMediaPlayerPositionChanged(msg.what, endLimitMs - startMs);
                }
                return true;
            }
        });
    }
    @Override
    public void start() throws IllegalStateException {
        super.start();
        // Playing again from at or after the end restarts from startMs; seek updates startMs, so
        // the restart point follows it.
        if(getCurrentPosition() >= endLimitMs) { seekTo(startMs); }
        isThreadRunning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while(isThreadRunning){
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    int newMs = getCurrentPosition();
                    if (mListener != null) {
                        // If the position is unchanged and playback has stopped, a paused message
                        // is posted on every 10 ms poll.
                        if(newMs != oldMs){
                            handler.sendEmptyMessage(newMs);
                        } else {
                            if(!isPlaying()) {
                                handler.sendEmptyMessage(-2);
                            }
                        }
                        oldMs = newMs;
                    }
                    // The check is strictly greater, so the player can run up to one poll past
                    // endLimitMs before pausing.
                    if(newMs > endLimitMs){
                        reachedToMax();
                    }
                }

                if (mListener != null) {
                    handler.sendEmptyMessage(-2);
                }
            }
        }).start();
    }
}

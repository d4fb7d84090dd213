/*
 * Plays audio files through one MediaPlayer that is created on first use and shared across calls.
 * Each call resets it, so a new sound replaces the one playing.
 */
package com.ixlatia.lznews.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays one sound at a time: a new sound stops the one playing.
 */
public class MediaManager {

    private static MediaPlayer mMediaPlayer;

    public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning the player to idle lets the next call set a new source; returning
                    // false also fires the completion listener.
                    mMediaPlayer.reset();
                    return false;
                }
            });
        } else {
            // setDataSource works only in the idle state, which reset restores.
            mMediaPlayer.reset();
        }
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setDataSource(filePath);
            // prepare blocks until the file is ready; any failure is printed and the sound is not
            // started.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

package com.garsano.yigongchezhu.section.home.nickming.view;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays one voice clip at a time through a shared MediaPlayer. The path may be a local file or
 * an http address. Callers clear mPlayer in their completion listener; the finished player is
 * released right after that listener has run, so the next playSound starts with a new one.
 */
public class MediaManager {

    private static final String TAG = "MediaManager";

    /** The shared player; null when nothing is playing. */
    public static MediaPlayer mPlayer;

    public static void playSound(String filePathString, final MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mPlayer == null) {
            // The first call creates the player. Later calls reuse it until a completion or
            // failure clears mPlayer.
            mPlayer = new MediaPlayer();
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e(TAG, "play error " + what + "," + extra);
                    // false lets the player report completion, so the caller resets its icon
                    // and the player is released.
                    return false;
                }
            });
        } else {
            // A clip that is still playing is stopped, and the new one takes its place.
            mPlayer.reset();
        }
        try {
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // The listener is set on each call, so only the caller of the latest clip hears about
            // completion.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The caller's listener runs first, while mp is still usable and mPlayer still
                    // refers to it.
                    if (onCompletionListener != null) {
                        onCompletionListener.onCompletion(mp);
                    }
                    // The shared reference is cleared only if it still points to this player, then
                    // the player is released.
                    if (mPlayer == mp) {
                        mPlayer = null;
                    }
                    mp.release();
                }
            });
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts only once preparation has finished.
                    mp.start();
                }
            });
            mPlayer.setDataSource(filePathString);
            // Asynchronous, because the path may be a server address.
            mPlayer.prepareAsync();
        } catch (Exception e) {
            // A missing path or an unreadable file plays nothing.
            Log.e(TAG, "cannot play " + filePathString, e);
            // The failed player is released and cleared, so the next playSound builds a fresh one.
            mPlayer.release();
            mPlayer = null;
        }
    }
}

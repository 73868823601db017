/*
 * Plays a single bundled tone through one shared MediaPlayer. The lazily built singleton resolves
 * the tone's resource URI once. prepare creates a player and prepares it asynchronously, play
 * rewinds and starts it, and release frees it. After release, prepare must run again before play
 * does anything. The listener callbacks are empty.
 */
package com.calnozo.fit.engine.misc;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.calnozo.fit.SportApp;
import com.homeworkout.loseweight.butt.absworkout.fitness.workout.R;

public class SoundPlayer implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnSeekCompleteListener {
    public static SoundPlayer getInstance() {
        return Holder.instance;
    }

    /**
     * Static and set only while still null, so the first construction fixes it.
     */
    public static Uri resourceUri = null;

    private MediaPlayer mediaPlayer;

    private SoundPlayer() {
        initResourceUri();
    }

    public void prepare(){
        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        // Failures from setting the source or preparing are printed and swallowed, and the player
        // stays assigned.
        try {
            mediaPlayer.setDataSource(SportApp.getAppContext(), resourceUri);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initResourceUri() {
        if (resourceUri == null) {
            // Builds an android.resource URI from the package name and the raw tone's resource id.
            resourceUri = Uri.parse("android.resource://" + SportApp.getAppContext().getPackageName() + "/" + R.raw.tone);
        }
    }

    public void play() {
        if (mediaPlayer != null) {
            // Rewinding first makes each call play the tone from its start.
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    /**
     * Returning false lets MediaPlayer go on to call onCompletion after an error.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    /**
     * Class initialisation of Holder creates the instance on the first getInstance call, guarded
     * by the JVM's class-init locking.
     */
    private static class Holder {
        private static final SoundPlayer instance = new SoundPlayer();
    }
}

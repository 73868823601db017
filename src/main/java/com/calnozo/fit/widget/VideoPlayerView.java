/*
 * Plays one looping video on a TextureView, with a thumbnail image shown over it until the first
 * frame renders. The MediaPlayer is created lazily in prepareVideo and bound to a Surface made
 * from the TextureView's SurfaceTexture. prepareVideo runs both when a caller asks after
 * setVideoSource and again when the texture becomes available, and playback starts by itself once
 * asynchronous preparation finishes. When the texture is destroyed, the player, the Surface and
 * the texture reference are released and cleared, so the next prepareVideo builds a new player.
 * Completion events are forwarded to the one CompleteListener.
 */
package com.calnozo.fit.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.homeworkout.loseweight.butt.absworkout.fitness.workout.R;
import com.calnozo.fit.utils.LogUtil;
import com.calnozo.fit.utils.ScreenUtils;
import com.calnozo.fit.utils.StringUtils;

public class VideoPlayerView extends RelativeLayout implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {

    private MediaPlayer mediaPlayer;

    /**
     * Parsed as a Uri in prepareVideo; an empty value makes prepareVideo do nothing.
     */
    private String videoPath;

    private TextureView textureView;

    private ImageView thumbnailView;

    /**
     * Loaded by Glide into thumbnailView in loadThumbnail.
     */
    private String thumbnailUrl;

    /**
     * Set when the texture becomes available and cleared when it is destroyed; while it is null,
     * attachSurface binds nothing.
     */
    private SurfaceTexture surfaceTexture;

    private Surface surface;

    private CompleteListener completeListener;

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.video_player_layout, this);
        textureView = view.findViewById(R.id.texture_view);
        thumbnailView = view.findViewById(R.id.iv_thumbnails);

        textureView.setSurfaceTextureListener(new SurfaceListener());

        // Sizes the texture and thumbnail for a 1080 by 750 aspect ratio before any video is
        // known.
        updateSize(1080,750);
    }

    /**
     * Only stores the values; nothing loads until loadThumbnail or prepareVideo is called.
     */
    public void setVideoSource(String videoPath, String thumbnailUrl) {
        this.videoPath = videoPath;
        this.thumbnailUrl = thumbnailUrl;
    }

    public void loadThumbnail() {
        Glide.with(getContext()).load(thumbnailUrl).into(thumbnailView);
    }

    /**
     * Registers this view for every player callback and keeps the screen on while the video plays.
     */
    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setScreenOnWhilePlaying(true);
    }

    private void attachSurface(SurfaceTexture surfaceTexture) {
        if (surfaceTexture != null && mediaPlayer != null) {
            // One Surface serves the texture until it is destroyed.
            if (surface == null) {
                surface = new Surface(surfaceTexture);
            }
            mediaPlayer.setSurface(surface);
        }
    }


    public boolean isPlaying() {
        if (mediaPlayer == null) {
            return false;
        } else {
            return mediaPlayer.isPlaying();
        }
    }

    /**
     * 准备开始播放视频
     */
    public void prepareVideo() {
        // Shows the thumbnail again so it covers the texture until onInfo reports that rendering
        // has started.
        if (!StringUtils.isEmpty(videoPath)) {
            setVisibility(VISIBLE);
            thumbnailView.setVisibility(VISIBLE);

            Uri uri = Uri.parse(videoPath);
            if (mediaPlayer == null) {
                initMediaPlayer();
            }
            attachSurface(surfaceTexture);
            try {
                // reset returns a reused player to its idle state, which setDataSource needs. Any
                // exception is printed and swallowed, which leaves the player unprepared.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(getContext(), uri);
                mediaPlayer.setLooping(true);
                // Preparation is asynchronous; onPrepared starts playback when it completes.
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides and stops the video but keeps the player, which a later prepareVideo resets and
     * reuses.
     */
    public void stopAndHide() {
        setVisibility(GONE);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    public void pausePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void startPlayer(){
        if(mediaPlayer != null){
            mediaPlayer.start();
        }
    }

    public int getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    public int getVideoDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    /**
     * Without a player the seek is only logged.
     */
    public void seekTo(int pos) {
        if (mediaPlayer == null) {
            LogUtil.log("mMediaPlayer == null");
        } else {
            LogUtil.log("mMediaPlayer != null  position = " + pos);
            mediaPlayer.seekTo(pos);
        }
    }


    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (completeListener != null) {
            completeListener.onComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // The thumbnail is hidden only when the first video frame is actually drawn.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            thumbnailView.setVisibility(GONE);
            textureView.setVisibility(VISIBLE);
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts playback as soon as preparation finishes.
        mp.start();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Keeps the player in the state it was in before the seek.
        if (mp.isPlaying()) {
            mp.start();
        } else {
            mp.pause();
        }
    }

    private class SurfaceListener implements TextureView.SurfaceTextureListener {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            // The texture is stored first so that attachSurface inside prepareVideo can bind to
            // it.
            surfaceTexture = texture;
            prepareVideo();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            // The player and the Surface are released together with the texture, which the
            // TextureView releases on true. The next prepareVideo creates a new player.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (surface != null) {
                surface.release();
                surface = null;
            }
            surfaceTexture = null;
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {

        }
    }

    /**
     * Fills the screen width and scales the height to match: a 1440 px wide screen with 1080 by
     * 750 gives 1440 by 1000. A non-positive dimension sizes both views to 0 by 0.
     */
    private void updateSize(int videoWidth, int videoHeight) {
        int width;
        int height;
        if(videoWidth <= 0 || videoHeight <= 0){
            width = 0;
            height = 0;
        }else{
            width = ScreenUtils.getScreenWidth();
            height = ScreenUtils.getScreenWidth() * videoHeight / videoWidth;
        }
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) textureView.getLayoutParams();

        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.addRule(CENTER_IN_PARENT);
        textureView.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams lp = (LayoutParams) thumbnailView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        lp.addRule(CENTER_IN_PARENT);
        thumbnailView.setLayoutParams(lp);
    }

    public void setOnCompleteListener(CompleteListener listener) {
        completeListener = listener;
    }

    public interface CompleteListener {
        void onComplete();
    }
}

/*
 * Plays one address with MediaPlayer onto a TextureView and reports every state change to an
 * optional BaseVideoController laid over the video. start builds a fresh player and prepares it
 * asynchronously, onPrepared starts playback, and pause, resume and release move between the
 * states from there. The surface is tracked on its own: whichever of start and
 * onSurfaceTextureAvailable runs second joins the player to the surface. In center-crop mode the
 * video is rescaled whenever the view size or the video size changes.
 */
package com.dorrobex.moduleDemo.videoplayer.player;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.dorrobex.moduleDemo.videoplayer.BaseVideoController;

/**
 * 用 MediaPlayer 在 TextureView 上播放一个地址；不等 surface 就开始，surface 好了再接上。
 * 控制器盖在视频上，听每次播放状态的变化。
 */
public class VideoView<P extends MediaPlayer> extends FrameLayout implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener, TextureView.SurfaceTextureListener {
    /**
     * 保持宽高比铺满，裁掉多出的部分
     */
    public static final int SCREEN_SCALE_CENTER_CROP = 5;

    /**
     * The state values are not contiguous; no state uses 2.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;

    protected P mMediaPlayer;
    protected BaseVideoController mVideoController;
    /**
     * Added in the constructor, so a controller added later draws above the video.
     */
    private final TextureView mTextureView;
    private Surface mSurface;
    private String mUrl;
    private boolean mIsLooping;
    private int mScreenScaleType;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Starts idle so that the first start call is allowed.
     */
    private int mCurrentPlayState = STATE_IDLE;

    public VideoView(Context context) {
        super(context);
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(this);
        addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setLooping(boolean looping) {
        mIsLooping = looping;
        // Applied at once to a live player and remembered for players built by later start calls.
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(looping);
        }
    }

    public void setScreenScaleType(int screenScaleType) {
        mScreenScaleType = screenScaleType;
        applyScale();
    }

    public void setVideoController(BaseVideoController controller) {
        // Removes the previous controller's view before the new one is added in its place.
        removeView(mVideoController);
        mVideoController = controller;
        if (controller != null) {
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 准备好后开始播放
     */
    @SuppressWarnings("unchecked")
    public void start() {
        // Only the idle and error states may start, so a start call while preparing, playing or
        // paused is ignored.
        if (mCurrentPlayState != STATE_IDLE && mCurrentPlayState != STATE_ERROR) {
            return;
        }
        if (mMediaPlayer != null) {
            // A player left over from an error is released before a new one replaces it.
            mMediaPlayer.release();
        }
        mMediaPlayer = (P) new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        mMediaPlayer.setLooping(mIsLooping);
        // If the surface already exists it is attached now; otherwise onSurfaceTextureAvailable
        // attaches it later.
        if (mSurface != null) {
            mMediaPlayer.setSurface(mSurface);
        }
        try {
            mMediaPlayer.setDataSource(mUrl);
            mMediaPlayer.prepareAsync();
            // Any exception from setting the source or preparing ends in STATE_ERROR, from which
            // start may be called again.
            setPlayState(STATE_PREPARING);
        } catch (Exception e) {
            setPlayState(STATE_ERROR);
        }
    }

    public void pause() {
        // Only a playing video pauses; in any other state this does nothing.
        if (mCurrentPlayState == STATE_PLAYING) {
            mMediaPlayer.pause();
            setPlayState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (mCurrentPlayState == STATE_PAUSED) {
            mMediaPlayer.start();
            setPlayState(STATE_PLAYING);
        }
    }

    /**
     * 停止并释放播放器，回到空闲状态
     */
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // Idle is reported even when there was no player, so private components are dropped on
        // every release.
        setPlayState(STATE_IDLE);
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public boolean isInIdleState() {
        return mCurrentPlayState == STATE_IDLE;
    }

    private void setPlayState(int playState) {
        // The state is stored before the controller hears it, so a component that calls
        // isInIdleState sees the new value.
        mCurrentPlayState = playState;
        if (mVideoController != null) {
            mVideoController.setPlayState(playState);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback begins as soon as preparation finishes; there is no separate play step.
        mp.start();
        setPlayState(STATE_PLAYING);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        setPlayState(STATE_ERROR);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call a
        // completion listener.
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        applyScale();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyScale();
    }

    private void applyScale() {
        int width = getWidth();
        int height = getHeight();
        // Nothing is scaled until both the view and video sizes are known, and only in center-crop
        // mode.
        if (mScreenScaleType != SCREEN_SCALE_CENTER_CROP || width == 0 || height == 0 || mVideoWidth == 0 || mVideoHeight == 0) {
            return;
        }
        // Example: a 1080x1920 view and a 1920x1080 video give scale max(0.5625, 1.778) = 1.778,
        // so the matrix scales x by 1920*1.778/1080 ≈ 3.16 and y by 1 around the centre, cropping
        // the sides.
        float scale = Math.max((float) width / mVideoWidth, (float) height / mVideoHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(mVideoWidth * scale / width, mVideoHeight * scale / height, width / 2f, height / 2f);
        mTextureView.setTransform(matrix);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A new Surface wraps the texture each time it becomes available.
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        mSurface = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
        }
        // Returning true tells the TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}

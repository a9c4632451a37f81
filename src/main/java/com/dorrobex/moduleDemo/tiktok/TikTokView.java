/*
 * Lies over one video page as a control component. It hides the cover image once the player
 * reports playing and shows it again when the player returns to idle. Touches go to a
 * GestureDetector, which turns them into oneClick or doubleClick calls on an optional
 * MyClickCallBack.
 */
package com.dorrobex.moduleDemo.tiktok;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorrobex.moduleDemo.videoplayer.IControlComponent;
import com.dorrobex.moduleDemo.videoplayer.player.VideoView;
import com.dorrobex.sdk.moduledemo.R;

/**
 * 盖在一页视频上的布局：视频播放前和播放器空闲时显示封面；单击 oneClick，双击 doubleClick
 */
public class TikTokView extends FrameLayout implements IControlComponent {
    private ImageView mThumb;
    private MyClickCallBack mCallback;
    private final GestureDetector mGestureDetector;

    public TikTokView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown is needed for the detector to keep receiving the rest
                // of the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once a second tap has been ruled out, so a double tap does not also
                // trigger oneClick.
                if (mCallback != null) {
                    mCallback.oneClick();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mCallback != null) {
                    mCallback.doubleClick();
                }
                return true;
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up after inflation; onPlayStateChanged relies on the layout having a view with
        // this id.
        mThumb = findViewById(R.id.iv_thumb);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's result decides whether this view keeps the touch stream; because onDown
        // returns true, it takes every gesture that starts here.
        return mGestureDetector.onTouchEvent(event);
    }

    public void setCallback(MyClickCallBack callback) {
        mCallback = callback;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Other states, such as preparing, paused or error, leave the cover as it is.
        if (playState == VideoView.STATE_IDLE) {
            mThumb.setVisibility(VISIBLE);
        } else if (playState == VideoView.STATE_PLAYING) {
            mThumb.setVisibility(GONE);
        }
    }

    public interface MyClickCallBack {
        void oneClick();

        void doubleClick();
    }
}

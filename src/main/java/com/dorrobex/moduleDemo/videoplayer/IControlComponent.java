/*
 * The two calls a controller needs from a component: the view to show and a hook for each play
 * state.
 */
package com.dorrobex.moduleDemo.videoplayer;

import android.view.View;

/**
 * 控制组件：听播放器的每个播放状态
 */
public interface IControlComponent {
    View getView();

    void onPlayStateChanged(int playState);
}

/*
 * Adds nothing to BaseVideoController; it only gives that controller its own type for the video
 * pages.
 */
package com.dorrobex.moduleDemo.tiktok;

import android.content.Context;

import com.dorrobex.moduleDemo.videoplayer.BaseVideoController;

/**
 * 抖音页的控制器：每页的 TikTokView 作为私有组件跟随播放器
 */
public class TikTokController extends BaseVideoController {

    public TikTokController(Context context) {
        super(context);
    }
}

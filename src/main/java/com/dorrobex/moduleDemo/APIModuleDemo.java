/*
 * Exposes JavaScript-callable methods on a UZModule. open reads ten string options from the call,
 * builds a full-window AppVideoView with them and inserts it into the current window. resume,
 * pause and home forward lifecycle calls to that view once it exists. The open call's context is
 * kept in a static field so that viewClick can push later events back to the same JavaScript
 * callback, and onClean tears the view down and drops that context.
 */
package com.dorrobex.moduleDemo;

import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

/**
 * JS 端加载的模块：open 打开全屏的视频页，视频页的每个事件都经 viewClick 回调给 JS 端
 */
public class APIModuleDemo extends UZModule {
    /**
     * Static, so viewClick can reach it without a module instance; it is set by jsmethod_open and
     * cleared in onClean.
     */
    public static UZModuleContext mJsCallback;
    private AppVideoView mAppVideoView;

    public APIModuleDemo(UZWebView webView) {
        super(webView);
    }

    /**
     * 把事件交给 JS 端；false 保留回调，留给下一个事件
     */
    public static void viewClick(JSONObject json) {
        // Requires jsmethod_open to have run first, because mJsCallback is only assigned there.
        mJsCallback.success(json, false);
    }

    public void jsmethod_open(UZModuleContext moduleContext) {
        String is_red_package = moduleContext.optString("is_red_package");
        String user_id = moduleContext.optString("user_id");
        String usertoken = moduleContext.optString("usertoken");
        String search = moduleContext.optString("search");
        String video_id = moduleContext.optString("video_id");
        String is_refer = moduleContext.optString("is_refer");
        String is_like = moduleContext.optString("is_like");
        String lon = moduleContext.optString("lon");
        String lat = moduleContext.optString("lat");
        String api_type = moduleContext.optString("api_type");
        // Stored before the view is built so that events raised by the new view reach this call's
        // callback; a later open replaces it.
        mJsCallback = moduleContext;
        mAppVideoView = new AppVideoView(getContext(), is_red_package, user_id, usertoken, search, video_id, is_refer,
                is_like, lon, lat, api_type, new AppVideoView.onDismissCallback() {
            @Override
            public void DissmissClick() {
                // Dismissing only detaches the view from the window, and mAppVideoView stays set.
                removeViewFromCurWindow(mAppVideoView);
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        insertViewToCurWindow(mAppVideoView, params);
    }

    public void jsmethod_resume(UZModuleContext moduleContext) {
        // Each lifecycle call does nothing until open has created the view.
        if (mAppVideoView != null) {
            mAppVideoView.onResumed();
        }
    }

    public void jsmethod_pause(UZModuleContext moduleContext) {
        if (mAppVideoView != null) {
            mAppVideoView.onPaused();
        }
    }

    public void jsmethod_home(UZModuleContext moduleContext) {
        if (mAppVideoView != null) {
            mAppVideoView.onHome();
        }
    }

    @Override
    protected void onClean() {
        if (mAppVideoView != null) {
            mAppVideoView.onDestroyed();
        }
        mJsCallback = null;
    }
}

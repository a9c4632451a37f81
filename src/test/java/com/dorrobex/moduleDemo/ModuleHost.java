package com.dorrobex.moduleDemo;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.PopupWindow;

import com.dorrobex.moduleDemo.adapter.TiktokAdapter;
import com.dorrobex.sdk.moduledemo.R;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.concurrent.Callable;

import appserver.AppServer;

/**
 * Does the engine's part: starts the app server's replacement, points the module at it, puts a
 * UZWebView in an Activity and opens the module from the JS side, as the engine would.
 */
public class ModuleHost {
    public final Activity activity;
    public final UZWebView webView;
    public final APIModuleDemo module;
    public final UZModuleContext js;
    public final AppVideoView view;
    public final ViewPager pager;

    public ModuleHost(String userId, String token) throws Exception {
        // Set before the module is opened. start() also reloads the server's data from its file,
        // so each host begins from the same state.
        System.setProperty("video.api", AppServer.start());
        // Robolectric's MediaPlayer plays every data source as a 10 s video.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        // visible() attaches the window, so the views the module inserts get laid out.
        activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        webView = new UZWebView(activity);
        activity.setContentView(webView);
        module = new APIModuleDemo(webView);
        js = new UZModuleContext(new JSONObject().put("user_id", userId).put("usertoken", token));
        module.jsmethod_open(js);
        // Assumes open() inserted an AppVideoView as the web view's first child.
        view = (AppVideoView) webView.getChildAt(0);
        pager = view.findViewById(R.id.view_pager);
        // The constructor returns once playback starts, or throws AssertionError after 10 s.
        idleUntil(() -> view.mVideoView.isPlaying());
    }

    /** The page bound to this position, if the pager holds it. */
    public TiktokAdapter.ViewHolder page(int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Every pager child is expected to carry its ViewHolder as tag. Without one this
            // throws NullPointerException.
            TiktokAdapter.ViewHolder holder = (TiktokAdapter.ViewHolder) pager.getChildAt(i).getTag();
            if (holder.mPosition == position) {
                return holder;
            }
        }
        return null;
    }

    /** What reached the JS side, the latest last. */
    public List<JSONObject> events() {
        return js.getResults();
    }

    public JSONObject lastEvent() {
        // Throws IndexOutOfBoundsException when nothing has reached the JS side yet.
        return events().get(events().size() - 1);
    }

    /** The popup shown last. */
    public static PopupWindow latestPopup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The replacement's address of a placeholder media file. */
    public static String media(String name) {
        return System.getProperty("video.api").replace("/apis/", "/media/") + name;
    }

    /** Runs the main looper for a while, for replies that should change nothing. */
    public static void idleFor(long millis) throws Exception {
        // Wall-clock time, so the full interval passes even when nothing is queued. The sleeps
        // give other threads room to post.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            // Checked after each idle, so a condition that already holds returns without sleeping.
            // The deadline is tested only after a failed check.
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
        }
    }
}

/*
 * Passes each play state to every registered control component in registration order, and drops
 * the private ones when the state is idle. Public components are also added as child views;
 * private ones are only notified, so their views are placed elsewhere.
 */
package com.dorrobex.moduleDemo.videoplayer;

import android.content.Context;
import android.widget.FrameLayout;

import com.dorrobex.moduleDemo.videoplayer.player.VideoView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 盖在视频上的控制器，把播放状态分发给它的控制组件。
 * 私有组件不加到控制器的布局里，播放器释放（回到空闲）后即被移除。
 */
public class BaseVideoController extends FrameLayout {
    private final LinkedHashMap<IControlComponent, Boolean> mControlComponents = new LinkedHashMap<>();

    public BaseVideoController(Context context) {
        super(context);
    }

    public void addControlComponent(IControlComponent component, boolean isPrivate) {
        // Adding the same component again only replaces its private flag; it is still notified
        // once.
        mControlComponents.put(component, isPrivate);
        if (!isPrivate) {
            addView(component.getView());
        }
    }

    public void setPlayState(int playState) {
        // Iterates over a copy, so a component may add components from inside its callback without
        // breaking the loop.
        for (IControlComponent component : new ArrayList<>(mControlComponents.keySet())) {
            component.onPlayStateChanged(playState);
        }
        // Removal comes after notification, so private components still see the idle state before
        // they are dropped.
        if (playState == VideoView.STATE_IDLE) {
            Iterator<Map.Entry<IControlComponent, Boolean>> it = mControlComponents.entrySet().iterator();
            while (it.hasNext()) {
                if (it.next().getValue()) {
                    it.remove();
                }
            }
        }
    }
}

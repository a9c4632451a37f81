/*
 * Stand-in for the JS app engine's web view (the engine is a host program that can't be had here).
 * It holds the engine's Activity as its context, and is itself the layout that module views go into.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.widget.RelativeLayout;

public class UZWebView extends RelativeLayout {

    public UZWebView(Activity activity) {
        super(activity);
    }
}

/*
 * Detaches a view from whatever parent holds it; a null view or one with no parent is left alone.
 */
package com.dorrobex.moduleDemo.tiktok;

import android.view.View;
import android.view.ViewGroup;

public class Utils {

    /**
     * 将View从父控件中移除
     */
    public static void removeViewFormParent(View v) {
        if (v == null) return;
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
    }
}

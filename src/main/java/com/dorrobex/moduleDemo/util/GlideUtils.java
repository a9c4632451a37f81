/*
 * Wraps three Glide loads: a centre-cropped image, an avatar loaded without animation, and the
 * bundled red_package raw resource played as a GIF.
 */
package com.dorrobex.moduleDemo.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorrobex.sdk.moduledemo.R;

public class GlideUtils {

    public static void loadImg(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    public static void loadHead(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).dontAnimate().into(imageView);
    }

    /**
     * 领红包的动画
     */
    public static void loadGif(Context context, ImageView imageView) {
        Glide.with(context).load(R.raw.red_package).asGif().into(imageView);
    }
}

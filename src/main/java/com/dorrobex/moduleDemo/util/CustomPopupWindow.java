/*
 * Shows a share sheet built from the share_popwindow layout with three tappable entries. Whichever
 * entry is tapped is reported, together with the video bean given at construction, to an optional
 * OnItemClickListener, and the window then closes.
 */
package com.dorrobex.moduleDemo.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dorrobex.moduleDemo.tiktok.TiktokBean2;
import com.dorrobex.sdk.moduledemo.R;

/**
 * 分享的PopupWindow：微信好友、朋友圈、QQ
 */
public class CustomPopupWindow extends PopupWindow implements View.OnClickListener {
    private final TiktokBean2 bean;
    private OnItemClickListener mListener;

    public CustomPopupWindow(Context context, TiktokBean2 bean) {
        super(context);
        this.bean = bean;
        View popView = LayoutInflater.from(context).inflate(R.layout.share_popwindow, null);
        popView.findViewById(R.id.layout_wx).setOnClickListener(this);
        popView.findViewById(R.id.layout_pyq).setOnClickListener(this);
        popView.findViewById(R.id.layout_qq).setOnClickListener(this);
        setContentView(popView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the window take touches and the back key.
        setFocusable(true);
        setAnimationStyle(R.style.mypopwindow_anim_style);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // The listener receives the tapped view, so it tells the three entries apart by that
            // view's id.
            mListener.setOnItemClick(v, bean);
        }
        // Dismisses after every tap, even when no listener is set.
        dismiss();
    }

    public interface OnItemClickListener {
        void setOnItemClick(View v, TiktokBean2 bean);
    }
}

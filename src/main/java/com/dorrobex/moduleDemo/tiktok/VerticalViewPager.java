/*
 * Turns a horizontal ViewPager into a vertical one without changing its paging logic. Each page is
 * moved to cancel its sideways placement and shifted down instead, and touch coordinates are
 * mapped across before ViewPager sees them.
 */
package com.dorrobex.moduleDemo.tiktok;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖直翻页的ViewPager：向上拖到下一个视频，向下拖回上一个。
 * 页面按竖直方向摆放，触摸事件交换 x、y 后交给 ViewPager 处理。
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Example: position 1, the next page, is moved left by one width, undoing
                // ViewPager's own sideways placement, and down by one height; position 0 is not
                // moved.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
            }
        });
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Scales each axis into the other's range: on a 1080x1920 view, a touch at (540, 480)
        // becomes (270, 960).
        ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swapping a second time restores the original coordinates, since the same event goes on
        // to child views when it is not intercepted.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}

/*
 * Robolectric tests that press the per-video controls of the feed built by ModuleHost. Each test
 * checks what the control sends to the JS side, read back as the host's last JSON event, and the
 * views it changes. The controls covered are like counts and icons, the share popup, the report
 * and shield dialogs, reward versus delete, the red packet claim and its animation, and the back
 * control. Each test builds a fresh host for user 1, where page(0) carries user_id 1 and page(1)
 * user_id 2 in the expected events. The last test checks the click callbacks of Tiktok2Adapter.
 */
package com.dorrobex.moduleDemo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.dorrobex.moduleDemo.api.NetUrlUtils;
import com.dorrobex.moduleDemo.adapter.TiktokAdapter;
import com.dorrobex.moduleDemo.http.HttpClientUtils;
import com.dorrobex.moduleDemo.tiktok.Tiktok2Adapter;
import com.dorrobex.moduleDemo.tiktok.TiktokBean2;
import com.dorrobex.moduleDemo.util.CustomPopupWindow;
import com.dorrobex.sdk.moduledemo.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.dorrobex.moduleDemo.ModuleHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActionsTest {

    /**
     * Compares the serialized text, so the keys, values and their order in toString must all match
     * the expected JSON.
     */
    private static void assertEvent(String expected, ModuleHost host) {
        assertEquals(expected, host.lastEvent().toString());
    }

    /** Taps a button of the latest dialog; the dialog hands the tap on through the main looper. */
    private static void tapDialogButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        // Down at t, up 50 ms later, then a second press 100 ms after that, all at the point (100,
        // 100), so the two taps are close in time and place.
        long[][] taps = {{t, MotionEvent.ACTION_DOWN}, {t + 50, MotionEvent.ACTION_UP}, {t + 150, MotionEvent.ACTION_DOWN}, {t + 200, MotionEvent.ACTION_UP}};
        for (long[] tap : taps) {
            // Each up event carries the down time of its own press, 50 ms earlier, as one gesture
            // needs; for example, the up at t+200 reports a down time of t+150.
            long down = tap[1] == MotionEvent.ACTION_DOWN ? tap[0] : tap[0] - 50;
            view.dispatchTouchEvent(MotionEvent.obtain(down, tap[0], (int) tap[1], 100, 100, 0));
        }
    }

    /**
     * A button tap likes the unliked video (12 to 13, filled icon), and a double tap on the video
     * then unlikes it (back to 12), so both paths toggle the same state.
     */
    @Test
    public void likeByTheButtonAndByADoubleTapFlipsBothWays() throws Exception {
        ModuleHost host = new ModuleHost("1", "token-xiaoming");
        TiktokAdapter.ViewHolder page = host.page(0);
        page.viewLike.performClick();
        assertEquals("13", page.tvLikeNum.getText().toString());
        assertEquals(R.drawable.icon_slike, shadowOf(page.imgIslike.getDrawable()).getCreatedFromResId());
        assertEvent("{\"action\":\"喜欢\",\"id\":1,\"user_id\":1}", host);

        doubleTap(page.mTikTokView);
        assertEquals("12", page.tvLikeNum.getText().toString());
        assertEquals(R.drawable.icon_like, shadowOf(page.imgIslike.getDrawable()).getCreatedFromResId());
        // The double tap also sends an event, making two in all.
        assertEquals(2, host.events().size());
    }

    @Test
    public void avatarReleaseAndGoodsGoToTheJsSide() throws Exception {
        ModuleHost host = new ModuleHost("1", "token-xiaoming");
        host.page(0).viewAvatar.performClick();
        assertEvent("{\"action\":\"头像\",\"id\":1,\"user_id\":1}", host);
        host.page(0).viewRelease.performClick();
        assertEvent("{\"action\":\"发布\",\"id\":1,\"user_id\":1}", host);
        host.page(0).llCommodity.performClick();
        assertEvent("{\"action\":\"商品\",\"id\":1,\"goods_id\":7,\"user_id\":1}", host);
    }

    @Test
    public void shareSendsEachTarget() throws Exception {
        ModuleHost host = new ModuleHost("1", "token-xiaoming");
        int[] items = {R.id.layout_wx, R.id.layout_pyq, R.id.layout_qq};
        String[] types = {"微信好友", "朋友圈", "QQ"};
        for (int i = 0; i < items.length; i++) {
            // The popup is opened again on each pass, since tapping a target closes it.
            host.page(1).viewShare.performClick();
            PopupWindow popup = ModuleHost.latestPopup();
            assertTrue(popup instanceof CustomPopupWindow && popup.isShowing());
            popup.getContentView().findViewById(items[i]).performClick();
            assertFalse(popup.isShowing());
            JSONObject event = host.lastEvent();
            // Joins the fields read back into one line, so each target is checked by a single
            // comparison against video 2's title and the thumbnail address from ModuleHost.media.
            assertEquals("分享 2 " + types[i] + " 山里的早晨 " + ModuleHost.media("thumb.png"), event.getString("action")
                    + " " + event.getInt("id") + " " + event.getString("type") + " " + event.getString("title") + " " + event.getString("img"));
        }
    }

    @Test
    public void reportSendsTheChosenReason() throws Exception {
        ModuleHost host = new ModuleHost("1", "token-xiaoming");
        host.page(1).viewReport.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The report dialog offers four reasons, and the text of the one tapped is sent as jubao.
        assertEquals(4, shadowOf(dialog).getItems().length);
        shadowOf(dialog).clickOnItem(1);
        assertEvent("{\"action\":\"举报\",\"id\":2,\"jubao\":\"暴力或令人反感的内容\",\"user_id\":2}", host);
    }

    @Test
    public void shieldAsksFirst() throws Exception {
        ModuleHost host = new ModuleHost("1", "token-xiaoming");
        host.page(1).viewShield.performClick();
        // Cancelling sends nothing; only the confirmed second attempt sends the shield event.
        tapDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, host.events().size());
        host.page(1).viewShield.performClick();
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEvent("{\"action\":\"屏蔽\",\"id\":2,\"user_id\":2}", host);
    }

    @Test
    public void rewardOnOthersVideosAndDeleteOnTheUsersOwn() throws Exception {
        ModuleHost host = new ModuleHost("1", "token-xiaoming");
        host.page(1).imgReward.performClick();
        assertEvent("{\"action\":\"打赏\",\"id\":2,\"user_id\":2}", host);
        host.page(0).imgReward.performClick();
        assertEvent("{\"action\":\"删除\",\"id\":1,\"user_id\":1}", host);

        // a view built with only a page has no user id: every video is someone else's
        AppVideoView anonymous = new AppVideoView(host.activity, 1);
        // Replaces the content with a second AppVideoView built from a page number alone, whose
        // pager must bind three pages before a holder can be read.
        host.activity.setContentView(anonymous);
        ViewPager pager = anonymous.findViewById(R.id.view_pager);
        idleUntil(() -> pager.getChildCount() == 3);
        ((TiktokAdapter.ViewHolder) pager.getChildAt(0).getTag()).imgReward.performClick();
        assertEquals("打赏", host.lastEvent().getString("action"));
    }

    @Test
    public void redPacketIsClaimedOnce() throws Exception {
        ModuleHost host = new ModuleHost("1", "token-xiaoming");
        ImageView animation = host.view.findViewById(R.id.img_redmoney);
        host.page(1).viewMoney.performClick();
        assertEvent("{\"action\":\"红包\",\"id\":2,\"user_id\":2}", host);
        // The claim result arrives after a request, so the test waits for both the 50-coin toast
        // and the animation appearing.
        idleUntil(() -> "你领取到了50金币".equals(ShadowToast.getTextOfLatestToast()) && animation.getVisibility() == View.VISIBLE);
        // Idling 3000 ms keeps the animation shown, and 600 ms more hides it, which bounds its
        // hide delay between 3000 and 3600 ms of main-looper time.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, animation.getVisibility());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, animation.getVisibility());

        // A second claim on the same video is refused with a toast instead of showing the
        // animation again.
        host.page(1).viewMoney.performClick();
        idleUntil(() -> "红包已经领过了".equals(ShadowToast.getTextOfLatestToast()));
        // Waits 200 ms so that a late showing of the animation would be caught by the check below.
        ModuleHost.idleFor(200);
        assertEquals(View.GONE, animation.getVisibility());
        // the threads that claimed end
        idleUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> Arrays.toString(t.getStackTrace()).contains("HttpClientUtils")));
    }

    @Test
    public void backReleasesThePlayerAndClosesTheView() throws Exception {
        ModuleHost host = new ModuleHost("1", "token-xiaoming");
        host.view.findViewById(R.id.linear_back).performClick();
        // The back control leaves the player idle, removes the module view from the web view and
        // sends a bare 关闭 action.
        assertTrue(host.view.mVideoView.isInIdleState());
        assertEquals(0, host.webView.getChildCount());
        assertEvent("{\"action\":\"关闭\"}", host);
    }

    @Test
    public void tiktok2AdapterRoutesItsClicksToItsListener() throws Exception {
        ModuleHost host = new ModuleHost("1", "token-xiaoming");
        // Fetches the same video list the feed uses, directly through HttpClientUtils, and parses
        // its data array into TiktokBean2 items.
        String reply = HttpClientUtils.doPost(NetUrlUtils.VIDEO_DETAIL, "token-xiaoming", new HashMap<String, Object>());
        List<TiktokBean2> videos = JSON.parseObject(reply).getJSONArray("data").toJavaList(TiktokBean2.class);
        List<String> heard = new ArrayList<>();
        ViewPager pager = new ViewPager(host.activity);
        // Each callback records its name and the video id, or the position for shield, so the
        // order of calls can be compared as one string.
        pager.setAdapter(new Tiktok2Adapter(videos, new Tiktok2Adapter.onAdapterClickListener() {
            public void shieldClick(int position) { heard.add("shield " + position); }
            public void shareClick(TiktokBean2 bean) { heard.add("share " + bean.getId()); }
            public void commentClick(TiktokBean2 bean) { heard.add("comment " + bean.getId()); }
            public void avaClick(TiktokBean2 bean) { heard.add("avatar " + bean.getId()); }
            public void ReportClick(TiktokBean2 bean) { heard.add("report " + bean.getId()); }
        }));
        host.activity.setContentView(pager);
        // Jumps to item 1 without scrolling; with the default offscreen limit of one, the pager
        // then holds items 0 to 2.
        pager.setCurrentItem(1, false);
        idleUntil(() -> pager.getChildCount() == 3);
        Tiktok2Adapter.ViewHolder page = null;
        // Child order need not follow item positions, so the holder is found by its mPosition.
        for (int i = 0; i < pager.getChildCount(); i++) {
            Tiktok2Adapter.ViewHolder holder = (Tiktok2Adapter.ViewHolder) pager.getChildAt(i).getTag();
            if (holder.mPosition == 1) {
                page = holder;
            }
        }
        assertEquals("山里的早晨", page.mTitle.getText().toString());
        page.viewAvatar.performClick();
        page.viewComment.performClick();
        page.viewShare.performClick();
        page.viewReport.performClick();
        page.viewShield.performClick();
        // Shield is missing here: it opens a confirm dialog first, and only the positive button
        // calls shieldClick, with position 1.
        assertEquals("[avatar 2, comment 2, share 2, report 2]", heard.toString());
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("shield 1", heard.get(4));
    }
}

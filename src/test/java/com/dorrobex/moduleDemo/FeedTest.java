/*
 * Robolectric tests of the video feed built by ModuleHost. They cover how the first three videos
 * bind to pages, how swiping moves playback, and how a further page of videos loads near the end.
 * They also cover how PreloadManager caches videos and pauses or resumes around scrolling, and the
 * lifecycle calls from the JS side and the engine. A last test checks that a bad or failed page
 * reply leaves the feed as it was. drag feeds raw touch events to the pager, while other tests set
 * the current item directly.
 */
package com.dorrobex.moduleDemo;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dorrobex.moduleDemo.adapter.TiktokAdapter;
import com.dorrobex.moduleDemo.api.NetUrlUtils;
import com.dorrobex.moduleDemo.tiktok.PreloadManager;
import com.dorrobex.sdk.moduledemo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static com.dorrobex.moduleDemo.ModuleHost.idleFor;
import static com.dorrobex.moduleDemo.ModuleHost.idleUntil;
import static com.dorrobex.moduleDemo.ModuleHost.media;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /**
     * Gives the resource id the drawable was created from, so icons can be compared by id.
     */
    private static int drawableOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Drags a finger down the middle of the pager, from one height to another (fractions of its height). */
    private static void drag(View pager, float from, float to) {
        float x = pager.getWidth() / 2f;
        long start = SystemClock.uptimeMillis();
        // A down at the start fraction, then ten events 20 ms apart, the tenth being the up.
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, from * pager.getHeight(), 0));
        for (int step = 1; step <= 10; step++) {
            // Steps evenly; for example, from 0.8 to 0.2 on a pager 1000 pixels high gives 740,
            // 680 and so on down to 200.
            float y = (from + (to - from) * step / 10) * pager.getHeight();
            pager.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 20, step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, x, y, 0));
        }
    }

    @Test
    public void openingBindsTheFirstPageAndPlaysItemZero() throws Exception {
        ModuleHost host = new ModuleHost("1", "token-xiaoming");
        // The first page of the feed holds three videos.
        assertEquals(3, host.pager.getAdapter().getCount());
        TiktokAdapter.ViewHolder own = host.page(0);
        TiktokAdapter.ViewHolder liked = host.page(1);
        TiktokAdapter.ViewHolder other = host.page(2);
        assertEquals("海边的日落", own.mTitle.getText().toString());
        assertEquals("@小明", own.mTitleName.getText().toString());
        assertEquals("12", own.tvLikeNum.getText().toString());
        assertEquals("3", own.tvCommentNum.getText().toString());
        assertEquals("3", own.tvShareNum.getText().toString());
        assertEquals(R.drawable.icon_like, drawableOf(own.imgIslike));
        assertEquals(R.drawable.icon_slike, drawableOf(liked.imgIslike));
        // the user's own video: delete icon and its times; others: the reward icon
        assertEquals(R.mipmap.delete, drawableOf(own.imgReward));
        assertEquals(View.VISIBLE, own.tvTimes.getVisibility());
        assertEquals("120", own.tvTimes.getText().toString());
        assertEquals(R.mipmap.icon_reward, drawableOf(other.imgReward));
        assertEquals(View.GONE, other.tvTimes.getVisibility());
        // goods only with a name; the red packet only when both flags are true
        assertEquals(View.VISIBLE, own.llCommodity.getVisibility());
        assertEquals("草帽 ￥39.90 已售25", own.tvPtitle.getText() + " " + own.tvPrice.getText() + " " + own.tvSoldNum.getText());
        assertEquals(View.GONE, liked.llCommodity.getVisibility());
        assertEquals(View.GONE, other.llCommodity.getVisibility());
        assertEquals(View.VISIBLE, liked.viewMoney.getVisibility());
        assertEquals(View.GONE, own.viewMoney.getVisibility());
        // item 0 plays in its page, its thumbnail hidden
        assertSame(host.view.mVideoView, own.mPlayerContainer.getChildAt(0));
        assertTrue(host.view.mVideoView.isPlaying());
        assertEquals(View.GONE, own.mThumb.getVisibility());
        assertEquals(View.VISIBLE, liked.mThumb.getVisibility());
    }

    @Test
    public void swipingPlaysTheNextVideoAndLoadsTheNextPageAtTheEnd() throws Exception {
        ModuleHost host = new ModuleHost("1", "token-xiaoming");
        // Dragging upward moves to item 1, and playback follows once its video starts.
        drag(host.pager, 0.8f, 0.2f);
        assertEquals(1, host.pager.getCurrentItem());
        idleUntil(() -> host.view.mVideoView.isPlaying());
        assertSame(host.view.mVideoView, host.page(1).mPlayerContainer.getChildAt(0));
        assertEquals(View.GONE, host.page(1).mThumb.getVisibility());
        assertEquals(View.VISIBLE, host.page(0).mThumb.getVisibility());
        // Lets the pager settle before dragging back down.
        idleFor(500);
        drag(host.pager, 0.2f, 0.8f);
        assertEquals(0, host.pager.getCurrentItem());
        idleUntil(() -> host.page(0).mThumb.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, host.page(1).mThumb.getVisibility());

        // Reaching item 2, the last of three, fetches the next page, which adds two videos to make
        // five.
        host.pager.setCurrentItem(2);
        idleUntil(() -> host.pager.getAdapter().getCount() == 5 && host.page(4) != null);
        assertEquals("做一碗面", host.page(4).mTitle.getText().toString());

        // At item 4 of 5, no further videos arrive within 500 ms, and the shared player moves to
        // that page.
        host.pager.setCurrentItem(4);
        idleFor(500);
        assertEquals(5, host.pager.getAdapter().getCount());
        assertSame(host.view.mVideoView, host.page(4).mPlayerContainer.getChildAt(0));
    }

    @Test
    public void boundVideosArePreloadedAndDraggingPausesPreload() throws Exception {
        ModuleHost host = new ModuleHost("1", "token-xiaoming");
        PreloadManager preload = PreloadManager.getInstance(host.activity);
        String video = media("v2.mp4");
        // getPlayUrl returns the address unchanged until the video is cached, then a local path;
        // the wait ends at that switch.
        idleUntil(() -> !preload.getPlayUrl(video).equals(video));
        // The cached file holds exactly the bytes of the source media.
        assertArrayEquals(Files.readAllBytes(new File("stubs/media/v2.mp4").toPath()),
                Files.readAllBytes(new File(preload.getPlayUrl(video)).toPath()));

        host.pager.setCurrentItem(1, false);
        // A fake drag puts the pager in the dragging state, during which the new tasks below do
        // not start.
        host.pager.beginFakeDrag();
        String behind = media("v4.mp4?behind");
        String ahead = media("v5.mp4?ahead");
        // Positions 0 and 3 around current item 1 give one task behind and one ahead.
        preload.addPreloadTask(behind, 0);
        preload.addPreloadTask(ahead, 3);
        idleFor(300);
        // While dragging, even the task ahead stays uncached.
        assertEquals(ahead, preload.getPlayUrl(ahead));

        // Ending the drag lets the task ahead cache, while the one behind stays uncached.
        host.pager.endFakeDrag();
        idleUntil(() -> !preload.getPlayUrl(ahead).equals(ahead));
        assertEquals(behind, preload.getPlayUrl(behind));
    }

    @Test
    public void resumingAfterAReverseScrollRestartsOnlyTheVideosBehind() throws Exception {
        ModuleHost host = new ModuleHost("1", "token-xiaoming");
        PreloadManager preload = PreloadManager.getInstance(host.activity);
        String before = media("v4.mp4?before");
        String after = media("v5.mp4?after");
        // Pausing and resuming at position 3 with the reverse flag holds the tasks added in
        // between; on resume, position 1 behind is cached and position 5 stays uncached.
        preload.pausePreload(3, true);
        preload.addPreloadTask(before, 1);
        preload.addPreloadTask(after, 5);
        preload.resumePreload(3, true);
        idleUntil(() -> !preload.getPlayUrl(before).equals(before));
        assertEquals(after, preload.getPlayUrl(after));
    }

    @Test
    public void lifecycleFromTheJsSideAndTheEngine() throws Exception {
        ModuleHost host = new ModuleHost("1", "token-xiaoming");
        // pause and resume from the JS side stop and restart playback.
        host.module.jsmethod_pause(host.js);
        assertFalse(host.view.mVideoView.isPlaying());
        host.module.jsmethod_resume(host.js);
        assertTrue(host.view.mVideoView.isPlaying());

        // mIsHome is static, so it is reset first. jsmethod_home pauses and leaves it false while
        // the player is alive. After onClean idles the player and clears mJsCallback, the same
        // call sets it true.
        AppVideoView.mIsHome = false;
        host.module.jsmethod_home(host.js);
        assertFalse(host.view.mVideoView.isPlaying());
        assertFalse(AppVideoView.mIsHome);

        host.module.onClean();
        assertTrue(host.view.mVideoView.isInIdleState());
        assertNull(APIModuleDemo.mJsCallback);
        host.module.jsmethod_home(host.js);
        assertTrue(AppVideoView.mIsHome);
    }

    @Test
    public void aReplyThatIsNotJsonOrAFailedRequestLeavesTheFeed() throws Exception {
        ModuleHost host = new ModuleHost("1", "token-xiaoming");
        String detail = NetUrlUtils.VIDEO_DETAIL;
        try {
            // Points the detail address at an image, so the reply is not JSON; moving to the last
            // item then adds nothing.
            NetUrlUtils.VIDEO_DETAIL = media("thumb.png");
            host.pager.setCurrentItem(2, false);
            idleFor(500);
            assertEquals(3, host.pager.getAdapter().getCount());

            // A path that fails; moving away and back to item 2 retries, and the feed keeps its
            // three videos and their titles.
            NetUrlUtils.VIDEO_DETAIL = detail.replace("video_detail", "missing");
            host.pager.setCurrentItem(1, false);
            host.pager.setCurrentItem(2, false);
            idleFor(500);
            assertEquals(3, host.pager.getAdapter().getCount());
            assertEquals("猫咪午睡", host.page(2).mTitle.getText().toString());
        } finally {
            // Restored because the address is a static field read by other tests.
            NetUrlUtils.VIDEO_DETAIL = detail;
        }
    }
}

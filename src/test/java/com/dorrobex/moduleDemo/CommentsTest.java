/*
 * Robolectric tests of the comment popup opened from a feed page. They cover the first page with
 * replies expanded, the empty state, and loading more by scrolling until the footer reads no more.
 * They also cover sending comments and replies with the count on the page, the avatar and close
 * controls, and the send button coming back after a refused or failed send. The fields host, popup
 * and list are set by openComments, so each test calls it before any helper that reads them.
 */
package com.dorrobex.moduleDemo;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.dorrobex.moduleDemo.api.NetUrlUtils;
import com.dorrobex.moduleDemo.bean.CommentBean;
import com.dorrobex.moduleDemo.util.CommentPopupWindow;
import com.dorrobex.moduleDemo.widget.SExpandableListView;
import com.dorrobex.sdk.moduledemo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.dorrobex.moduleDemo.ModuleHost.idleFor;
import static com.dorrobex.moduleDemo.ModuleHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    private ModuleHost host;
    private CommentPopupWindow popup;
    private SExpandableListView list;

    /** Opens the comments of the video at this position of the feed, and waits for the first page. */
    private void openComments(String token, int position) throws Exception {
        host = new ModuleHost("1", token);
        host.page(position).viewComment.performClick();
        // The popup is the latest one shown, the one opened by the comment click.
        popup = (CommentPopupWindow) ModuleHost.latestPopup();
        list = find(R.id.expandable_listview);
        TextView error = find(R.id.tv_error);
        // Loading is asynchronous; the wait ends with at least one group or with the error text
        // shown, as for a video without comments.
        idleUntil(() -> list.getExpandableListAdapter().getGroupCount() > 0 || error.getVisibility() == View.VISIBLE);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(int id) {
        // Searches only inside the popup's content view; the cast is unchecked, so a wrong type
        // fails at the caller's assignment.
        return (T) popup.getContentView().findViewById(id);
    }

    private CommentBean.ItemsBean comment(int group) {
        // Groups are the top-level comments, and their replies are the children.
        return (CommentBean.ItemsBean) list.getExpandableListAdapter().getGroup(group);
    }

    private void send(String text) {
        ((EditText) find(R.id.et_content)).setText(text);
        find(R.id.btn_send).performClick();
    }

    /** Scrolls the list to its last row, and ends the scroll there. */
    private void scrollToTheEnd() throws Exception {
        // Scrolls one list height at a time until the last row, the footer, is visible.
        idleUntil(() -> {
            list.scrollListBy(list.getHeight());
            return list.getLastVisiblePosition() == list.getCount() - 1;
        });
        // Reports the idle state by hand, so the load-more check in onScrollStateChanged runs with
        // the footer in view.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void openingShowsTheFirstPageWithRepliesExpanded() throws Exception {
        openComments("token-xiaoming", 0);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals("在哪里拍的？", comment(0).getContent());
        assertEquals("谢谢大家", comment(1).getContent());
        // Replies start expanded, so the first reply of group 0 is the second row.
        assertTrue(list.isGroupExpanded(0));
        assertEquals("青岛", comment(0).getReply().get(0).getContent());
        // Waits for layout to create more than two rows before reading them.
        idleUntil(() -> list.getChildCount() > 2);
        assertEquals("小红", ((TextView) list.getChildAt(0).findViewById(R.id.comment_item_userName)).getText().toString());
        assertEquals("青岛", ((TextView) list.getChildAt(1).findViewById(R.id.reply_item_content)).getText().toString());
    }

    @Test
    public void aVideoWithoutCommentsShowsTheEmptyWord() throws Exception {
        // The video at position 2 has no comments, so the list is hidden and the error text shown.
        openComments("token-xiaoming", 2);
        assertEquals(View.VISIBLE, find(R.id.tv_error).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsMoreUntilNoMore() throws Exception {
        openComments("token-xiaoming", 0);
        EditText input = find(R.id.et_content);
        // Text typed before loading more must still be in the input after the next page arrives.
        input.setText("还没写完");
        scrollToTheEnd();
        // The next page adds one comment, for three groups in all.
        idleUntil(() -> list.getExpandableListAdapter().getGroupCount() == 3);
        assertEquals("还没写完", input.getText().toString());
        assertEquals("好美", comment(2).getContent());
        // A second scroll finds nothing further; the last child is the footer, which turns to
        // 没有更多了.
        scrollToTheEnd();
        TextView footer = (TextView) list.getChildAt(list.getChildCount() - 1);
        idleUntil(() -> "没有更多了".contentEquals(footer.getText()));
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());

        // a first page again (after sending) arms loading more
        send("再来一条");
        idleUntil(() -> "再来一条".equals(comment(0).getContent()));
        // The footer text is cleared once the list reloads from its first page.
        assertEquals("", footer.getText().toString());
    }

    @Test
    public void sendingAddsTheCommentAndCountsIt() throws Exception {
        openComments("token-xiaoming", 0);
        // Blank text is refused before any request, with a toast, and the button stays enabled.
        send("  ");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertTrue(find(R.id.btn_send).isEnabled());

        send("拍得真好");
        idleUntil(() -> "拍得真好".equals(comment(0).getContent()));
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
        // The page count goes from 3 to 4, while the reloaded list still shows two groups with the
        // new comment first.
        assertEquals("4", host.page(0).tvCommentNum.getText().toString());
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void tappingACommentRepliesToIt() throws Exception {
        openComments("token-xiaoming", 0);
        idleUntil(() -> list.getChildCount() > 0);
        // Clicking the first group row sets the input hint to a reply to that commenter.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("回复小红", ((EditText) find(R.id.et_content)).getHint().toString());

        send("在青岛");
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The reply joins group 0 as its second child rather than a new group, and the page count
        // stays at 3.
        idleUntil(() -> adapter.getChildrenCount(0) == 2);
        assertEquals("在青岛", comment(0).getReply().get(1).getContent());
        assertEquals("在哪里拍的？", comment(0).getContent());
        assertEquals("3", host.page(0).tvCommentNum.getText().toString());
    }

    @Test
    public void theHeadSendsTheCommenterAndTheCloseControlsClose() throws Exception {
        openComments("token-xiaoming", 0);
        idleUntil(() -> list.getChildCount() > 0);
        // Tapping a commenter's avatar closes the popup and sends 头像 with that commenter's user
        // id.
        list.getChildAt(0).findViewById(R.id.comment_item_logo).performClick();
        assertFalse(popup.isShowing());
        assertEquals("{\"action\":\"头像\",\"user_id\":2}", host.lastEvent().toString());

        host.page(0).viewComment.performClick();
        popup = (CommentPopupWindow) ModuleHost.latestPopup();
        // The popup is opened again for each of the two closing controls, the close button and the
        // top area.
        find(R.id.comment_close).performClick();
        assertFalse(popup.isShowing());

        host.page(0).viewComment.performClick();
        popup = (CommentPopupWindow) ModuleHost.latestPopup();
        find(R.id.top_layout).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void aRefusedOrFailedSendCanBeSentAgain() throws Exception {
        // With an empty token the send is refused: the button is disabled while the request runs
        // and enabled after, and neither the count nor the first comment changes.
        openComments("", 0);
        Button sendButton = find(R.id.btn_send);
        send("匿名评论");
        assertFalse(sendButton.isEnabled());
        idleUntil(sendButton::isEnabled);
        // Waits 300 ms more, so a late update would show in the checks below.
        idleFor(300);
        assertEquals("3", host.page(0).tvCommentNum.getText().toString());
        assertEquals("在哪里拍的？", comment(0).getContent());

        String commentDo = NetUrlUtils.VIDEO_COMMENT_DO;
        try {
            // Points the comment address at another path so the request fails; finally restores
            // it, because the field is static and read by later tests.
            NetUrlUtils.VIDEO_COMMENT_DO = commentDo.replace("video_comment_do", "missing");
            send("发不出去");
            assertFalse(sendButton.isEnabled());
            idleUntil(sendButton::isEnabled);
        } finally {
            NetUrlUtils.VIDEO_COMMENT_DO = commentDo;
        }
    }
}

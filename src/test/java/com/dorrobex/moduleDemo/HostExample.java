package com.dorrobex.moduleDemo;

import com.dorrobex.moduleDemo.adapter.TiktokAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The host example: opens the module as the JS app engine does, for user 小明, and prints what
 * reached the JS side and what the feed shows. Run it with: mvn -B test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void openFeed() throws Exception {
        ModuleHost host = new ModuleHost("1", "token-xiaoming");
        System.out.println("== the feed, opened from the JS side");
        // Positions past the pages the pager keeps attached give null from page() and print
        // nothing.
        for (int position = 0; position < host.pager.getAdapter().getCount(); position++) {
            TiktokAdapter.ViewHolder page = host.page(position);
            if (page != null) {
                // Only the current item is marked, and only while its video view reports playing.
                System.out.println(position + ": " + page.mTitle.getText() + "  " + page.mTitleName.getText()
                        + "  likes " + page.tvLikeNum.getText() + ", comments " + page.tvCommentNum.getText()
                        + (position == host.pager.getCurrentItem() && host.view.mVideoView.isPlaying() ? "  <- playing" : ""));
            }
        }
        // Results are listed in the order success() received them.
        System.out.println("== reached the JS side: " + host.events());
    }
}

/*
 * Turns an ExpandableListView into a list that loads more when scrolled to the bottom. A centred
 * TextView footer shows either the loading text or the no-more text, and the view listens to its
 * own scroll state. When a scroll comes to rest with the last row in sight, it marks itself
 * loading and calls the listener's onLoadMore. The loading flag is cleared by an adapter data
 * change, loadMoreComp or setOne, so a second request cannot start while one is pending. setNoMore
 * blocks further requests until it is cleared.
 */
package com.dorrobex.moduleDemo.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

/**
 * 滑到底部时加载更多的 ExpandableListView；底部的文字显示加载中或没有更多
 */
public class SExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {
    /**
     * Added once in the constructor as a non-selectable footer, so it is always the last position
     * counted by getCount; its text is the only loading indicator.
     */
    private final TextView mFooterView;
    private LoadingListener mLoadingListener;
    private boolean loadingMoreEnabled = true;
    private boolean pullRefreshEnabled = true;
    /**
     * True from just before onLoadMore is called until loadMoreComp, setOne or an adapter change
     * clears it; while true, further scroll stops start no request.
     */
    private boolean isLoadingData = false;
    private boolean isNoMore = false;

    public SExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(0, 20, 0, 20);
        // Adding the footer before any adapter means the footer row itself must come into view to
        // satisfy the bottom check in onScrollStateChanged.
        addFooterView(mFooterView, null, false);
        setOnScrollListener(this);
        // Both flags start false, so the footer starts with empty text.
        updateFooter();
    }

    /**
     * 有新的数据时，本次加载结束
     */
    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Any notifyDataSetChanged from the adapter ends the pending load. A new observer is added
        // on every call, and the adapter must not be null here.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                loadMoreComp();
            }
        });
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setmLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void loadMoreComp() {
        isLoadingData = false;
        updateFooter();
    }

    public void setNoMore(boolean noMore) {
        isNoMore = noMore;
        updateFooter();
    }

    /**
     * 列表只有这一页时为 true；为 false 时重新可以加载更多
     */
    public void setOne(boolean one) {
        // Clears loading first, so the footer update inside setNoMore shows either the no-more
        // text or nothing, never the loading text.
        isLoadingData = false;
        setNoMore(one);
    }

    private void updateFooter() {
        // No-more takes priority over loading: with both flags set, the footer reads 没有更多了.
        mFooterView.setText(isNoMore ? "没有更多了" : isLoadingData ? "加载中..." : "");
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Needs an idle scroll state, a listener, loading enabled, no pending load, not at the
        // end, and the footer in view. For example, 5 rows plus the footer give a count of 6, so
        // position 5 must be visible.
        if (scrollState == SCROLL_STATE_IDLE && mLoadingListener != null && loadingMoreEnabled
                && !isLoadingData && !isNoMore && getLastVisiblePosition() >= getCount() - 1) {
            // The flag is set before the callback, so a listener that finishes synchronously can
            // clear it again inside onLoadMore.
            isLoadingData = true;
            updateFooter();
            mLoadingListener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }
}

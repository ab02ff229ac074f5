/*
 * Turns list scroll callbacks into onScrollUp and onScrollDown calls. If the first visible row is
 * unchanged, it compares that row's top pixel offset with the last one and fires only when the
 * change exceeds threshold. If the first row changes, it fires at once by comparing indices.
 * setListView must be called for offsets to be read; without it every offset is 0.
 */
package com.zensavel.mobile.operator.utils;

import android.widget.AbsListView;

public abstract class ScrollListener implements AbsListView.OnScrollListener {

    private AbsListView listView;

    private int threshold;
    private int lastFirstVisibleItem;
    private int lastOffset;

    abstract void onScrollUp();

    abstract void onScrollDown();

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Ignoring scroll state
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // An empty list fires nothing and keeps the last state.
        if (totalItemCount == 0) {
            return;
        }

        if (isSameFirstItem(firstVisibleItem)) {
            int newOffset = getFirstChildTop();
            // With threshold 10, lastOffset 0 and newOffset -15, the difference 15 > 10 and 0 >
            // -15, so onScrollDown fires. lastOffset is updated even below the threshold, so
            // repeated small steps each under it never fire.
            boolean hasScrolledThreshold = Math.abs(lastOffset - newOffset) > threshold;
            if (hasScrolledThreshold) {
                if (lastOffset > newOffset) {
                    onScrollDown();
                } else {
                    onScrollUp();
                }
            }
            lastOffset = newOffset;
        } else {
            // A larger first index, such as 3 after 2, means the list moved down; the offset is
            // re-read so the next same-row comparison starts from the new row.
            if (firstVisibleItem > lastFirstVisibleItem) {
                onScrollDown();
            } else {
                onScrollUp();
            }
            lastOffset = getFirstChildTop();
            lastFirstVisibleItem = firstVisibleItem;
        }
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void setListView(AbsListView listView) {
        this.listView = listView;
    }

    private boolean isSameFirstItem(int firstVisibleItem) {
        return firstVisibleItem == lastFirstVisibleItem;
    }

    private int getFirstChildTop() {
        return listView == null || listView.getChildAt(0) == null ? 0 :
                listView.getChildAt(0).getTop();
    }

    public interface ScrollDirectionCallback {
        void onScrollUp();

        void onScrollDown();
    }
}

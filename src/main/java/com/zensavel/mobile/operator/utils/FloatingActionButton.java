package com.zensavel.mobile.operator.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.app.mayuriTravels.R;

/**
 * The library's floating action button, which draws itself and shows or hides with an animation,
 * driven by the app's ScrollListener: each scroll of the list is handed to the callback, which
 * decides what the button does.
 */
public class FloatingActionButton extends com.melnykov.fab.FloatingActionButton {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the list view's scroll listener. Offset changes within the library's scroll
     * threshold are not reported.
     */
    public void attachToListView(ListView listView, final ScrollListener.ScrollDirectionCallback callback) {
        ScrollListener scrollListener = new ScrollListener() {
            @Override
            void onScrollUp() {
                callback.onScrollUp();
            }

            @Override
            void onScrollDown() {
                callback.onScrollDown();
            }
        };
        scrollListener.setListView(listView);
        // The threshold is in pixels, read from a dimen, so it scales with screen density.
        scrollListener.setThreshold(getResources().getDimensionPixelOffset(R.dimen.fab_scroll_threshold));
        // A list view holds a single scroll listener: any listener set earlier is dropped, and a
        // later setOnScrollListener call stops the button from following the list.
        listView.setOnScrollListener(scrollListener);
    }
}

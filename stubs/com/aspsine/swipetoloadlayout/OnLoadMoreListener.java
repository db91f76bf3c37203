/*
 * Stand-in for SwipeToLoadLayout's com.aspsine.swipetoloadlayout.OnLoadMoreListener (the library is
 * not served by Maven Central): told when a push-to-load-more starts.
 */
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}

/*
 * Stand-in for SwipeToLoadLayout's com.aspsine.swipetoloadlayout.OnRefreshListener (the library is
 * not served by Maven Central): told when a pull-to-refresh starts.
 */
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}

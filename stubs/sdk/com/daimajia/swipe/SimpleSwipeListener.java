// Stand-in for the daimajia AndroidSwipeLayout library (com.daimajia.swipe.SimpleSwipeListener):
// a SwipeLayout.SwipeListener that does nothing, to override the callbacks wanted.
package com.daimajia.swipe;

public class SimpleSwipeListener implements SwipeLayout.SwipeListener {

    @Override
    public void onOpen(SwipeLayout layout) {
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }
}

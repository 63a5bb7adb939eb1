/*
 * Turns raw touches on a RecyclerView into item click and long-click callbacks that carry the
 * adapter position of the touched child. onInterceptTouchEvent feeds each event over a child into
 * a GestureDetector. A completed tap is reported and consumed there, while a long press is
 * reported from the detector's own callback.
 */
package com.lantenex.wordsearch.progress;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports taps and long presses on RecyclerView items
 */
public class LevelTouchListener implements RecyclerView.OnItemTouchListener {
    GestureDetector gestureDetector;
    private OnItemClickListener listener;

    public LevelTouchListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes gestureDetector.onTouchEvent return true for the lifting
                // event of a single tap, which is what triggers onItemClick in
                // onInterceptTouchEvent.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The position is RecyclerView.NO_POSITION when the child has no adapter position
                // at that moment, for example while items are being laid out again.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && LevelTouchListener.this.listener != null) {
                    LevelTouchListener.this.listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // The detector sees an event only when a child lies under it and a listener is set,
        // because the && chain stops early otherwise. As a result, gestures that start outside any
        // item are not tracked.
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(child, rv.getChildAdapterPosition(child));
            // Returning true intercepts the gesture, so the RecyclerView does not also handle the
            // tap.
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {}
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}

    public interface OnItemClickListener {
        void onItemClick(View view, int level);
        void onItemLongClick(View view, int level);
    }
}

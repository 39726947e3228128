// Stand-in for AndroidSwipeLayout's SwipeLayout: a FrameLayout whose surface (last child) slides left to show the bottom view (first child).
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);
    }

    public interface DoubleClickListener {
        void onDoubleClick(SwipeLayout layout, boolean surface);
    }

    private final List<SwipeListener> swipeListeners = new ArrayList<>();

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getChildAt(0).setVisibility(INVISIBLE);
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    // The stand-in detects no double taps.
    public void setOnDoubleClickListener(DoubleClickListener listener) {
    }

    /**
     * The smooth flag is ignored, so the surface jumps to its open place at once, where the
     * library animates it.
     */
    public void open(boolean smooth) {
        View bottom = getChildAt(0);
        bottom.setVisibility(VISIBLE);
        getChildAt(getChildCount() - 1).setTranslationX(-bottom.getWidth());
        for (SwipeListener listener : swipeListeners) {
            listener.onOpen(this);
        }
    }
}

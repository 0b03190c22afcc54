/*
 * Draws a thin track and a handle on a vertical bar and ties them to a RecyclerView in both
 * directions through one shared fraction. setRecyclerView must be called first: it keeps the list
 * and adds a scroll listener that turns the list's offset into the fraction and redraws.
 * onTouchEvent works the other way, setting the fraction from the touch's height and scrolling the
 * list so its top row's position matches. onDraw places the handle from the same fraction.
 */
package com.obtatia.music.player.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obtatia.music.player.R;

/**
 * A vertical bar beside a list: dragging along it scrolls the list to the same fraction, and its
 * handle follows the list's scroll.
 */
public class FastScroller extends View {

    private final Paint track = new Paint();
    private final Paint handle = new Paint();
    private RecyclerView recyclerView;
    /** Where the list stands, 0 (top) to 1 (bottom). */
    private float fraction;

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setColor(0x40FFFFFF);
        handle.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView list, int dx, int dy) {
                // The distance the list can scroll; it is zero or less when everything fits, and
                // the fraction is then held at 0 so the handle rests at the top.
                int range = list.computeVerticalScrollRange() - list.computeVerticalScrollExtent();
                fraction = range > 0 ? (float) list.computeVerticalScrollOffset() / range : 0;
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        // The handle is twice as tall as the bar is wide, but never taller than the bar: on a bar
        // 10 pixels wide and 300 high it is 20 high, and at fraction 1 its top sits at 280.
        float handleHeight = Math.min(getHeight(), width * 2);
        float top = fraction * (getHeight() - handleHeight);
        canvas.drawRect(width / 3, 0, width * 2 / 3, getHeight(), track);
        canvas.drawRect(0, top, width, top + handleHeight, handle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (recyclerView == null || recyclerView.getAdapter() == null
                || (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE)) {
            return super.onTouchEvent(event);
        }
        // Stops ancestor views from intercepting the rest of the gesture while the bar is dragged.
        getParent().requestDisallowInterceptTouchEvent(true);
        // Clamped to 0..1 because a drag can go past either end of the bar; the cast below also
        // requires the list to use a LinearLayoutManager.
        fraction = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
        // The rows that do not fit on screen, so the top row's position stands at the fraction.
        int hidden = Math.max(0, recyclerView.getAdapter().getItemCount() - recyclerView.getChildCount());
        ((LinearLayoutManager) recyclerView.getLayoutManager())
                .scrollToPositionWithOffset(Math.round(fraction * hidden), 0);
        invalidate();
        return true;
    }
}

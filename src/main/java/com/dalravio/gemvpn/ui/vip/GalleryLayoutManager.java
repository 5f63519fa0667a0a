package com.dalravio.gemvpn.ui.vip;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Carousel layout: items sit side by side along the orientation, the selected one centred. The
 * list can not scroll past the first or last item's centre, and a LinearSnapHelper settles the
 * item nearest the centre there. When scrolling stops, the centred item is reported as selected.
 */
public class GalleryLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    /**
     * Called for every child after each layout and scroll. fraction is the signed distance of the
     * child's centre from the list's centre in child sizes: 0 centred, -1 one item before, 1 one
     * item after.
     */
    public interface ItemTransformer {
        void transformItem(GalleryLayoutManager layoutManager, View item, float fraction);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(RecyclerView recyclerView, View item, int position);
    }

    private final int mOrientation;
    private final OrientationHelper mHelper;
    private final LinearSnapHelper mSnapHelper = new LinearSnapHelper();

    private RecyclerView mRecyclerView;
    private int mInitialPosition = 0;
    private int mPendingPosition = RecyclerView.NO_POSITION;
    private int mSelectedPosition = RecyclerView.NO_POSITION;

    private ItemTransformer mItemTransformer;
    private OnItemSelectedListener mOnItemSelectedListener;

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // The snap helper may already have started settling; only a list at rest reports.
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                dispatchSelectedItem();
            }
        }
    };

    public GalleryLayoutManager(int orientation) {
        mOrientation = orientation;
        mHelper = OrientationHelper.createOrientationHelper(this, orientation);
    }

    /**
     * Installs this layout manager, the centre snapping and the selection reporting on the list.
     * selectedPosition is centred at the first layout.
     */
    public void attach(RecyclerView recyclerView, int selectedPosition) {
        mRecyclerView = recyclerView;
        mInitialPosition = Math.max(0, selectedPosition);
        recyclerView.setLayoutManager(this);
        mSnapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(mScrollListener);
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setItemTransformer(ItemTransformer itemTransformer) {
        mItemTransformer = itemTransformer;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            return new LayoutParams((ViewGroup.MarginLayoutParams) lp);
        }
        return new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == RecyclerView.HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == RecyclerView.VERTICAL;
    }

    /**
     * Lays out around an anchor: a position asked for by scrollToPosition, else the child now
     * nearest the centre (kept where it is), else the initial position. A newly chosen anchor is
     * centred.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int itemCount = state.getItemCount();
        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler);
            mSelectedPosition = RecyclerView.NO_POSITION;
            return;
        }

        int anchorPosition;
        int anchorStart = 0;
        boolean centred = true;
        View centreView = findCentreView();
        if (mPendingPosition != RecyclerView.NO_POSITION) {
            anchorPosition = mPendingPosition;
        } else if (centreView != null) {
            anchorPosition = getPosition(centreView);
            anchorStart = mHelper.getDecoratedStart(centreView);
            centred = false;
        } else {
            anchorPosition = mInitialPosition;
        }
        mPendingPosition = RecyclerView.NO_POSITION;
        if (anchorPosition < 0 || anchorPosition >= itemCount) {
            anchorPosition = Math.max(0, Math.min(anchorPosition, itemCount - 1));
            centred = true;
        }

        detachAndScrapAttachedViews(recycler);

        View anchor = recycler.getViewForPosition(anchorPosition);
        addView(anchor);
        measureChildWithMargins(anchor, 0, 0);
        if (centred) {
            anchorStart = getCentre() - mHelper.getDecoratedMeasurement(anchor) / 2;
        }
        layoutChild(anchor, anchorStart);
        fillTowardsStart(recycler, itemCount, 0);
        fillTowardsEnd(recycler, itemCount, 0);

        // A kept offset may no longer fit, e.g. after items were removed: pull the first or last
        // item back to the centre.
        int correction = 0;
        View first = getChildAt(0);
        View last = getChildAt(getChildCount() - 1);
        if (getPosition(first) == 0 && getChildCentre(first) > getCentre()) {
            correction = getCentre() - getChildCentre(first);
        } else if (getPosition(last) == itemCount - 1 && getChildCentre(last) < getCentre()) {
            correction = getCentre() - getChildCentre(last);
        }
        if (correction != 0) {
            mHelper.offsetChildren(correction);
            fillTowardsStart(recycler, itemCount, 0);
            fillTowardsEnd(recycler, itemCount, 0);
            recycleOutOfBounds(recycler);
        }

        transformChildren();
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // Reports the initial item, and the new one after scrollToPosition or a data change.
        if (mRecyclerView != null && mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            dispatchSelectedItem();
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler, state);
    }

    @Override
    public void scrollToPosition(int position) {
        mPendingPosition = position;
        requestLayout();
    }

    /**
     * Scrolls until the item at position is centred.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        if (getChildCount() == 0) {
            return null;
        }
        int direction = targetPosition < getPosition(getChildAt(0)) ? -1 : 1;
        if (mOrientation == RecyclerView.HORIZONTAL) {
            return new PointF(direction, 0);
        }
        return new PointF(0, direction);
    }

    /**
     * Moves the children by delta, adding items that come into view first. The scroll stops when
     * the first or last item's centre reaches the list's centre.
     */
    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || delta == 0) {
            return 0;
        }

        int itemCount = state.getItemCount();
        int scrolled = delta;
        if (delta > 0) {
            fillTowardsEnd(recycler, itemCount, delta);
            View last = getChildAt(getChildCount() - 1);
            if (getPosition(last) == itemCount - 1) {
                scrolled = Math.min(delta, Math.max(0, getChildCentre(last) - getCentre()));
            }
        } else {
            fillTowardsStart(recycler, itemCount, -delta);
            View first = getChildAt(0);
            if (getPosition(first) == 0) {
                scrolled = Math.max(delta, Math.min(0, getChildCentre(first) - getCentre()));
            }
        }

        mHelper.offsetChildren(-scrolled);
        recycleOutOfBounds(recycler);
        transformChildren();
        return scrolled;
    }

    /**
     * Adds items after the last child until the end edge plus extra is covered.
     */
    private void fillTowardsEnd(RecyclerView.Recycler recycler, int itemCount, int extra) {
        View last = getChildAt(getChildCount() - 1);
        int position = getPosition(last) + 1;
        int start = mHelper.getDecoratedEnd(last);
        int limit = mHelper.getEndAfterPadding() + extra;
        while (start < limit && position < itemCount) {
            View child = recycler.getViewForPosition(position);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            layoutChild(child, start);
            start += mHelper.getDecoratedMeasurement(child);
            position++;
        }
    }

    /**
     * Adds items before the first child until the start edge minus extra is covered.
     */
    private void fillTowardsStart(RecyclerView.Recycler recycler, int itemCount, int extra) {
        View first = getChildAt(0);
        int position = getPosition(first) - 1;
        int end = mHelper.getDecoratedStart(first);
        int limit = mHelper.getStartAfterPadding() - extra;
        while (end > limit && position >= 0) {
            View child = recycler.getViewForPosition(position);
            addView(child, 0);
            measureChildWithMargins(child, 0, 0);
            int size = mHelper.getDecoratedMeasurement(child);
            layoutChild(child, end - size);
            end -= size;
            position--;
        }
    }

    private void recycleOutOfBounds(RecyclerView.Recycler recycler) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (mHelper.getDecoratedEnd(child) <= mHelper.getStartAfterPadding()
                    || mHelper.getDecoratedStart(child) >= mHelper.getEndAfterPadding()) {
                removeAndRecycleView(child, recycler);
            }
        }
    }

    /**
     * Places a measured child with its start at start along the orientation, centred across it.
     */
    private void layoutChild(View child, int start) {
        int size = mHelper.getDecoratedMeasurement(child);
        int otherSize = mHelper.getDecoratedMeasurementInOther(child);
        if (mOrientation == RecyclerView.HORIZONTAL) {
            int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - otherSize) / 2;
            layoutDecoratedWithMargins(child, start, top, start + size, top + otherSize);
        } else {
            int left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - otherSize) / 2;
            layoutDecoratedWithMargins(child, left, start, left + otherSize, start + size);
        }
    }

    private void transformChildren() {
        if (mItemTransformer == null) {
            return;
        }
        float centre = getCentre();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int size = mHelper.getDecoratedMeasurement(child);
            if (size == 0) {
                continue;
            }
            float fraction = (getChildCentre(child) - centre) / size;
            mItemTransformer.transformItem(this, child, fraction);
        }
    }

    /**
     * Tells the listener about the child nearest the centre when it differs from the last one
     * reported.
     */
    private void dispatchSelectedItem() {
        View centreView = findCentreView();
        if (centreView == null) {
            return;
        }
        int position = getPosition(centreView);
        if (position == mSelectedPosition) {
            return;
        }
        mSelectedPosition = position;
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(mRecyclerView, centreView, position);
        }
    }

    private View findCentreView() {
        View centreView = null;
        int minDistance = Integer.MAX_VALUE;
        int centre = getCentre();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs(getChildCentre(child) - centre);
            if (distance < minDistance) {
                minDistance = distance;
                centreView = child;
            }
        }
        return centreView;
    }

    // Same integer centres as LinearSnapHelper uses, so a snapped item counts as exactly centred.
    private int getCentre() {
        return mHelper.getStartAfterPadding() + mHelper.getTotalSpace() / 2;
    }

    private int getChildCentre(View child) {
        return mHelper.getDecoratedStart(child) + mHelper.getDecoratedMeasurement(child) / 2;
    }

    /**
     * Layout params of the carousel's item views.
     */
    public static class LayoutParams extends RecyclerView.LayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}

/*
 * Lays out every adapter item as a child on each layout pass, placed side by side from x = 0 and
 * shifted left by mOffsetX. A GestureDetector watches all touches: drags call scrollRow, which
 * moves the children and keeps mOffsetX within 0..mMaxOffsetX, and taps find the child under the
 * finger. Layout recomputes mMaxOffsetX from the total width of the row. The adapter's data
 * observer, setAdapter and data changes all end in requestLayout, so the row is rebuilt from the
 * adapter each time.
 */
package com.alvobex.cloudphone.View;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向的 ListView: lays the adapter's views out left to right, each at its own width and the full
 * height (wrap_content takes the first item's height). A sideways drag scrolls the row and a tap
 * reports the item through the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * How far the row is scrolled to the left, and the most it can be, in pixels.
     */
    private int mOffsetX;
    private int mMaxOffsetX;
    /**
     * The views of the last layout, handed back to the adapter as convertViews.
     */
    private final List<View> mViews = new ArrayList<>();
    private final GestureDetector mGesture;
    /**
     * Any change to the adapter's data, or its invalidation, only asks for a new layout, where
     * onLayout rebuilds every child.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, so adding it scrolls the row
                // further left; scrollRow clamps the result.
                scrollRow(mOffsetX + (int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The child index matches the adapter position, because onLayout adds the children
                // in adapter order. Child edges already include the scroll shift, so the raw touch
                // x can be compared directly.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, mAdapter.getItemId(i));
                        break;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataObserver);
        }
        // A new adapter starts unscrolled, and the old views are dropped so they are not handed to
        // it as convertViews.
        mOffsetX = 0;
        mViews.clear();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Scrolls the row to that offset, kept within 0..mMaxOffsetX, by moving the children.
     */
    private void scrollRow(int offset) {
        offset = Math.max(0, Math.min(mMaxOffsetX, offset));
        for (int i = 0; i < getChildCount(); i++) {
            // For example, going from offset 0 to 30 shifts each child 30 px to the left.
            getChildAt(i).offsetLeftAndRight(mOffsetX - offset);
        }
        mOffsetX = offset;
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // Children see the event first, then the detector sees every event, including ones a child
        // consumed; onDown returning true keeps the gesture stream coming to it.
        return mGesture.onTouchEvent(ev) || handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // An exact height is kept; otherwise the height is the first item's unconstrained height,
        // capped by an AT_MOST limit through resolveSize.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
            View child = mAdapter.getView(0, mViews.isEmpty() ? null : mViews.get(0), this);
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(unspecified, unspecified);
            setMeasuredDimension(getMeasuredWidth(), resolveSize(child.getMeasuredHeight(), heightMeasureSpec));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout detaches all children and asks the adapter for each position again, passing
        // the view that held that position last time.
        removeAllViewsInLayout();
        if (mAdapter == null) {
            return;
        }
        List<View> old = new ArrayList<>(mViews);
        mViews.clear();
        int height = bottom - top, x = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View child = mAdapter.getView(i, i < old.size() ? old.get(i) : null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
            // Only a positive fixed width is measured exactly; wrap_content and match_parent
            // widths are measured unconstrained, and the height is always the row's.
            child.measure(params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(x - mOffsetX, 0, x - mOffsetX + child.getMeasuredWidth(), height);
            x += child.getMeasuredWidth();
            mViews.add(child);
        }
        // A shorter row after a data change may leave the offset past its end.
        mMaxOffsetX = Math.max(0, x - (right - left));
        // Moving from the current offset to itself shifts nothing; only a clamped offset moves the
        // children.
        scrollRow(mOffsetX);
    }
}

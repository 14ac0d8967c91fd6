package com.welnotix.casesimulator.wheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.welnotix.casesimulator.wheel.adapter.AbstractWheelAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Horizontal reel. It shows the adapter's item views side by side and the current item sits under
 * a thin vertical mark in the middle. Item size comes from the item views' layout params.
 */
public class WheelView extends ViewGroup {

    private AbstractWheelAdapter viewAdapter;
    private boolean isCyclic = false;

    /**
     * Scroll position in items, not wrapped. The item at Math.round(position) is under the mark.
     */
    private float position = 0;
    private ValueAnimator animator;

    /** Unwrapped index of the first child. The children show consecutive items. */
    private int firstItem = 0;
    private final LinkedList<View> recycledViews = new LinkedList<>();

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    private final Paint markPaint = new Paint();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markPaint.setColor(Color.YELLOW);
        markPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(AbstractWheelAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        removeAllViews();
        recycledViews.clear();
        requestLayout();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        requestLayout();
    }

    /**
     * Index of the item under the mark. On a cyclic wheel it wraps to the adapter's range.
     */
    public int getCurrentItem() {
        return wrap(Math.round(position));
    }

    /**
     * Moves the wheel itemsToScroll items on over time milliseconds, slowing down to a stop with
     * the target item under the mark. A scroll still running is ended first.
     */
    public void scroll(int itemsToScroll, int time) {
        if (animator != null && animator.isStarted()) {
            animator.end();
        }
        int target = Math.round(position) + itemsToScroll;
        if (!isCyclic) {
            target = Math.max(0, Math.min(target, getItemsCount() - 1));
        }
        final float end = target;

        animator = ValueAnimator.ofFloat(position, end);
        animator.setDuration(time);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPosition((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setPosition(end);
                for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                    listener.onScrollingFinished(WheelView.this);
                }
            }
        });

        for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
            listener.onScrollingStarted(this);
        }
        animator.start();
    }

    /**
     * Moves to newPosition and tells the changing listeners about every item that passes the mark.
     */
    private void setPosition(float newPosition) {
        int item = Math.round(position);
        int newItem = Math.round(newPosition);
        position = newPosition;
        while (item != newItem) {
            int oldValue = wrap(item);
            item += newItem > item ? 1 : -1;
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, oldValue, wrap(item));
            }
        }
        layoutItems();
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private int wrap(int index) {
        int count = getItemsCount();
        if (!isCyclic || count == 0) {
            return index;
        }
        return ((index % count) + count) % count;
    }

    /**
     * Layout params of the item views, taken from a shown item or from a fresh one.
     */
    private ViewGroup.LayoutParams getItemParams() {
        if (getChildCount() > 0) {
            return getChildAt(0).getLayoutParams();
        }
        if (getItemsCount() == 0) {
            return null;
        }
        View sample = viewAdapter.getItem(getCurrentItem(), recycledViews.poll(), this);
        recycledViews.addFirst(sample);
        return sample.getLayoutParams();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams params = getItemParams();
        int height = params == null ? 0 : Math.max(params.height, 0);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutItems();
    }

    /**
     * Shows the items that fit in the width around the current position. Items that leave the
     * range give their views back for reuse and only the items that come in are bound.
     */
    private void layoutItems() {
        int count = getItemsCount();
        int width = getWidth();
        if (count == 0 || width == 0) {
            return;
        }
        ViewGroup.LayoutParams params = getItemParams();
        int itemWidth = params.width > 0 ? params.width : width;
        int itemHeight = params.height > 0 ? params.height : getHeight();
        float centre = width / 2f;

        // Item i has its centre at centre + (i - position) * itemWidth. The first item is the one
        // whose right edge is past 0.
        int first = (int) Math.floor(position - centre / itemWidth - 0.5f) + 1;
        int last = first + (int) Math.ceil((float) width / itemWidth);
        if (!isCyclic) {
            first = Math.max(first, 0);
            last = Math.min(last, count - 1);
        }

        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (firstItem + i < first || firstItem + i > last) {
                recycledViews.add(getChildAt(i));
                removeViewsInLayout(i, 1);
            }
        }
        if (getChildCount() == 0 || firstItem < first) {
            firstItem = first;
        }
        for (int i = firstItem - 1; i >= first; i--) {
            addItem(i, 0);
        }
        for (int i = firstItem + getChildCount(); i <= last; i++) {
            addItem(i, -1);
        }
        firstItem = first;

        int top = (getHeight() - itemHeight) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            item.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            int left = Math.round(centre + (firstItem + i - position - 0.5f) * itemWidth);
            item.layout(left, top, left + itemWidth, top + itemHeight);
        }
    }

    private void addItem(int index, int childIndex) {
        View item = viewAdapter.getItem(wrap(index), recycledViews.poll(), this);
        addViewInLayout(item, childIndex, item.getLayoutParams(), true);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float centre = getWidth() / 2f;
        canvas.drawLine(centre, 0, centre, getHeight(), markPaint);
    }
}

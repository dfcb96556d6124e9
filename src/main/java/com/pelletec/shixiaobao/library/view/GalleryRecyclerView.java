/*
 * A RecyclerView that acts as a gallery: a LinearLayoutManager lays items out horizontally or
 * vertically, and when scrolling stops, the child whose center is nearest the view's center is
 * smooth-scrolled to that center and reported as selected. LayoutMetrics reduces each distance to
 * the scroll axis for the current orientation. On every scroll step, children can be scaled and
 * faded by their distance from the center. In horizontal mode, the first and last items get
 * margins of half the view width so they can reach the center. Touch handling snaps to a tapped
 * off-center child and flags flings so the next idle state snaps.
 */
package com.pelletec.shixiaobao.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class GalleryRecyclerView extends RecyclerView {

    /**
     * Written only in notifySelected, so it holds the position last reported when scrolling went
     * idle.
     */
    private int currentPosition;

    public interface OnViewSelectedListener {
        void onViewSelected(View view, int position);
    }

    private static class LayoutMetrics {
        private Orientation orientation;

        public LayoutMetrics(Orientation orientation) {
            this.orientation = orientation;
        }

        public int getSize(View view) {
            return (orientation == Orientation.VERTICAL) ? view.getHeight() : view.getWidth();
        }

        public float getStart(View view) {
            return (orientation == Orientation.VERTICAL) ? view.getY() : view.getX();
        }

        public float getCenter(View view) {
            // Integer halving: a 101 px wide child has its center 50 px past its start.
            return getStart(view) + (getSize(view) / 2);
        }
    }

    public interface OnTouchDownListener {
        void onTouchDown();
    }

    /**
     * Each constant carries the LinearLayoutManager orientation value passed to its constructor.
     */
    public enum Orientation {

        HORIZONTAL(LinearLayoutManager.HORIZONTAL),
        VERTICAL(LinearLayoutManager.VERTICAL);

        int value;

        Orientation(int value) {
            this.value = value;
        }

        public int intValue() {
            return value;
        }

    }

    /**
     * pendingSnap forces a snap when scrolling next goes idle. It is set when a drag starts
     * outside a fling, or by quick touches during a drag.
     */
    private boolean pendingSnap = false;
    /**
     * Set once scrolling settles, such as after a fling release. While it is true, a new drag does
     * not set pendingSnap.
     */
    private boolean userDragging = false;
    /**
     * Mirrors the latest state seen by the scroll listener, for use by attach and touch handling.
     */
    private int scrollState = SCROLL_STATE_IDLE;
    private long lastTouchTime = 0;
    private Handler mHandler = new Handler();

    private LayoutMetrics layoutMetrics;
    private LinearLayoutManager layoutManager;
    private OnViewSelectedListener viewSelectedListener;
    /**
     * Makes the attach-time centering in onChildAttachedToWindow happen only once.
     */
    private boolean initialCentered;
    private boolean canScale = false;
    private boolean canAlpha = false;
    private OnTouchDownListener touchDownListener;

    private Orientation orientation = Orientation.HORIZONTAL;

    /**
     * Used as the amount subtracted per unit of scale factor. The defaults apply as-is, but the
     * setters store 1 minus their argument.
     */
    private float baseScale = 0.7f;
    private float baseAlpha = 0.7f;

    public GalleryRecyclerView(Context context) {
        this(context, null);
    }

    public GalleryRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * The shorter constructors delegate here, so init runs once and the layout manager and metrics
     * exist before any other call.
     */
    public GalleryRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setHasFixedSize(true);
        setOrientation(orientation);
        setupListeners();
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        // The first child attached while idle centers the closest child and applies scales, so the
        // list starts with an item centered.
        if (!initialCentered && scrollState == SCROLL_STATE_IDLE) {
            initialCentered = true;
            snapToView(getCenterView());
            updateChildScales();
        }
    }

    private void setupListeners() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removes itself at the first global layout and does nothing more.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scale and alpha are recomputed on every scroll step.
                updateChildScales();
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A drag that starts during a fling leaves pendingSnap unchanged.
                if (newState == SCROLL_STATE_DRAGGING) {
                    if (!userDragging) {
                        pendingSnap = true;
                    }
                } else if (newState == SCROLL_STATE_IDLE) {
                    if (pendingSnap)
                        snapToView(getCenterView());

                    pendingSnap = false;
                    userDragging = false;
                    if (getCenterView() != null) {
                        // The factor is above 0 whenever the center child is not exactly centered,
                        // so idle realigns the nearest child. The smooth scroll this starts ends
                        // in another idle, which reports again.
                        if (getScaleFactor(getCenterView()) > 0) {
                            snapToView(getCenterView());
                        }
                    }
                    notifySelected();
                } else if (newState == SCROLL_STATE_SETTLING) {
                    userDragging = true;
                }
                scrollState = newState;
            }
        });
    }

    /**
     * Reports the child nearest the center with its adapter layout position, then stores that
     * position.
     */
    private void notifySelected() {
        View v = getCenterView();
        int itemPos=getChildLayoutPosition(v);
        if (viewSelectedListener != null) {
            viewSelectedListener.onViewSelected(v, itemPos);
        }
        currentPosition = itemPos;
    }

    /**
     * Replaces both the metrics and the layout manager with a new, non-reversed
     * LinearLayoutManager for the new axis.
     */
    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
        layoutMetrics = new LayoutMetrics(orientation);
        layoutManager = new LinearLayoutManager(getContext(), orientation.intValue(), false);
        setLayoutManager(layoutManager);
    }
    /**
     * Jumps through the layout manager without animating, unlike the overridden scrollToPosition.
     */
    public void setSelectPosition(int pos){
        layoutManager.scrollToPosition(pos);
    }
    public void setOnViewSelectedListener(OnViewSelectedListener viewSelectedListener) {
        this.viewSelectedListener = viewSelectedListener;
    }

    public void setCanScale(boolean canScale) {

        this.canScale = canScale;
    }

    public void setCanAlpha(boolean canAlpha) {
        this.canAlpha = canAlpha;
    }

    /**
     * setBaseScale(0.8f) stores 0.2, so a child at factor 1 is drawn at 0.8 scale.
     */
    public void setBaseScale(float baseScale) {
        this.baseScale = 1 - baseScale;
    }

    public void setBaseAlpha(float baseAlpha) {
        this.baseAlpha = 1 - baseAlpha;
    }

    /**
     * With the default 0.7 and a factor of 0.5, both scale and alpha become 0.65. A centered child
     * has factor 0 and stays at 1.
     */
    private void updateChildScales() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            setMarginsForChild(child);
            float factor = getScaleFactor(child);
            float scale = 1 - baseScale * factor;
            float alpha = 1 - factor * baseAlpha;

            if (canScale) {
                child.setScaleX(scale);
                child.setScaleY(scale);
            }
            if (canAlpha) {
                child.setAlpha(alpha);
            }
        }
    }

    /**
     * Margins are half the view's measured size along the axis. They are applied only in
     * horizontal mode on API 17 and above.
     */
    private void setMarginsForChild(View view) {
        int leftMargin = 0;
        int rightMargin = 0;
        int lastPosition = getLayoutManager().getItemCount() - 1;
        int childPosition = getChildLayoutPosition(view);

        if (orientation == Orientation.VERTICAL) {
            if (childPosition == 0) {
                leftMargin = getCenterLocation();
            }
            if (childPosition == lastPosition) {
                rightMargin = getCenterLocation();
            }
        } else {
            if (childPosition == 0) {
                leftMargin = getCenterLocation();
            }
            if (childPosition == lastPosition) {
                rightMargin = getCenterLocation();
            }
        }

        if (orientation == Orientation.HORIZONTAL && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMarginStart(leftMargin);
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMarginEnd(rightMargin);
        }

        // isInLayout needs API 18. Skipping the request while in layout avoids asking for layout
        // from inside a layout pass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (!view.isInLayout())
                view.requestLayout();
        }
    }

    /**
     * Touches less than 20 ms apart during a drag that follows a settle mark a snap as pending.
     * Otherwise, lifting the finger over a non-center child snaps to it and consumes the event, so
     * super never sees that ACTION_UP.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        long timeMillis = System.currentTimeMillis();
        if (userDragging && scrollState == SCROLL_STATE_DRAGGING && timeMillis - lastTouchTime < 20) {
            pendingSnap = true;
        }
        lastTouchTime = timeMillis;

        int x = (int) ev.getX();
        int y = (int) ev.getY();
        if (orientation == Orientation.VERTICAL) {
            x = y;
        }
        View view = findClosestChild(x);

        if (!pendingSnap && ev.getAction() == MotionEvent.ACTION_UP && view != getCenterView()) {
            snapToView(view);
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && touchDownListener != null) {
            touchDownListener.onTouchDown();
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        if (orientation == Orientation.VERTICAL) {
            x = y;
        }
        // Intercepts whenever the touch is nearest a non-center child, so only the center child
        // receives touches directly unless super intercepts.
        return findClosestChild(x) != getCenterView() || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN && touchDownListener != null) {
            touchDownListener.onTouchDown();
        }
        return super.onTouchEvent(e);
    }

    public void setTouchDownListener(OnTouchDownListener touchDownListener) {
        this.touchDownListener = touchDownListener;
    }


    /**
     * 直接定位到索引
     *
     * @param pos
     */
    @Override
    public void scrollToPosition(int pos) {
        // Assumes every item has the first child's size and needs at least one attached child. The
        // target is measured from the start of the list, so the current scroll is subtracted.
        int size = layoutMetrics.getSize(getChildAt(0));
        // Example: with 200 px items, position 3 and a current offset of 250, it smooth-scrolls by
        // 350.
        scrollToOffset(size * pos - getScrollOffset());
    }

    /**
     * 查找中心点距离给定坐标最近的子View
     */
    private View findClosestChild(int touchX) {
        // Returns null with no children. The signed distance is kept but compared by absolute
        // value, and a tie keeps the earlier child. A child more than 9999 px away is never
        // chosen.
        View closestChild = null;
        if (getChildCount() > 0) {
            int closestDistance = 9999;
            for (int i = 0; i < getChildCount(); i++) {
                View otherChild = getChildAt(i);

                int distance = (int) layoutMetrics.getCenter(otherChild) - touchX;
                if (Math.abs(distance) < Math.abs(closestDistance)) {
                    closestDistance = distance;
                    closestChild = otherChild;
                }
            }
        }
        return closestChild;
    }

    /**
     * Null when there are no attached children.
     */
    public View getCenterView() {
        return findClosestChild(getCenterLocation());
    }

    /**
     * 用于快速定位
     *
     * @param view
     */
    private void snapToView(View view) {
        // stopScroll halts any fling first so the smooth scroll starts from rest. A child centered
        // at 700 in a view centered at 540 scrolls forward by 160.
        if (view == null) return;
        stopScroll();
        int offset = offsetFromCenter(view);
        if (offset != 0)
            scrollToOffset(offset);
    }

    private int offsetFromCenter(View view) {
        return (int) layoutMetrics.getCenter(view) - getCenterLocation();
    }


    /**
     * Gives the absolute distance divided by half the view size plus the child size. For a 1080 px
     * view, a 300 px child centered at 840 gives 300 / (540 + 300) ≈ 0.357. The result is 0 only
     * when centered.
     */
    private float getScaleFactor(View view) {
        float centerLocation = getCenterLocation();
        float viewCenterLocation = layoutMetrics.getCenter(view);
        float distanceFromCenter = Math.max(centerLocation, viewCenterLocation) - Math.min(centerLocation, viewCenterLocation);
        return distanceFromCenter / (centerLocation + layoutMetrics.getSize(view));
    }

    private int getCenterLocation() {
        // Uses the measured size, so it is 0 before the first measure.
        return (orientation == Orientation.VERTICAL) ? (getMeasuredHeight() / 2) : (getMeasuredWidth() / 2);
    }

    /**
     * Relative and animated: positive offsets move content toward the start, bringing later items
     * in.
     */
    public void scrollToOffset(int offset) {
        if (orientation == Orientation.VERTICAL) {
            super.smoothScrollBy(0, offset);
        } else {
            super.smoothScrollBy(offset, 0);
        }
    }

    /**
     * Read by scrollToPosition to turn an absolute target into a relative scroll.
     */
    public int getScrollOffset() {
        if (orientation == Orientation.VERTICAL)
            return computeVerticalScrollOffset();
        return computeHorizontalScrollOffset();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any callbacks still queued on this handler when the view leaves the window.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        super.dispatchDraw(canvas);
    }
}

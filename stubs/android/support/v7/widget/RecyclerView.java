/*
 * A small replacement of the support library's RecyclerView (support-v7 recyclerview), which no
 * registry serves. It has only the members the app calls: a one-column list that lays out, one
 * after the other along its LinearLayoutManager's orientation, a view holder for every adapter
 * position inside the visible area, and scrolls by offset (touch drag with fling, or scrollBy).
 * Holders that leave the visible area are kept per view type and reused.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    /**
     * The real RecyclerView exposes these three states as public constants with the same values 0,
     * 1 and 2; here they are private, so app code cannot name them through this class.
     */
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;
    private static final int SCROLL_STATE_SETTLING = 2;

    private LayoutManager layout;
    private Adapter<?> adapter;
    private OnScrollListener scrollListener;

    /** Holders laid out now, by adapter position (a run of positions from firstPos to lastPos). */
    private SparseArray<ViewHolder> shown = new SparseArray<>();
    /** Holders not laid out, by view type, ready for reuse. */
    private final SparseArray<List<ViewHolder>> spare = new SparseArray<>();
    /** Anchor: the first laid-out position and its leading edge relative to the start padding. */
    private int firstPos, firstOffset;
    private int lastPos = -1, lastEnd, maxCross;
    private int crossSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    private boolean allDirty, filling;

    private final int touchSlop, minFling, maxFling;
    private final OverScroller scroller;
    private VelocityTracker velocity;
    private int scrollState, downX, downY, lastTouch, lastFling;
    private boolean dragging;

    private final Runnable flingStep = new Runnable() {
        @Override
        public void run() {
            if (scrollState != SCROLL_STATE_SETTLING) {
                return;
            }
            if (scroller.computeScrollOffset()) {
                int delta = scroller.getCurrY() - lastFling;
                lastFling = scroller.getCurrY();
                if (scrollMain(delta) == delta) {
                    postOnAnimation(this);
                    return;
                }
                scroller.abortAnimation();
            }
            setScrollState(SCROLL_STATE_IDLE);
        }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity();
        maxFling = vc.getScaledMaximumFlingVelocity();
        scroller = new OverScroller(context);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        if (layoutManager != null && layoutManager.recyclerView != null && layoutManager.recyclerView != this) {
            throw new IllegalArgumentException("LayoutManager is already attached to a RecyclerView");
        }
        if (layout != null) {
            layout.recyclerView = null;
        }
        layout = layoutManager;
        if (layout != null) {
            layout.recyclerView = this;
        }
        reset();
    }

    /** Shows the items of adapter from the first one on; null shows nothing. */
    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.observers.remove(this);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.observers.add(this);
        }
        spare.clear();
        reset();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    private void reset() {
        removeAllViews();
        shown.clear();
        firstPos = 0;
        firstOffset = 0;
        lastPos = -1;
        scroller.abortAnimation();
        setScrollState(SCROLL_STATE_IDLE);
        requestLayout();
    }

    @Override
    public void requestLayout() {
        // Binding and measuring items while filling must not schedule another layout pass.
        if (!filling) {
            super.requestLayout();
        }
    }

    private boolean horizontal() {
        return layout != null && layout.horizontal;
    }

    private int start() {
        return horizontal() ? getPaddingLeft() : getPaddingTop();
    }

    private int mainLength() {
        return horizontal() ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * Binds, measures and places the items from the anchor on until the area [start, start + length]
     * is covered, and gives back the holders no longer laid out.
     */
    @SuppressWarnings("unchecked")
    private void fill(int length) {
        boolean hz = horizontal();
        int count = layout == null || adapter == null ? 0 : adapter.getItemCount();
        if (firstPos >= count) {
            firstPos = Math.max(0, count - 1);
            firstOffset = 0;
        }
        filling = true;
        SparseArray<ViewHolder> old = shown;
        shown = new SparseArray<>();
        int edge = start() + firstOffset;
        int end = start() + length;
        maxCross = 0;
        for (int pos = firstPos; pos < count && (pos == firstPos || edge <= end); pos++) {
            int type = adapter.getItemViewType(pos);
            ViewHolder h = old.get(pos);
            boolean keep = h != null && h.type == type;
            if (!keep) {
                List<ViewHolder> pool = spare.get(type);
                h = pool != null && !pool.isEmpty() ? pool.remove(pool.size() - 1) : null;
                if (h == null) {
                    h = adapter.onCreateViewHolder(this, type);
                    h.type = type;
                }
            }
            if (!keep || allDirty || h.boundPos != pos) {
                h.boundPos = pos;
                ((Adapter<ViewHolder>) adapter).onBindViewHolder(h, pos);
            }
            shown.put(pos, h);
            View v = h.itemView;
            if (v.getParent() == null) {
                LayoutParams p = v.getLayoutParams();
                p = p == null ? generateDefaultLayoutParams() : checkLayoutParams(p) ? p : generateLayoutParams(p);
                addViewInLayout(v, -1, p, true);
            }
            MarginLayoutParams lp = (MarginLayoutParams) v.getLayoutParams();
            int mainDim = hz ? lp.width : lp.height;
            int mainSpec = mainDim >= 0 ? MeasureSpec.makeMeasureSpec(mainDim, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int cross;
            if (hz) {
                v.measure(mainSpec, getChildMeasureSpec(crossSpec,
                        getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height));
                int l = edge + lp.leftMargin, t = getPaddingTop() + lp.topMargin;
                v.layout(l, t, l + v.getMeasuredWidth(), t + v.getMeasuredHeight());
                h.size = lp.leftMargin + v.getMeasuredWidth() + lp.rightMargin;
                cross = lp.topMargin + v.getMeasuredHeight() + lp.bottomMargin;
            } else {
                v.measure(getChildMeasureSpec(crossSpec,
                        getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width), mainSpec);
                int l = getPaddingLeft() + lp.leftMargin, t = edge + lp.topMargin;
                v.layout(l, t, l + v.getMeasuredWidth(), t + v.getMeasuredHeight());
                h.size = lp.topMargin + v.getMeasuredHeight() + lp.bottomMargin;
                cross = lp.leftMargin + v.getMeasuredWidth() + lp.rightMargin;
            }
            if (v.getVisibility() == GONE) {
                h.size = 0;
                cross = 0;
            }
            maxCross = Math.max(maxCross, cross);
            edge += h.size;
        }
        for (int i = 0; i < old.size(); i++) {
            ViewHolder h = old.valueAt(i);
            if (shown.get(old.keyAt(i)) != h) {
                removeViewInLayout(h.itemView);
                List<ViewHolder> pool = spare.get(h.type);
                if (pool == null) {
                    spare.put(h.type, pool = new ArrayList<>());
                }
                // Each view type's pool grows without limit, unlike the real RecycledViewPool,
                // which by default keeps at most five holders per view type.
                pool.add(h);
            }
        }
        // Keep the children in adapter order (drawing, focus, getChildAt).
        for (int i = 0; i < shown.size(); i++) {
            View v = shown.valueAt(i).itemView;
            if (getChildAt(i) != v) {
                detachViewFromParent(v);
                attachViewToParent(v, i, v.getLayoutParams());
            }
        }
        lastPos = firstPos + shown.size() - 1;
        lastEnd = edge;
        allDirty = false;
        filling = false;
    }

    /** Moves the content up to delta pixels (positive: toward the last item); returns how far it went. */
    private int move(int delta, int length) {
        int done = 0;
        while (done != delta) {
            if (delta > 0) {
                fill(length);
                int room = lastEnd - (start() + length);
                if (room <= 0) {
                    break;
                }
                int step = Math.min(delta - done, room);
                firstOffset -= step;
                done += step;
                ViewHolder h;
                while (firstPos < lastPos && firstOffset + (h = shown.get(firstPos)).size <= 0) {
                    firstOffset += h.size;
                    firstPos++;
                }
            } else if (firstOffset < 0) {
                int step = Math.min(done - delta, -firstOffset);
                firstOffset += step;
                done -= step;
            } else if (firstPos > 0) {
                firstPos--;
                firstOffset = 0;
                fill(length);
                ViewHolder h = shown.get(firstPos);
                firstOffset = h == null ? 0 : -h.size;
            } else {
                break;
            }
        }
        fill(length);
        return done;
    }

    /** Scrolls along the orientation, tells the scroll listener and returns the distance scrolled. */
    private int scrollMain(int delta) {
        if (layout == null || adapter == null || !isLaidOut() || delta == 0) {
            return 0;
        }
        int done = move(delta, mainLength());
        if (done != 0) {
            invalidate();
            if (scrollListener != null) {
                scrollListener.onScrolled(this, horizontal() ? done : 0, horizontal() ? 0 : done);
            }
        }
        return done;
    }

    @Override
    public void scrollBy(int x, int y) {
        scrollMain(horizontal() ? x : y);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Scrolling goes by offset (scrollBy); absolute view scrolling is not supported.
    }

    private boolean canScroll(int direction) {
        if (adapter == null || shown.size() == 0) {
            return false;
        }
        if (direction < 0) {
            return firstPos > 0 || firstOffset < 0;
        }
        return lastPos < adapter.getItemCount() - 1 || lastEnd > start() + mainLength();
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return layout != null && !layout.horizontal && canScroll(direction);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return layout != null && layout.horizontal && canScroll(direction);
    }

    /** Last position whose view is at least partly inside the visible area, or -1. */
    int lastVisiblePosition() {
        int start = start(), end = start + mainLength();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.valueAt(i).itemView;
            int s = horizontal() ? v.getLeft() : v.getTop();
            int e = horizontal() ? v.getRight() : v.getBottom();
            if (s < end && e > start) {
                return shown.keyAt(i);
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        boolean hz = horizontal();
        int mainSpec = hz ? widthSpec : heightSpec;
        crossSpec = hz ? heightSpec : widthSpec;
        int mainPad = hz ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int crossPad = hz ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int main = MeasureSpec.getSize(mainSpec), cross = MeasureSpec.getSize(crossSpec);
        if (MeasureSpec.getMode(mainSpec) != MeasureSpec.EXACTLY || MeasureSpec.getMode(crossSpec) != MeasureSpec.EXACTLY) {
            // Wrap the content: lay the items out in the space offered and see what they take.
            fill(MeasureSpec.getMode(mainSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE / 2 : Math.max(0, main - mainPad));
            main = resolveSize(mainPad + lastEnd - start() - firstOffset, mainSpec);
            cross = resolveSize(crossPad + maxCross, crossSpec);
        }
        crossSpec = MeasureSpec.makeMeasureSpec(cross, MeasureSpec.EXACTLY);
        setMeasuredDimension(hz ? main : cross, hz ? cross : main);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int length = mainLength();
        fill(length);
        int gap = start() + length - lastEnd;
        if (gap > 0 && (firstPos > 0 || firstOffset < 0)) {
            // The items end before the visible area does (data shrank or view grew): pull them back.
            move(-gap, length);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children get plain MarginLayoutParams. The real RecyclerView gives its children its own
        // RecyclerView.LayoutParams, a class this stub does not define.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    private void setScrollState(int state) {
        if (state != scrollState) {
            scrollState = state;
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(this, state);
            }
        }
    }

    private void startDrag() {
        dragging = true;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        setScrollState(SCROLL_STATE_DRAGGING);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return touch(e, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return touch(e, false);
    }

    /** Drags the content with the finger and flings it on release. */
    private boolean touch(MotionEvent e, boolean intercepting) {
        if (layout == null || adapter == null) {
            return false;
        }
        if (velocity == null) {
            velocity = VelocityTracker.obtain();
        }
        boolean hz = horizontal();
        // Only the first pointer's getX and getY are read, and no pointer id is tracked. A second
        // finger therefore moves the content as if it were the first, whereas the real
        // RecyclerView follows the active pointer id across ACTION_POINTER_DOWN and
        // ACTION_POINTER_UP.
        int x = (int) e.getX(), y = (int) e.getY(), at = hz ? x : y;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!intercepting) {
                    // onInterceptTouchEvent has already seen this DOWN; claim the gesture.
                    return true;
                }
                velocity.clear();
                velocity.addMovement(e);
                downX = x;
                downY = y;
                lastTouch = at;
                dragging = false;
                if (scrollState == SCROLL_STATE_SETTLING) {
                    scroller.abortAnimation();
                    startDrag();
                }
                return dragging;
            case MotionEvent.ACTION_MOVE:
                velocity.addMovement(e);
                if (!dragging) {
                    int along = Math.abs(hz ? x - downX : y - downY), across = Math.abs(hz ? y - downY : x - downX);
                    if (along > touchSlop && along > across) {
                        startDrag();
                        lastTouch = at;
                    }
                } else if (!intercepting) {
                    scrollMain(lastTouch - at);
                    lastTouch = at;
                }
                return dragging || !intercepting;
            case MotionEvent.ACTION_UP:
                velocity.addMovement(e);
                if (dragging) {
                    dragging = false;
                    velocity.computeCurrentVelocity(1000, maxFling);
                    int v = (int) (hz ? velocity.getXVelocity() : velocity.getYVelocity());
                    if (Math.abs(v) > minFling) {
                        lastFling = 0;
                        scroller.fling(0, 0, 0, -v, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
                        setScrollState(SCROLL_STATE_SETTLING);
                        postOnAnimation(flingStep);
                    } else {
                        setScrollState(SCROLL_STATE_IDLE);
                    }
                }
                return !intercepting;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                setScrollState(SCROLL_STATE_IDLE);
                return !intercepting;
            default:
                return dragging || !intercepting;
        }
    }

    void dataSetChanged() {
        allDirty = true;
        requestLayout();
    }

    void itemChanged(int position) {
        ViewHolder h = shown.get(position);
        if (h != null) {
            h.boundPos = -1;
            requestLayout();
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        final List<RecyclerView> observers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /** Rebinds every shown item and shows added or removed ones on the next layout. */
        public final void notifyDataSetChanged() {
            for (RecyclerView rv : observers) {
                rv.dataSetChanged();
            }
        }

        /** Rebinds the item at position if it is shown. */
        public final void notifyItemChanged(int position) {
            for (RecyclerView rv : observers) {
                rv.itemChanged(position);
            }
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;
        int type, boundPos = -1, size;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    public abstract static class OnScrollListener {

        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    /** Places the items; the only kind is LinearLayoutManager. */
    public abstract static class LayoutManager {

        RecyclerView recyclerView;
        boolean horizontal;

        /** Number of items in the adapter of the RecyclerView this is set on, 0 if none. */
        public int getItemCount() {
            Adapter<?> a = recyclerView != null ? recyclerView.adapter : null;
            return a != null ? a.getItemCount() : 0;
        }
    }
}

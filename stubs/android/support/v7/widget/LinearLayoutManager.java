/*
 * Part of the small replacement of the support library's RecyclerView, which no registry serves:
 * the layout manager of a one-column (vertical) or one-row (horizontal) list.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /** A vertical list. */
    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    /** A list along orientation (HORIZONTAL or VERTICAL); reversed layouts are not supported. */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation: " + orientation);
        }
        if (reverseLayout) {
            // The support library lays such lists out from the end; this stub throws instead.
            throw new UnsupportedOperationException("reverseLayout is not supported");
        }
        horizontal = orientation == HORIZONTAL;
    }

    /** Adapter position of the last item whose view is at least partly visible, or -1 if none. */
    public int findLastVisibleItemPosition() {
        return recyclerView == null ? -1 : recyclerView.lastVisiblePosition();
    }
}

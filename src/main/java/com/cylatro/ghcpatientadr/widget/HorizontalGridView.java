/*
 * A RecyclerView that sets a horizontal, non-reversed LinearLayoutManager in both constructors.
 * Its items therefore scroll sideways in one row, whether it is created in code or inflated from
 * XML through the two-argument constructor.
 */
package com.cylatro.ghcpatientadr.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView whose items run in one horizontal row.
 */
public class HorizontalGridView extends RecyclerView {

    public HorizontalGridView(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public HorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }
}

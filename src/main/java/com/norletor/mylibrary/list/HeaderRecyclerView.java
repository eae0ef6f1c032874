package com.norletor.mylibrary.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that layouts can hold; rows come from the adapter, one under another.
 */
public class HeaderRecyclerView extends RecyclerView {

    /**
     * The two-argument constructor is the one layout inflation calls, so this view can be declared
     * in XML.
     */
    public HeaderRecyclerView(Context context) {
        super(context);
    }

    /**
     * Used when the view is inflated from XML.
     */
    public HeaderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Connects DeviceListFragment to its layout. bind looks up the add button, the swipe refresh
 * layout and the recycler view through the Finder and stores them in the fragment's fields. It
 * also routes debounced clicks on the add button to onViewClicked. unbind sets the same three
 * fields back to null.
 */
package com.pritavan.juyang.ui.controlDevice;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norletor.mylibrary.list.HeaderRecyclerView;
import com.pritavan.juyang.R;

public class DeviceListFragment$$ViewBinder<T extends DeviceListFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // One lookup serves both the field and the click listener. The description string is only
        // used in the error message if the view is absent.
        view = finder.findRequiredView(source, R.id.ibtn_add, "field 'ibtnAdd' and method 'onViewClicked'");
        target.ibtnAdd = finder.castView(view, R.id.ibtn_add, "field 'ibtnAdd'");
        // DebouncingOnClickListener drops a click that follows too closely on the previous one, so
        // a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.swipeRefreshLayout = finder.castView(finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'"), R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
        target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
    }

    @Override
    public void unbind(T target) {
        target.ibtnAdd = null;
        target.swipeRefreshLayout = null;
        target.recyclerView = null;
    }
}

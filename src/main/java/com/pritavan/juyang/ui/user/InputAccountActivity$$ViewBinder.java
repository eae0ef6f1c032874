/*
 * Binds InputAccountActivity's account field and next button by id for ButterKnife and routes
 * next-button clicks through a debouncing listener to onViewClicked; unbind nulls both fields.
 */
package com.pritavan.juyang.ui.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pritavan.juyang.R;

public class InputAccountActivity$$ViewBinder<T extends InputAccountActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        target.etAccount = finder.castView(finder.findRequiredView(source, R.id.et_account, "field 'etAccount'"), R.id.et_account, "field 'etAccount'");
        // One lookup gives the view that is both stored in btnNext and given the click listener.
        view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
        target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });

    }

    @Override
    public void unbind(T target) {
        target.etAccount = null;
        target.btnNext = null;
    }
}

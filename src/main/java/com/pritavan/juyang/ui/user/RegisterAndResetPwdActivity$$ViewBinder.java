/*
 * Binds RegisterAndResetPwdActivity's six views for ButterKnife: the account label, the code and
 * password inputs, the code row layout, and the get-code and confirm buttons. Both buttons get a
 * debouncing listener that calls the same onViewClicked(View) with the clicked view, and the
 * activity tells them apart by id. unbind nulls all six fields.
 */
package com.pritavan.juyang.ui.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pritavan.juyang.R;

public class RegisterAndResetPwdActivity$$ViewBinder<T extends RegisterAndResetPwdActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        target.tvAccount = finder.castView(finder.findRequiredView(source, R.id.tv_account, "field 'tvAccount'"), R.id.tv_account, "field 'tvAccount'");
        target.etCode = finder.castView(finder.findRequiredView(source, R.id.et_code, "field 'etCode'"), R.id.et_code, "field 'etCode'");
        view = finder.findRequiredView(source, R.id.btn_get_code, "field 'btnGetCode' and method 'onViewClicked'");
        target.btnGetCode = finder.castView(view, R.id.btn_get_code, "field 'btnGetCode'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // p0 is the clicked view; its id selects the get-code branch in the activity.
                target.onViewClicked(p0);
            }
        });

        // The layout row is only stored; no listener is attached to it.
        target.authCodeItem = finder.castView(finder.findRequiredView(source, R.id.auth_code_item, "field 'authCodeItem'"), R.id.auth_code_item, "field 'authCodeItem'");
        target.etPassword = finder.castView(finder.findRequiredView(source, R.id.et_password, "field 'etPassword'"), R.id.et_password, "field 'etPassword'");
        view = finder.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
        target.btnConfirm = finder.castView(view, R.id.btn_confirm, "field 'btnConfirm'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Same target method as the get-code button; here the view's id selects the
                // confirm branch.
                target.onViewClicked(p0);
            }
        });

    }

    @Override
    public void unbind(T target) {
        target.tvAccount = null;
        target.etCode = null;
        target.btnGetCode = null;
        target.authCodeItem = null;
        target.etPassword = null;
        target.btnConfirm = null;
    }
}

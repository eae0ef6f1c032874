/*
 * Looks up each view of a UserResetPasswordActivity in the given source by resource id, casts it
 * and stores it in the matching field. Four of those views (the code button, the reset button, the
 * country row and the country field) also get debouncing click listeners that all forward to the
 * activity's single onClick. unbind clears the same thirteen fields that bind fills. bind must run
 * before the activity touches any of these fields, because they stay null until then.
 */
package com.pritavan.juyang.ui.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pritavan.juyang.R;

public class UserResetPasswordActivity$$ViewBinder<T extends UserResetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each setOnClickListener call attaches to the view
    // found just before it, not to the field it was cast into.
    View view;
    // findRequiredView fails when the id is absent from the source, and the quoted text names the
    // field (and method) in that failure. This is why a layout missing any of these ids cannot
    // bind.
    view = finder.findRequiredView(source, R.id.radio_group, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.radio_group, "field 'radioGroup'");
    view = finder.findRequiredView(source, R.id.icon_account, "field 'iconAccount'");
    target.iconAccount = finder.castView(view, R.id.icon_account, "field 'iconAccount'");
    view = finder.findRequiredView(source, R.id.et_account, "field 'etAccount'");
    target.etAccount = finder.castView(view, R.id.et_account, "field 'etAccount'");
    view = finder.findRequiredView(source, R.id.et_code, "field 'etCode'");
    target.etCode = finder.castView(view, R.id.et_code, "field 'etCode'");
    view = finder.findRequiredView(source, R.id.btn_get_code, "field 'btnGetCode' and method 'onClick'");
    target.btnGetCode = finder.castView(view, R.id.btn_get_code, "field 'btnGetCode'");
    // ButterKnife's debouncing listener drops a click that arrives right after another one. The
    // forwarded view lets onClick tell the four sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.auth_code_item, "field 'authCodeItem'");
    target.authCodeItem = finder.castView(view, R.id.auth_code_item, "field 'authCodeItem'");
    view = finder.findRequiredView(source, R.id.password_item, "field 'passwordItem'");
    target.passwordItem = finder.castView(view, R.id.password_item, "field 'passwordItem'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.et_password, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.confirm_password_item, "field 'confirmPasswordItem'");
    target.confirmPasswordItem = finder.castView(view, R.id.confirm_password_item, "field 'confirmPasswordItem'");
    view = finder.findRequiredView(source, R.id.et_confirm_password, "field 'etConfirmPassword'");
    target.etConfirmPassword = finder.castView(view, R.id.et_confirm_password, "field 'etConfirmPassword'");
    view = finder.findRequiredView(source, R.id.btn_reset_password, "field 'btnResetPassword' and method 'onClick'");
    target.btnResetPassword = finder.castView(view, R.id.btn_reset_password, "field 'btnResetPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.country_item, "field 'countryItem' and method 'onClick'");
    target.countryItem = finder.castView(view, R.id.country_item, "field 'countryItem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_country, "field 'etCountry' and method 'onClick'");
    target.etCountry = finder.castView(view, R.id.et_country, "field 'etCountry'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are nulled. The listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.radioGroup = null;
    target.iconAccount = null;
    target.etAccount = null;
    target.etCode = null;
    target.btnGetCode = null;
    target.authCodeItem = null;
    target.passwordItem = null;
    target.etPassword = null;
    target.confirmPasswordItem = null;
    target.etConfirmPassword = null;
    target.btnResetPassword = null;
    target.countryItem = null;
    target.etCountry = null;
  }
}

/*
 * Binds the login screen's views to UserLoginActivity fields and sends clicks on five of them to
 * the activity's single onClick, which switches on the view id. Each click listener is a
 * ButterKnife DebouncingOnClickListener, which drops rapid repeat clicks. bind must run before any
 * field is used, and findRequiredView fails if an id is absent from the layout. unbind clears the
 * seven fields but leaves the click listeners attached to the views.
 */
package com.pritavan.juyang.ui.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pritavan.juyang.R;

public class UserLoginActivity$$ViewBinder<T extends UserLoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The found view is kept in view so that the same instance is both cast into the field and
    // given the click listener. The description string names both bindings, so a missing id
    // reports which one failed.
    view = (View) finder.findRequiredView(source, R.id.to_register, "field 'toRegister' and method 'onClick'");
    target.toRegister = finder.castView(view, R.id.to_register, "field 'toRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etAccount = finder.castView((View) finder.findRequiredView(source, R.id.et_account, "field 'etAccount'"), R.id.et_account, "field 'etAccount'");
    target.etPassword = finder.castView((View) finder.findRequiredView(source, R.id.et_password, "field 'etPassword'"), R.id.et_password, "field 'etPassword'");
    view = (View) finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onClick'");
    target.btnLogin = finder.castView(view, R.id.btn_login, "field 'btnLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_reset_password, "field 'btnResetPassword' and method 'onClick'");
    target.btnResetPassword = finder.castView(view, R.id.btn_reset_password, "field 'btnResetPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // No cast is needed because launchView is declared as a plain View.
    target.launchView = (View) finder.findRequiredView(source, R.id.launcher_view, "field 'launchView'");
    view = (View) finder.findRequiredView(source, R.id.et_country, "field 'etCountry' and method 'onClick'");
    target.etCountry = finder.castView(view, R.id.et_country, "field 'etCountry'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // img_main gets a click listener only; no field holds it.
    view = (View) finder.findRequiredView(source, R.id.img_main, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * After this the activity must not read any of these fields.
   */
  @Override
  public void unbind(T target) {
    target.toRegister = null;
    target.etAccount = null;
    target.etPassword = null;
    target.btnLogin = null;
    target.btnResetPassword = null;
    target.launchView = null;
    target.etCountry = null;
  }
}

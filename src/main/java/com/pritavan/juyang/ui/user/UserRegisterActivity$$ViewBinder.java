/*
 * Binds the register screen's views into UserRegisterActivity fields and forwards clicks from five
 * views to the activity's onClick, which switches on the view id. Twelve fields are assigned.
 * btn_get_code, btn_register, country_item, et_country and img_back each get a
 * DebouncingOnClickListener, and img_back is bound for its click only. Every lookup uses
 * findRequiredView, so the layout must contain all of these ids or bind fails. castView also fails
 * when a view's type does not match its field. unbind clears the twelve fields, while the
 * listeners stay attached to the views.
 */
package com.pritavan.juyang.ui.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norletor.mylibrary.ui.HorizontalRadioGroup;
import com.pritavan.juyang.R;

public class UserRegisterActivity$$ViewBinder<T extends UserRegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The view under radio_group must be a HorizontalRadioGroup, or a subclass of it, for this
    // cast to succeed.
    target.radioGroup = finder.castView((View) finder.findRequiredView(source, R.id.radio_group, "field 'radioGroup'"), R.id.radio_group, "field 'radioGroup'");
    target.iconAccount = finder.castView((View) finder.findRequiredView(source, R.id.icon_account, "field 'iconAccount'"), R.id.icon_account, "field 'iconAccount'");
    target.etAccount = finder.castView((View) finder.findRequiredView(source, R.id.et_account, "field 'etAccount'"), R.id.et_account, "field 'etAccount'");
    target.etCode = finder.castView((View) finder.findRequiredView(source, R.id.et_code, "field 'etCode'"), R.id.et_code, "field 'etCode'");
    // Kept in view so that the same instance is cast into btnGetCode and also receives the click
    // listener.
    view = (View) finder.findRequiredView(source, R.id.btn_get_code, "field 'btnGetCode' and method 'onClick'");
    target.btnGetCode = finder.castView(view, R.id.btn_get_code, "field 'btnGetCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // authCodeItem and countryItem are the rows the activity shows or hides by register mode, so
    // the layout must give them as LinearLayouts.
    target.authCodeItem = finder.castView((View) finder.findRequiredView(source, R.id.auth_code_item, "field 'authCodeItem'"), R.id.auth_code_item, "field 'authCodeItem'");
    target.etPassword = finder.castView((View) finder.findRequiredView(source, R.id.et_password, "field 'etPassword'"), R.id.et_password, "field 'etPassword'");
    view = (View) finder.findRequiredView(source, R.id.btn_register, "field 'btnRegister' and method 'onClick'");
    target.btnRegister = finder.castView(view, R.id.btn_register, "field 'btnRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.confirmPasswordItem = finder.castView((View) finder.findRequiredView(source, R.id.confirm_password_item, "field 'confirmPasswordItem'"), R.id.confirm_password_item, "field 'confirmPasswordItem'");
    target.etConfirmPassword = finder.castView((View) finder.findRequiredView(source, R.id.et_confirm_password, "field 'etConfirmPassword'"), R.id.et_confirm_password, "field 'etConfirmPassword'");
    // country_item and et_country both open country selection in the activity, so a tap on the row
    // and a tap on its text field act the same.
    view = (View) finder.findRequiredView(source, R.id.country_item, "field 'countryItem' and method 'onClick'");
    target.countryItem = finder.castView(view, R.id.country_item, "field 'countryItem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The EditText gets a click listener rather than focus handling, so a tap starts the selection
    // screen.
    view = (View) finder.findRequiredView(source, R.id.et_country, "field 'etCountry' and method 'onClick'");
    target.etCountry = finder.castView(view, R.id.et_country, "field 'etCountry'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // img_back has no field; in the activity its click calls finish().
    view = (View) finder.findRequiredView(source, R.id.img_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * After this the activity must not touch any of these fields.
   */
  @Override
  public void unbind(T target) {
    target.radioGroup = null;
    target.iconAccount = null;
    target.etAccount = null;
    target.etCode = null;
    target.btnGetCode = null;
    target.authCodeItem = null;
    target.etPassword = null;
    target.btnRegister = null;
    target.confirmPasswordItem = null;
    target.etConfirmPassword = null;
    target.countryItem = null;
    target.etCountry = null;
  }
}

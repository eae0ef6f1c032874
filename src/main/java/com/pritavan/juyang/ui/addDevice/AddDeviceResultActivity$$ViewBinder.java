/*
 * Puts the result icon, result text, name field, rename link and action button into the result
 * activity's fields. Only the rename link and the action button get click listeners, and both go
 * to onViewClicked. unbind clears all five fields.
 */
package com.pritavan.juyang.ui.addDevice;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pritavan.juyang.R;

public class AddDeviceResultActivity$$ViewBinder<T extends com.pritavan.juyang.ui.addDevice.AddDeviceResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.imgResult = finder.castView(finder.findRequiredView(source, R.id.img_result, "field 'imgResult'"), R.id.img_result, "field 'imgResult'");
    target.tvResult = finder.castView(finder.findRequiredView(source, R.id.tv_result, "field 'tvResult'"), R.id.tv_result, "field 'tvResult'");
    // The name field is only bound here, and the activity fills it in later from the stored
    // device.
    target.etName = finder.castView(finder.findRequiredView(source, R.id.et_name, "field 'etName'"), R.id.et_name, "field 'etName'");
    view = finder.findRequiredView(source, R.id.tv_modify_name, "field 'tvModifyName' and method 'onViewClicked'");
    target.tvModifyName = finder.castView(view, R.id.tv_modify_name, "field 'tvModifyName'");
    // Debounced, so a fast double tap on rename opens the rename screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_action, "field 'btnAction' and method 'onViewClicked'");
    target.btnAction = finder.castView(view, R.id.btn_action, "field 'btnAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clears every bound field so the activity no longer refers to the views.
   */
  @Override
  public void unbind(T target) {
    target.imgResult = null;
    target.tvResult = null;
    target.etName = null;
    target.tvModifyName = null;
    target.btnAction = null;
  }
}

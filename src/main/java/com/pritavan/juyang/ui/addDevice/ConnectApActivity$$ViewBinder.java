/*
 * Puts the cancel and settings buttons of the connect-to-AP screen into the activity's fields.
 * Both buttons share one debounced click handler, and unbind clears the two fields.
 */
package com.pritavan.juyang.ui.addDevice;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pritavan.juyang.R;

public class ConnectApActivity$$ViewBinder<T extends com.pritavan.juyang.ui.addDevice.ConnectApActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both buttons are required, so a layout without either id throws while binding.
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onViewClicked'");
    target.btnCancel = finder.castView(view, R.id.btn_cancel, "field 'btnCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_set, "field 'btnSet' and method 'onViewClicked'");
    target.btnSet = finder.castView(view, R.id.btn_set, "field 'btnSet'");
    // Debouncing keeps a double tap from opening the Wi-Fi settings twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clearing both buttons lets the views be released after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.btnCancel = null;
    target.btnSet = null;
  }
}

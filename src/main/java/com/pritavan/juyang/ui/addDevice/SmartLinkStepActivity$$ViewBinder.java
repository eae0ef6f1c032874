/*
 * Connects SmartLinkStepActivity to its layout. bind looks up the AP-mode and next buttons by id
 * and stores them in the activity's fields. It routes both clicks to the single onViewClicked
 * handler, which tells them apart by view id, and unbind clears the fields so the views are no
 * longer referenced.
 */
package com.pritavan.juyang.ui.addDevice;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pritavan.juyang.R;

public class SmartLinkStepActivity$$ViewBinder<T extends SmartLinkStepActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and the method, for the error raised when the layout
    // has no view with this id.
    view = finder.findRequiredView(source, R.id.btn_ap_mode, "field 'btnApMode' and method 'onViewClicked'");
    target.btnApMode = finder.castView(view, R.id.btn_ap_mode, "field 'btnApMode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.btnApMode = null;
    target.btnNext = null;
  }
}

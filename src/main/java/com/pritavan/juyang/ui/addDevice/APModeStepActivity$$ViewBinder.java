/*
 * Puts the three views of the AP-mode step screen into the activity's fields. Clicks on the next
 * button and on the Wi-Fi settings link both go to the one onViewClicked handler, and unbind
 * clears the fields again.
 */
package com.pritavan.juyang.ui.addDevice;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pritavan.juyang.R;

public class APModeStepActivity$$ViewBinder<T extends com.pritavan.juyang.ui.addDevice.APModeStepActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the layout has no view with this id, so a renamed or removed id
    // fails as soon as the screen opens.
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'");
    // The debouncing listener drops repeat taps that come in quick succession, so a double tap on
    // next starts the following screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This text view is only kept as a field and gets no click listener.
    target.tvWifi = finder.castView(finder.findRequiredView(source, R.id.tv_wifi, "field 'tvWifi'"), R.id.tv_wifi, "field 'tvWifi'");
    view = finder.findRequiredView(source, R.id.tv_set_wifi, "field 'tvSetWifi' and method 'onViewClicked'");
    target.tvSetWifi = finder.castView(view, R.id.tv_set_wifi, "field 'tvSetWifi'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Nulling the fields stops the activity from holding on to views after they are unbound.
   */
  @Override
  public void unbind(T target) {
    target.btnNext = null;
    target.tvWifi = null;
    target.tvSetWifi = null;
  }
}

/*
 * Puts the progress ring, percent text, three step icons and the cancel button into the connecting
 * activity's fields. The cancel button gets a debounced listener that calls the no-argument
 * onViewClicked. unbind clears all six fields.
 */
package com.pritavan.juyang.ui.addDevice;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pritavan.juyang.R;
import com.pritavan.juyang.ui.widget.RoundProgressBar;

public class DeviceConnectingActivity$$ViewBinder<T extends com.pritavan.juyang.ui.addDevice.DeviceConnectingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The progress ring is cast to the app's RoundProgressBar type; castView fails if the view
    // with this id has another type.
    target.roundProgressBar = finder.castView(finder.findRequiredView(source, R.id.round_progress_bar, "field 'roundProgressBar'"), R.id.round_progress_bar, "field 'roundProgressBar'");
    target.tvProgress = finder.castView(finder.findRequiredView(source, R.id.tv_progress, "field 'tvProgress'"), R.id.tv_progress, "field 'tvProgress'");
    // The three step icons are only bound here. The activity swaps each one to a checked image as
    // its stage completes.
    target.imgStep1 = finder.castView(finder.findRequiredView(source, R.id.img_step_1, "field 'imgStep1'"), R.id.img_step_1, "field 'imgStep1'");
    target.imgStep2 = finder.castView(finder.findRequiredView(source, R.id.img_step_2, "field 'imgStep2'"), R.id.img_step_2, "field 'imgStep2'");
    target.imgStep3 = finder.castView(finder.findRequiredView(source, R.id.img_step_3, "field 'imgStep3'"), R.id.img_step_3, "field 'imgStep3'");
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onViewClicked'");
    target.btnCancel = finder.castView(view, R.id.btn_cancel, "field 'btnCancel'");
    // Debouncing stops a double tap from calling finish twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The handler takes no view, because this listener serves only the cancel button.
        target.onViewClicked();
      }
    });
  }

  /**
   * Clears every bound field so the finished activity keeps no views.
   */
  @Override
  public void unbind(T target) {
    target.roundProgressBar = null;
    target.tvProgress = null;
    target.imgStep1 = null;
    target.imgStep2 = null;
    target.imgStep3 = null;
    target.btnCancel = null;
  }
}

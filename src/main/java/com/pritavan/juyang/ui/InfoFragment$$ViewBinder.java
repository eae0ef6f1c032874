/*
 * Wires InfoFragment to its views through ButterKnife. bind looks up the two required link views,
 * stores them in the fragment's fields and forwards their clicks to onViewClicked through a
 * debouncing listener. unbind clears both fields so the fragment holds no views after its layout
 * is gone.
 */
package com.pritavan.juyang.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pritavan.juyang.R;

public class InfoFragment$$ViewBinder<T extends InfoFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_support_web, "field 'tvSupportWeb' and method 'onViewClicked'");
    target.tvSupportWeb = finder.castView(view, R.id.tv_support_web, "field 'tvSupportWeb'");
    // ButterKnife's debouncing listener filters out rapid repeated taps before calling
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_faq_web, "field 'tvFaqWeb' and method 'onViewClicked'");
    target.tvFaqWeb = finder.castView(view, R.id.tv_faq_web, "field 'tvFaqWeb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.tvSupportWeb = null;
    target.tvFaqWeb = null;
  }
}

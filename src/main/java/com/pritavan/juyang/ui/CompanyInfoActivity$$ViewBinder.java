/*
 * Binds the tv_link view to the activity's tvLink field and sends its clicks to onViewClicked.
 * findRequiredView throws if the layout lacks that view. The debouncing listener ignores rapid
 * repeat clicks.
 */
package com.pritavan.juyang.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pritavan.juyang.R;

public class CompanyInfoActivity$$ViewBinder<T extends CompanyInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_link, "field 'tvLink' and method 'onViewClicked'");
    target.tvLink = finder.castView(view, R.id.tv_link, "field 'tvLink'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field is cleared here; the click listener stays set on the view.
    target.tvLink = null;
  }
}

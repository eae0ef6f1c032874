/*
 * Wires the search box and the country list of a SelectCountryActivity into its fields, and clears
 * them again. bind must run before the activity touches either field. findRequiredView fails if
 * either id is missing from the source view tree.
 */
package com.pritavan.juyang.ui.user;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.norletor.mylibrary.list.HeaderRecyclerView;
import com.pritavan.juyang.R;

public class SelectCountryActivity$$ViewBinder<T extends SelectCountryActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.etSearch = finder.castView((View) finder.findRequiredView(source, R.id.et_search, "field 'etSearch'"), R.id.et_search, "field 'etSearch'");
    target.recyclerView = finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
    // Only the field references are dropped here; the views themselves are left as they are.
    target.etSearch = null;
    target.recyclerView = null;
  }
}

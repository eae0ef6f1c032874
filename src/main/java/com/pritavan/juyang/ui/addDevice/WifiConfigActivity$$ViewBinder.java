/*
 * Connects WifiConfigActivity to its layout: bind looks up nine views by id, casts each to its
 * field's type and stores it in the activity. Four of them (cancel, the show-password icon, the
 * change-Wi-Fi link and confirm) also get a click listener forwarding to the shared onViewClicked,
 * which dispatches on view id. unbind sets every field back to null, after which the activity must
 * not touch them.
 */
package com.pritavan.juyang.ui.addDevice;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pritavan.juyang.R;

public class WifiConfigActivity$$ViewBinder<T extends WifiConfigActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onViewClicked'");
    target.btnCancel = finder.castView(view, R.id.btn_cancel, "field 'btnCancel'");
    // The debouncing listener drops a click that arrives before the main thread has finished
    // handling the previous one, so a quick double tap on cancel or confirm does not run the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    // Views without a click handler are found and cast in one step; a view of the wrong type in
    // the layout fails here at bind time rather than later in the activity.
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.etSsid = finder.castView(finder.findRequiredView(source, R.id.et_ssid, "field 'etSsid'"), R.id.et_ssid, "field 'etSsid'");
    target.itemSsid = finder.castView(finder.findRequiredView(source, R.id.item_ssid, "field 'itemSsid'"), R.id.item_ssid, "field 'itemSsid'");
    target.etPassword = finder.castView(finder.findRequiredView(source, R.id.et_password, "field 'etPassword'"), R.id.et_password, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.img_show_pwd, "field 'imgShowPwd' and method 'onViewClicked'");
    target.imgShowPwd = finder.castView(view, R.id.img_show_pwd, "field 'imgShowPwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.tvWorkingWifi = finder.castView(finder.findRequiredView(source, R.id.tv_working_wifi, "field 'tvWorkingWifi'"), R.id.tv_working_wifi, "field 'tvWorkingWifi'");
    view = finder.findRequiredView(source, R.id.tv_change_wifi, "field 'tvChangeWifi' and method 'onViewClicked'");
    target.tvChangeWifi = finder.castView(view, R.id.tv_change_wifi, "field 'tvChangeWifi'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
    target.btnConfirm = finder.castView(view, R.id.btn_confirm, "field 'btnConfirm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.btnCancel = null;
    target.tvTitle = null;
    target.etSsid = null;
    target.itemSsid = null;
    target.etPassword = null;
    target.imgShowPwd = null;
    target.tvWorkingWifi = null;
    target.tvChangeWifi = null;
    target.btnConfirm = null;
  }
}

/*
 * Wires DeviceControlActivity's views for ButterKnife. bind finds each required view by id, casts
 * it into the matching activity field and hooks the info button's click to onViewClicked. unbind
 * clears those same five fields so the activity drops its view references.
 */
package com.pritavan.juyang.ui.controlDevice;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pritavan.juyang.R;

public class DeviceControlActivity$$ViewBinder<T extends DeviceControlActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws with the quoted field description when the layout lacks the id,
        // so the layout must contain every id bound here.
        view = finder.findRequiredView(source, R.id.ibtn_info, "field 'ibtnInfo' and method 'onViewClicked'");
        target.ibtnInfo = finder.castView(view, R.id.ibtn_info, "field 'ibtnInfo'");
        // The debouncing listener ignores clicks that arrive before the current one has been
        // handled, so a double tap opens the options window once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });

        target.ctPickerView = finder.castView(finder.findRequiredView(source, R.id.rgb_picker_view, "field 'ctPickerView'"), R.id.rgb_picker_view, "field 'ctPickerView'");

        target.tvColorTemp = finder.castView(finder.findRequiredView(source, R.id.tv_color_temp, "field 'tvColorTemp'"), R.id.tv_color_temp, "field 'tvColorTemp'");

        target.tvBright = finder.castView(finder.findRequiredView(source, R.id.tv_bright, "field 'tvBright'"), R.id.tv_bright, "field 'tvBright'");

        target.sbBright = finder.castView(finder.findRequiredView(source, R.id.sb_bright, "field 'sbBright'"), R.id.sb_bright, "field 'sbBright'");

    }

    @Override
    public void unbind(T target) {
        target.ibtnInfo = null;
        target.ctPickerView = null;
        target.tvColorTemp = null;
        target.tvBright = null;
        target.sbBright = null;
    }
}

/*
 * Builds a segmented row of radio buttons from a string array and reports the chosen button's
 * child index to one listener. setItems rebuilds the children. The checked-change callback set in
 * the constructor turns the checked view id back into a position. setSelection goes the other way
 * by checking the child at a position, which fires that same callback when it changes the checked
 * button.
 */
package com.norletor.mylibrary.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norletor.mylibrary.R;

/**
 * A row of radio buttons built from setItems; picking one reports its index.
 */
public class HorizontalRadioGroup extends RadioGroup {

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    private OnItemSelectedListener listener;

    public HorizontalRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // clearCheck reports -1, which is no item
                if (listener != null && checkedId != View.NO_ID) {
                    // Positions follow child order, so the index reported equals the item's index
                    // in the array last given to setItems.
                    listener.onItemSelected(indexOfChild(findViewById(checkedId)));
                }
            }
        });
    }

    /**
     * Old buttons are removed first, so a second call replaces the row; with a single item, i is 0
     * and that button gets the first-button background.
     */
    public void setItems(String[] items) {
        removeAllViews();
        for (int i = 0; i < items.length; i++) {
            RadioButton button = new RadioButton(getContext());
            // RadioGroup tracks the checked button by view id, so each button needs its own id,
            // including across rebuilds.
            button.setId(View.generateViewId());
            button.setText(items[i]);
            button.setGravity(Gravity.CENTER);
            button.setButtonDrawable(null);
            button.setTextColor(getContext().getColorStateList(R.color.cb_text));
            // rounded ends on the first and the last button
            if (i == 0) {
                button.setBackgroundResource(R.drawable.rb_first_selector);
            } else if (i == items.length - 1) {
                button.setBackgroundResource(R.drawable.rb_last_selector);
            } else {
                button.setBackgroundResource(R.drawable.rb_middle_selector);
            }
            // Width 0 with weight 1 splits the row equally, e.g. three items each take a third of
            // the width.
            addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setSelection(int position) {
        // position must be a valid child index, from 0 to the item count minus one.
        check(getChildAt(position).getId());
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }
}

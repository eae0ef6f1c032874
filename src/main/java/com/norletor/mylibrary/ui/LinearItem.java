/*
 * Inflates a title-and-content row into itself and sets the title once, from item_title read
 * through the abc styleable. It keeps the content view so setContent can change that text later.
 */
package com.norletor.mylibrary.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norletor.mylibrary.R;

/**
 * Settings row: a title from the layout attribute item_title and a content text.
 */
public class LinearItem extends LinearLayout {
    private TextView tvContent;

    public LinearItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.linear_item, this, true);
        TextView tvTitle = (TextView) findViewById(R.id.tvItemTitle);
        tvContent = (TextView) findViewById(R.id.tvItemContent);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.abc);
        tvTitle.setText(a.getString(R.styleable.abc_item_title));
        // Returns the TypedArray after its single read; it must not be used after this.
        a.recycle();
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }
}

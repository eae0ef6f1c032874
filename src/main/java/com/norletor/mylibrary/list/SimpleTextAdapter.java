/*
 * Shows one line of text per item in a fixed layout, taking the text from the subclass's getText
 * and sending taps on that text to onClick, which does nothing unless overridden.
 */
package com.norletor.mylibrary.list;

import android.view.View;

import com.norletor.mylibrary.R;

import java.util.List;

public abstract class SimpleTextAdapter<T> extends CommonRecyclerViewAdapter<T>
{

    public SimpleTextAdapter(List<T> data)
    {
        super(R.layout.list_item_simple_text, data);
    }

    @Override
    public void onBindData(MyViewHolder holder, final int position,
            final T item)
    {
        CharSequence sequence = getText(position , item);
        holder.setText(R.id.tv_content, sequence);
        holder.setOnClickListener(R.id.tv_content, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position and item are captured at bind time, so the tap reports the values from
                // that bind.
                SimpleTextAdapter.this.onClick(view, position, item);
            }
        });
    }

    public void onClick(View v, int pos, T data) {

    }

    public abstract CharSequence getText(int position, T item);
}

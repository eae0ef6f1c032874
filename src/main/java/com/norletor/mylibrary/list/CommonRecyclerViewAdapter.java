/*
 * Binds a list of items of type T to RecyclerView rows, all inflated from one layout id.
 * onBindViewHolder marks the row's root view selected when its position equals the stored
 * selection, then hands the row to the subclass's onBindData. MyViewHolder caches child views by
 * id and offers setters for text, images, visibility and click listeners. setData and setSelection
 * change state that every row reads, so both redraw the whole list.
 */
package com.norletor.mylibrary.list;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * RecyclerView 通用适配器
 */
public abstract class CommonRecyclerViewAdapter<T>
    extends RecyclerView.Adapter
{
    private static final String TAG = "lyy-CommonAdapter";

    /**
     * Held by reference from the constructor or setData and may be null, which getItemCount
     * reports as zero rows.
     */
    protected List<T> mDatas;

    protected final int mItemLayoutId;

    /**
     * Position of the highlighted row; the initial -1 matches no position, so no row starts
     * selected.
     */
    private int selection = -1;

    public CommonRecyclerViewAdapter(int mItemLayoutId, List<T> mDatas)
    {
        this.mDatas = mDatas;
        this.mItemLayoutId = mItemLayoutId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Passing attachToRoot false leaves attaching the row to RecyclerView while still applying
        // the parent's layout params.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(mItemLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder hd, final int position)
    {
        MyViewHolder holder = (MyViewHolder)hd;
        // Id 0 means the root item view, so every rebind resets its selected state and a recycled
        // row does not keep an old highlight.
        holder.getView(0).setSelected(position == selection);
        onBindData(holder, position, mDatas.get(position));
    }

    public abstract void onBindData(MyViewHolder holder, int position, T item);

    public void setData(List<T> t) {
        mDatas = t;
        // Every row is redrawn because the new list may differ in size and content.
        notifyDataSetChanged();
    }

    public void setSelection(int position) {
        selection = position;
        // A full redraw clears the old row's highlight as well as setting the new one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return mDatas == null ? 0 : mDatas.size();
    }

    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public class MyViewHolder
            extends RecyclerView.ViewHolder
    {
        /**
         * Per-holder cache from view id to view, filled lazily by getView.
         */
        private final SparseArray<View> mViews = new SparseArray<View>();
        private View mConvertView;

        @SuppressWarnings("unchecked")
        public <T extends View> T getView(int viewId)
        {
            View view = mViews.get(viewId);
            if (view == null)
            {
                // Key 0 returns the root itself; other ids are searched once, so a first
                // getView(R.id.tv_content) calls findViewById and later calls hit the cache.
                view = viewId == 0 ? mConvertView : mConvertView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            return (T)view;
        }

        public MyViewHolder(View itemView)
        {
            super(itemView);
            this.mConvertView = itemView;
        }

        public void setText(int viewId, CharSequence text)
        {
            TextView view = getView(viewId);
            view.setText(text);
        }

        public void setText(int viewId, CharSequence text, int color)
        {
            TextView view = getView(viewId);
            view.setText(text);
            view.setTextColor(color);
        }

        public void setImage(int viewId, Bitmap bitmap)
        {
            ImageView view = getView(viewId);
            view.setImageBitmap(bitmap);
        }

        public void setText(int viewId, int strId)
        {
            TextView view = getView(viewId);
            view.setText(strId);
        }

        public void hideView(int viewId)
        {
            View view = getView(viewId);
            view.setVisibility(View.GONE);
        }

        public void showView(int viewId)
        {
            View view = getView(viewId);
            view.setVisibility(View.VISIBLE);
        }

        public void setOnClickListener(int viewId, View.OnClickListener clickListener) {
            View view = viewId == 0 ? mConvertView : getView(viewId);
            view.setClickable(true);
            view.setOnClickListener(clickListener);
        }

        public void setOnLongClickListener(int viewId, View.OnLongClickListener clickListener) {
            View view = viewId == 0 ? mConvertView : getView(viewId);
            view.setClickable(true);
            view.setOnLongClickListener(clickListener);
        }
    }
}

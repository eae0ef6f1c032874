/*
 * Shows a list of OptionsItem rows in a full-screen popup over an activity and reports which row
 * was tapped. The constructor inflates the layout, creates the PopupWindow and binds the rows
 * through an adapter, so show() only has to display it. Tapping a row calls the listener, if one
 * is set, and then dismisses the popup. A click on the root view dismisses it without a callback.
 */
package com.norletor.mylibrary.ui.optionswindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.norletor.mylibrary.R;
import com.norletor.mylibrary.list.CommonRecyclerViewAdapter;
import com.norletor.mylibrary.list.HeaderRecyclerView;

import java.util.List;

public class OptionsWindow {
    private Activity activity;
    private List<OptionsItem> data;
    private PopupWindow popupWindow;
    private OptionSelectListener listener;

    public OptionsWindow(Activity activity, List<OptionsItem> data) {
        this.activity = activity;
        this.data = data;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_options_window, null);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popupWindow is assigned a few lines below, before the popup can be shown, so it
                // is set by the time any click arrives.
                popupWindow.dismiss();
            }
        });
        HeaderRecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        popupWindow = new PopupWindow(contentView);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        recyclerView.setAdapter(new CommonRecyclerViewAdapter<OptionsItem>(R.layout.option_item, data) {

            @Override
            public void onBindData(MyViewHolder holder, final int position, final OptionsItem item) {
                holder.setText(R.id.tv_name, item.getTextId());
                ImageView imageView = holder.getView(R.id.img_icon);
                imageView.setImageResource(item.getIconResId());
                holder.setOnClickListener(0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so it may be set after construction;
                        // without one, the tap only closes the popup.
                        if(listener != null){
                            listener.onOptionSelected(position,item);
                        }
                        popupWindow.dismiss();
                    }
                });
            }
        });
    }

    public void setOptionSelectListener(OptionSelectListener listener){
        this.listener = listener;
    }

    public void show(){
        // Centered with zero offset on the decor view; since both sizes are MATCH_PARENT, the
        // popup covers the activity's window.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER,0,0);
    }

    public interface OptionSelectListener{
        void onOptionSelected(int position,OptionsItem item);
    }
}

// Stand-in for the Android support library's RecyclerView: a vertical scrolling list that holds one
// row (ViewHolder) per adapter item, bound by the adapter; notifyDataSetChanged re-binds the rows.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ScrollView around a vertical LinearLayout, unlike the library's RecyclerView, which is a
 * ViewGroup that needs a LayoutManager; it creates and keeps a view for every item instead of
 * recycling a few visible ones, and notifyDataSetChanged re-binds all rows at once rather than on
 * a later layout pass.
 */
public class RecyclerView extends ScrollView {
    private final LinearLayout rows;
    private final List<ViewHolder> holders = new ArrayList<>();
    private Adapter adapter;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        holders.clear();
        rows.removeAllViews();
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        bindRows();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void smoothScrollToPosition(int position) {
        View row = rows.getChildAt(position);
        if (row != null) {
            smoothScrollTo(0, row.getTop());
        }
    }

    /**
     * Keeps a row per item: a row of the same view type is re-bound, otherwise a new one is created.
     */
    @SuppressWarnings("unchecked")
    private void bindRows() {
        int count = adapter == null ? 0 : adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            ViewHolder holder = i < holders.size() ? holders.get(i) : null;
            if (holder == null || holder.itemViewType != type) {
                holder = adapter.onCreateViewHolder(rows, type);
                holder.itemViewType = type;
                if (i < holders.size()) {
                    holders.set(i, holder);
                    rows.removeViewAt(i);
                } else {
                    holders.add(holder);
                }
                rows.addView(holder.itemView, i);
            }
            adapter.onBindViewHolder(holder, i);
        }
        while (holders.size() > count) {
            holders.remove(holders.size() - 1);
            rows.removeViewAt(rows.getChildCount() - 1);
        }
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        private RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.bindRows();
            }
        }
    }

    public static abstract class ViewHolder {
        public final View itemView;
        int itemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }
}

/*
 * Turns raw view clicks from BaseRecyclerAdapter rows into item click and long-click callbacks
 * that carry the row position and item id. Constructing the helper registers it on the adapter, so
 * it must exist before rows are created. The adapter then routes each row view's click here. The
 * position is read from the RecyclerView's layout and the id from the adapter for that same
 * position.
 */
package com.ss.baselib.base.recycler.itemclick;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.baselib.base.recycler.adapter.BaseRecyclerAdapter;

public class RecyclerItemClickHelper {
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter adapter;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    public RecyclerItemClickHelper(RecyclerView recyclerView, BaseRecyclerAdapter adapter) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        adapter.setItemClickHelper(this);
    }

    public void onClick(View v) {
        if (null != recyclerView && null != adapter && null != this.clickListener) {
            int position = recyclerView.getChildLayoutPosition(v);
            long itemId = adapter.getItemId(position);
            clickListener.onItemClick(recyclerView, v, position, itemId);
        }
    }

    public boolean onLongClick(View v) {
        if (null != recyclerView && null != adapter && null != this.longClickListener) {
            int position = recyclerView.getChildLayoutPosition(v);
            long itemId = adapter.getItemId(position);
            return longClickListener.onItemLongClick(recyclerView, v, position, itemId);
        }
        // Returns false when no long-click listener is set, so the press is not consumed.
        return false;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        // Null is ignored, so a listener once set can be replaced but never removed.
        if (null != listener) {
            this.clickListener = listener;
        }
    }

    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        // Same rule as the click setter: null leaves the current long-click listener in place.
        if (null != longClickListener) {
            this.longClickListener = longClickListener;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView parent, View view, int position, long id);
    }
}

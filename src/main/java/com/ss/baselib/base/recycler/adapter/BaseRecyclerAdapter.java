/*
 * Generic RecyclerView adapter that keeps its rows in a list and hands each row to a
 * BaseViewHolder subclass for binding. It forwards taps and long presses to an optional
 * RecyclerItemClickHelper. Subclasses supply only holder creation; the insert, remove and replace
 * methods edit the list and send the matching change notification.
 */
package com.ss.baselib.base.recycler.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.baselib.base.recycler.holder.BaseViewHolder;
import com.ss.baselib.base.recycler.itemclick.RecyclerItemClickHelper;
import com.ss.baselib.base.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Live backing list, also returned by getItems; changes made through that reference need their
     * own notify call.
     */
    protected List<T> items = new ArrayList<>(0);
    private RecyclerItemClickHelper itemClickHelper;
    /**
     * One listener instance is shared by every row view; the helper works out which row was tapped
     * from the view itself.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != itemClickHelper) {
                itemClickHelper.onClick(v);
            }
        }
    };

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            return null != itemClickHelper && itemClickHelper.onLongClick(v);
        }
    };

    //单位插入
    public void insertItem(int index, T item) {
        items.add(index, item);
        notifyItemInserted(index);
    }

    //插入后刷新UI全局
    public void insertItemAndRefresh(int index, T item) {
        items.add(index, item);
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Skips binding when the position is past the end of the list instead of throwing.
        if (!CollectionUtils.isListEmpty(items) && items.size() > position) {
            holder.bindData(items.get(position), position);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = createItemViewHolder(parent, viewType);
        // Listeners are attached only if a helper is already set when the holder is created, so
        // the helper must be registered before rows are first laid out.
        if (null != itemClickHelper) {
            holder.itemView.setOnClickListener(clickListener);
            holder.itemView.setOnLongClickListener(longClickListener);
        }
        return holder;
    }

    protected abstract BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    @Override
    public int getItemCount() {
        if (CollectionUtils.isListEmpty(items)) {
            return 0;
        } else {
            return items.size();
        }
    }

    public void removeItem(int index) {
        items.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * newItems must not be this adapter's own list: clear runs first and would empty it before
     * addAll.
     */
    public void replaceItems(List<T> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void setItemClickHelper(RecyclerItemClickHelper itemClickHelper) {
        this.itemClickHelper = itemClickHelper;
    }
}

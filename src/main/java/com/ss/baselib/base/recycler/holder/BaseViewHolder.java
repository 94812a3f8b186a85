/*
 * Base row holder that inflates or wraps a row view, calls initViews once during construction, and
 * lets subclasses bind one item per position.
 */
package com.ss.baselib.base.recycler.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(ViewGroup parent, int layoutRes) {
        this(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    public BaseViewHolder(View itemView) {
        super(itemView);
        // Runs before a subclass's field initializers, so a field assigned here that also has an
        // initializer is reset afterward.
        initViews();
    }

    protected abstract void initViews();

    public abstract void bindData(T item, int position);

    protected <K extends View> K findView(int id) {
        return itemView.findViewById(id);
    }

    protected Context getContext() {
        return itemView.getContext();
    }

}

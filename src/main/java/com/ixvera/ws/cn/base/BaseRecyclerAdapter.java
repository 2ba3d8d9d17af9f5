/*
 * RecyclerView adapter base holding a context, the caller's list and an inflater; subclasses
 * supply the view holders and binding.
 */
package com.ixvera.ws.cn.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.List;

public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context context;
    protected List<T> data;
    protected LayoutInflater inflater;

    public BaseRecyclerAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    @Override public int getItemCount() {
        return this.data.size();
    }

    public void removeItem(int position) {
        this.data.remove(position);
        // Notifies only the removed row, so later rows shift and animate without a full rebind.
        notifyItemRemoved(position);
    }
}

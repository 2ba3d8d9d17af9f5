/*
 * ListView adapter base over a list supplied by the caller: count and items come from the list,
 * ids are positions, and getView hands the position and recycled convertView to the subclass's
 * getItemView, dropping parent.
 */
package com.ixvera.ws.cn.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected List<T>   data         = new ArrayList<>();//数据源
    protected Context          context;//上下文
    protected LayoutInflater inflater;//布局填充器

    public BaseListAdapter(List<T> data, Context context) {
        // Replaces the empty default list with the caller's reference, so the caller's later edits
        // show here after notifyDataSetChanged.
        this.data = data;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override public int getCount() {
        return data.size();
    }

    @Override public Object getItem(int position) {
        return data.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView);
    }

    //移除
    public void removeItem(int position) {
        // The int argument picks removal by index; a position outside 0..size-1 throws.
        data.remove(position);
        notifyDataSetChanged();
    }

    //返回的是对位置的view，需子类重写
    public abstract View getItemView(int position, View convertView);


}

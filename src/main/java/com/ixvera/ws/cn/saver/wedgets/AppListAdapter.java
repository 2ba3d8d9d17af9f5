/*
 * Shows a list of AppInfoModel in a RecyclerView, one app_list_item row per app with its icon and
 * label. The base adapter supplies the data list and the inflater; this class only creates holders
 * and fills them by position.
 */
package com.ixvera.ws.cn.saver.wedgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvera.ws.cn.R;
import com.ixvera.ws.cn.base.BaseRecyclerAdapter;
import com.ixvera.ws.cn.saver.model.AppInfoModel;

import java.util.List;

/**
 * App rows with icon and name for a RecyclerView.
 */
public class AppListAdapter extends BaseRecyclerAdapter<AppInfoModel, AppListAdapter.ViewHolder> {

    public AppListAdapter(Context context, List<AppInfoModel> data) {
        super(context, data);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the parent's layout params while
        // leaving RecyclerView to attach the row itself.
        return new ViewHolder(inflater.inflate(R.layout.app_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AppInfoModel app = data.get(position);
        holder.icon.setImageBitmap(app.getIcon());
        holder.name.setText(app.getAppName());
    }

    /**
     * Looks up the icon and name views once per row, so rebinding a recycled row does no
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.b8);
            name = (TextView) itemView.findViewById(R.id.b9);
        }
    }
}

/*
 * Fills list rows from app_select_item, reusing convertView when one is given. Each name view is
 * tagged with its AppInfoModel, so a click handler can get the app back from the view.
 */
package com.ixvera.ws.cn.saver.wedgets;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvera.ws.cn.R;
import com.ixvera.ws.cn.base.BaseListAdapter;
import com.ixvera.ws.cn.saver.model.AppInfoModel;

import java.util.List;

/**
 * App rows with icon and name; the name view carries the row's model as its tag.
 */
public class AppSelectAdapter extends BaseListAdapter<AppInfoModel> {

    public AppSelectAdapter(List<AppInfoModel> data, Context context) {
        super(data, context);
    }

    @Override
    public View getItemView(int position, View convertView) {
        if (convertView == null) {
            // Inflated with no parent, so the root's layout params from the XML are not applied;
            // recycled rows skip this step.
            convertView = inflater.inflate(R.layout.app_select_item, null);
        }
        AppInfoModel app = data.get(position);
        ((ImageView) convertView.findViewById(R.id.b8)).setImageBitmap(app.getIcon());
        TextView name = (TextView) convertView.findViewById(R.id.b9);
        name.setText(app.getAppName());
        // The tag is reset on every bind, so a recycled row never keeps the app it showed before.
        name.setTag(app);
        return convertView;
    }
}

/*
 * Binds a list of strings to portrait rows. Each value is cast to String and split on semicolons:
 * the first piece goes to the name view and the second to the content view. Rows are recycled
 * through a holder kept in the view tag, so findViewById runs only when a row is first inflated.
 */
package com.telvivel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;
import com.calderel.telvivel.adapter.BaseListAdapter;

import java.util.List;

public class PortraitAdapter extends BaseListAdapter {

    public PortraitAdapter(Context context, List values) {
        super(context, values);
    }

    @Override
    protected View getItemView(View convertView, int position) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.telvivel_portrait_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_portrait_name = (TextView) convertView.findViewById(R.id.tv_portrait_name);
            viewHolder.tv_portrait_content = (TextView) convertView.findViewById(R.id.tv_portrait_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
            // A value with fewer than two pieces, such as "tag" with no semicolon, skips both
            // setText calls, so a recycled row keeps the text it showed before.
            String[] strs = ((String) mValues.get(position)).split(";");
            if (strs.length >= 2) {
                viewHolder.tv_portrait_name.setText(strs[0]);
                viewHolder.tv_portrait_content.setText(strs[1]);
            }
        return convertView;
    }

    static class ViewHolder {
        TextView tv_portrait_name;
        TextView tv_portrait_content;
    }
}

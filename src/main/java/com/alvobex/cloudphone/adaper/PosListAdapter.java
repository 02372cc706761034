/*
 * Lists PosData values as pos_item rows, each showing getPos as text. An entry whose flag is set
 * is drawn in the bg colour and disabled; any other is drawn in black and enabled. setPosDataList
 * swaps the list without notifying the view.
 */
package com.alvobex.cloudphone.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.wifi.PosData;

import java.util.ArrayList;
import java.util.List;

public class PosListAdapter extends BaseAdapter {

    LayoutInflater inflater = null;
    Context mContext;
    public PosListAdapter(Context mContext) {

        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    public List<PosData> posDataList = new ArrayList<>();

    public void setPosDataList(List<PosData> posDataList) {
        this.posDataList = posDataList;
    }

    @Override
    public int getCount() {
        return posDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return posDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pos_item, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.pos);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Appending "" turns the value into a String, so setText shows it as text rather than, for
        // an int, treating it as a string resource id.
        viewHolder.textView.setText(posDataList.get(position).getPos() + "");
        // Colour and enabled state are reset in both branches because a recycled row keeps the
        // last state given to it.
        if (posDataList.get(position).isFlag()) {
            viewHolder.textView.setTextColor(mContext.getResources().getColor(R.color.bg));
            viewHolder.textView.setEnabled(false);
        } else {
            viewHolder.textView.setTextColor(mContext.getResources().getColor(R.color.black));
            viewHolder.textView.setEnabled(true);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView textView;
    }
}

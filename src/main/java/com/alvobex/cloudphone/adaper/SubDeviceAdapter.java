/*
 * Shows mesh sub-devices by mesh name, with a checkbox that mirrors each device's status. The
 * device list is static, so every instance shows the list last passed to setScanDeviceBeanList,
 * which also redraws.
 */
package com.alvobex.cloudphone.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alvobex.cloudphone.R;
import com.calverex.smart.android.blemesh.bean.SearchDeviceBean;

import java.util.ArrayList;
import java.util.List;

public class SubDeviceAdapter extends BaseAdapter {

    Context mContext;

    public static List<SearchDeviceBean> searchDeviceBeanList = new ArrayList<>();

    LayoutInflater inflater = null;

    public SubDeviceAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
    }

    public void setScanDeviceBeanList(List<SearchDeviceBean> searchDeviceBeans) {
        this.searchDeviceBeanList = searchDeviceBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return searchDeviceBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        return searchDeviceBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            // With a null parent the row root's own layout_* attributes are not applied.
            view = inflater.inflate(R.layout.sub_device_item, null);
            viewHolder = new ViewHolder();

            viewHolder.textView = view.findViewById(R.id.device_name);
            viewHolder.connect = view.findViewById(R.id.connect);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.textView.setText(searchDeviceBeanList.get(position).getMeshName());

        // Status 2 is the only value that checks the box. Both branches set it, so a recycled row
        // never keeps a stale check. No listener is attached, so a user tap changes only the view
        // until the next bind overwrites it.
        if (searchDeviceBeanList.get(position).getStatus() == 2) {
            viewHolder.connect.setChecked(true);
        } else {
            viewHolder.connect.setChecked(false);
        }

        return view;
    }

    static class ViewHolder {
        TextView textView;
        CheckBox connect;
    }
}

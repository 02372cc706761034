/*
 * Shows product names from configProductInfoBeanList; the row count and items come only from that
 * list. scanDeviceBeanList is stored through its setter but not read in this class. Neither setter
 * calls notifyDataSetChanged, so new data shows only after the caller notifies the adapter or the
 * list view binds its rows again.
 */
package com.alvobex.cloudphone.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvobex.cloudphone.R;
import com.calverex.smart.android.ble.api.ScanDeviceBean;
import com.calverex.smart.home.sdk.bean.ConfigProductInfoBean;

import java.util.ArrayList;
import java.util.List;

public class SearchListAdapter extends BaseAdapter {

    Context mContext;

    /**
     * Static, so the list stored here is shared by every instance.
     */
    public static List<ScanDeviceBean> scanDeviceBeanList = new ArrayList<>();

    List<ConfigProductInfoBean> configProductInfoBeanList = new ArrayList<>();

    LayoutInflater inflater = null;

    public SearchListAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
    }

    public void setScanDeviceBeanList(List<ScanDeviceBean> scanDeviceBeans) {
        this.scanDeviceBeanList = scanDeviceBeans;
    }

    public void setConfigProductInfoBeanList(List<ConfigProductInfoBean> configProductInfoBeans) {
        this.configProductInfoBeanList = configProductInfoBeans;
    }

    @Override
    public int getCount() {
        // Count follows the product list alone, whatever the scanned-device list holds.
        return configProductInfoBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        return configProductInfoBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            // Reuses the search_item row layout but binds only the device_name text.
            view = inflater.inflate(R.layout.search_item, null);
            viewHolder = new ViewHolder();

            viewHolder.textView = view.findViewById(R.id.device_name);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.textView.setText(configProductInfoBeanList.get(position).getName());

        return view;
    }

    static class ViewHolder {
        TextView textView;

        ImageView imageView;

        Button button;
    }
}

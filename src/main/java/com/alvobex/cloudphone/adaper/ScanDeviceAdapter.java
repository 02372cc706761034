/*
 * Shows scanned mesh devices with mesh name, MAC address and a checkbox. The checked state is not
 * kept in the rows but in SearchActivity.map, keyed by row position, so a recycled row takes its
 * check from the map for the position it now shows. Tapping the checkbox or the whole row adds or
 * removes that position. The device list is static and shared by every instance.
 */
package com.alvobex.cloudphone.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvobex.cloudphone.Activity.SearchActivity;
import com.alvobex.cloudphone.R;
import com.calverex.smart.android.blemesh.bean.SearchDeviceBean;

import java.util.ArrayList;
import java.util.List;

public class ScanDeviceAdapter extends BaseAdapter {

    Context mContext;

    /**
     * Static and replaced by reference through setScanDeviceBeanList.
     */
    public static List<SearchDeviceBean> searchDeviceBeanList = new ArrayList<>();

    LayoutInflater inflater = null;

    public ScanDeviceAdapter(Context context) {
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
            view = inflater.inflate(R.layout.scan_device_item, null);
            viewHolder = new ViewHolder();

            viewHolder.textView = view.findViewById(R.id.device_name);
            viewHolder.macAddress = view.findViewById(R.id.mac_address);

            viewHolder.check = view.findViewById(R.id.check);
            viewHolder.relaLv = view.findViewById(R.id.relaLv);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.textView.setText(searchDeviceBeanList.get(position).getMeshName());
        viewHolder.macAddress.setText(searchDeviceBeanList.get(position).getMacAdress());

        // This listener is set before the check state is restored below, so the callback fired by
        // that restore writes to this row's position rather than to the position the recycled view
        // showed before.
        viewHolder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking puts the position in the map and unchecking removes it, so the map's
                // keys are exactly the checked positions.
                if (b) {
                    SearchActivity.map.put(position, true);
                } else
                    SearchActivity.map.remove(position);
            }
        });

        viewHolder.relaLv.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Toggling the checkbox here also fires onCheckedChanged, which makes the same map
                // change; the put and remove below repeat it.
                if (viewHolder.check.isChecked()) {
                    viewHolder.check.setChecked(false);
                    SearchActivity.map.remove(position);
                } else {
                    viewHolder.check.setChecked(true);
                    SearchActivity.map.put(position, true);
                }

            }
        });

        // Keys are positions, not devices, so if the list is reordered or replaced the checks stay
        // on the same row numbers.
        if (SearchActivity.map != null && SearchActivity.map.containsKey(position)) {
            viewHolder.check.setChecked(true);
        } else {
            viewHolder.check.setChecked(false);
        }

        return view;
    }

    static class ViewHolder {
        TextView textView;
        TextView macAddress;

        CheckBox check;
        RelativeLayout relaLv;
    }
}

/*
 * Lists devices for group creation as rows of name and MAC address, each with a check box. The
 * selection is not kept in the adapter but in CreateGroupActivity.cmap, keyed by list position,
 * where a present key means the row is selected. Tapping the row toggles the key and the box, and
 * toggling the box itself puts or removes the same key, so both inputs stay in step. Each bind
 * restores the box from the map, so the map, not the recycled view, decides what a row shows.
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

import com.alvobex.cloudphone.Activity.CreateGroupActivity;
import com.alvobex.cloudphone.R;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public class CreateGroupDeviceAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater inflater = null;
    /**
     * Static, so every instance of the adapter shares one list, and setDeviceBeanList replaces it
     * for all of them.
     */
    public static List<DeviceBean> deviceBeanList = new ArrayList<>();
    private boolean[] checks;

    public CreateGroupDeviceAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the rows and sizes checks to match, with every entry set to true; an empty list
     * gives an empty array and zero rows.
     */
    public void setDeviceBeanList(List<DeviceBean> deviceBeanList) {
        this.deviceBeanList = deviceBeanList;
        checks = new boolean[deviceBeanList.size()];
        for (int i=0;i<checks.length;i++) {
            checks[i] = true;
        }
         notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return deviceBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return deviceBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.scan_device_item, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.device_name);
            viewHolder.macAddress = (TextView) convertView.findViewById(R.id.mac_address);
            viewHolder.check = convertView.findViewById(R.id.check);
            viewHolder.relaLv = convertView.findViewById(R.id.relaLv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String name = deviceBeanList.get(position).getName();
        viewHolder.textView.setText(name);
        viewHolder.macAddress.setText(deviceBeanList.get(position).getMac());
        // A final copy, so the click listener can reach this row's holder when the tap comes
        // later.
        ViewHolder finalViewHolder = viewHolder;
        viewHolder.relaLv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the position key: if the key is present, the tap removes it and
                // clears the box; if it is absent, the tap adds it with true and ticks the box.
                if (CreateGroupActivity.cmap != null && CreateGroupActivity.cmap.containsKey(position)) {
                    CreateGroupActivity.cmap.remove(position);
                    finalViewHolder.check.setChecked(false);
                } else {
                    CreateGroupActivity.cmap.put(position, true);
                    finalViewHolder.check.setChecked(true);
                }

            }
        });
        // The listeners are replaced on every bind, so a recycled view always writes to the
        // position it currently shows.
        viewHolder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    CreateGroupActivity.cmap.put(position, true);
                } else {
                    CreateGroupActivity.cmap.remove(position);
                }
            }
        });
        // This runs after the listener is attached, so setting the box here also fires
        // onCheckedChanged, which writes back the state just read from the map.
        if (CreateGroupActivity.cmap!=null && CreateGroupActivity.cmap.containsKey(position))
            viewHolder.check.setChecked(true);
        else
            viewHolder.check.setChecked(false);
        return convertView;
    }

    static class ViewHolder {
        TextView textView;
        TextView macAddress;
        RelativeLayout relaLv;
        CheckBox check;


    }

}

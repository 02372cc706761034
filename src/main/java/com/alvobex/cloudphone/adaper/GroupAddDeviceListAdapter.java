/*
 * Lists devices that can be added to the current group, each with a flag showing whether it is
 * online. An Add tap shows a progress dialog and starts ThingUtil.addDevice with that device's id.
 * The constructor registers a listener with ThingUtil that dismisses the dialog on success or
 * failure, so the dialog closes when the add's result is reported. Offline devices are not sent; a
 * toast with the notonline string appears instead.
 */
package com.alvobex.cloudphone.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.Util.ThingUtil;
import com.alvobex.cloudphone.View.CustomDialog;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public class GroupAddDeviceListAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater inflater = null;
    /**
     * Static, so every instance shares this list, and setScanDeviceBeanList replaces it for all of
     * them.
     */
    public static List<DeviceBean> deviceBeanList = new ArrayList<>();
    /**
     * One dialog per adapter, shown on each sent Add tap and closed only through the listener
     * registered in the constructor.
     */
    CustomDialog dialog = null;

    public GroupAddDeviceListAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        dialog = new CustomDialog(mContext, "");
        // Registering here ties the add result back to this adapter's dialog; without it the
        // dialog would stay up after a tap.
        ThingUtil.setAddGroupDeviceListening(new ThingUtil.AddGroupDeviceListening() {
            @Override
            public void success() {
                dialog.dismiss();
            }

            @Override
            public void fail() {
                dialog.dismiss();
            }
        });
    }

    public void setScanDeviceBeanList(List<DeviceBean> deviceBeanList) {
        this.deviceBeanList = deviceBeanList;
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
            convertView = inflater.inflate(R.layout.group_add_device_item, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.device_name);
            viewHolder.add = (TextView) convertView.findViewById(R.id.add);
            viewHolder.powerFlag = (CheckBox) convertView.findViewById(R.id.power_flag);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The online flag sets the check box here, and the same flag decides at tap time whether
        // the add is sent.
        viewHolder.powerFlag.setChecked(deviceBeanList.get(position).getIsOnline());
        String name = deviceBeanList.get(position).getName();
        viewHolder.textView.setText(name);
        viewHolder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again when tapped, reading the list as it is then, so the dialog opens
                // only for a device that is online at that moment.
                if (deviceBeanList.get(position).getIsOnline()) {
                    dialog.show();
                    ThingUtil.addDevice(deviceBeanList.get(position).getDevId());
                } else {
                    Toast.makeText(mContext,mContext.getString(R.string.notonline),Toast.LENGTH_SHORT).show();
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView textView;
        CheckBox powerFlag;
        ImageView imageView;
        TextView add;


    }

}

/*
 * Lists the devices in the current group, showing whether each is online. A Remove tap shows a
 * progress dialog and asks ThingUtil.removeDevice to take out that device by its id. A listener
 * registered in the constructor dismisses the dialog whether the removal succeeds or fails. Unlike
 * the add list, no online check is made before the remove is sent.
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

import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.Util.ThingUtil;
import com.alvobex.cloudphone.View.CustomDialog;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public class GroupDeviceListAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater inflater = null;
    /**
     * Static, so the list set through any instance is the one every instance reads.
     */
    public static List<DeviceBean> deviceBeanList = new ArrayList<>();
    CustomDialog dialog =null;

    public GroupDeviceListAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        dialog = new CustomDialog(mContext,"");
        // Ties the remove result back to this adapter's dialog, which would otherwise stay up
        // after a tap.
        ThingUtil.setRemoveGroupDeviceListening(new ThingUtil.RemoveGroupDeviceListening() {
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
            convertView = inflater.inflate(R.layout.group_device_item, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.device_name);
            viewHolder.remove = (TextView) convertView.findViewById(R.id.remove);
            viewHolder.powerFlag = (CheckBox) convertView.findViewById(R.id.power_flag);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String name = deviceBeanList.get(position).getName();
        viewHolder.textView.setText(name);
        // The check box only shows online state; nothing in this adapter reacts to it being
        // changed.
        viewHolder.powerFlag.setChecked(deviceBeanList.get(position).getIsOnline());
        viewHolder.remove.setOnClickListener(new android.view.View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // The dialog is shown before the call, so the remove callback can close it when
                // the result comes back.
                dialog.show();
                ThingUtil.removeDevice(deviceBeanList.get(position).getDevId());
            }

        });
        return convertView;
    }

    static class ViewHolder {
        TextView textView;
        CheckBox powerFlag;
        ImageView imageView;
        TextView remove;


    }

}

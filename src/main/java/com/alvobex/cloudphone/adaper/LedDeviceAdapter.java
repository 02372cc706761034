/*
 * Lists a group's LED devices, each row with a power toggle and a control area. Online and power
 * state live outside the adapter, in LedActivity.map and LedActivity.mappower, both keyed by list
 * position. A position missing from map is drawn as offline with the off icon, and a position
 * present in both maps is drawn with the on icon. A power tap updates mappower, sets the last two
 * slots of the shared InstructData.power array and publishes that array as a string to the row's
 * device through ThingUtil. A tap on the control area makes that device the single current target
 * and opens ControlCenterActivity.
 */
package com.alvobex.cloudphone.adaper;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvobex.cloudphone.Activity.ControlCenterActivity;
import com.alvobex.cloudphone.Activity.LedActivity;
import com.alvobex.cloudphone.InstructData;
import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.Util.ThingUtil;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public class LedDeviceAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater inflater = null;
    /**
     * Static, so every instance shares this list, and setScanDeviceBeanList replaces it for all of
     * them.
     */
    public static List<DeviceBean> deviceBeanList = new ArrayList<>();

    public LedDeviceAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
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
            convertView = inflater.inflate(R.layout.led_device_item, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.device_name);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.notOnlie);
            viewHolder.powerOn = (ImageView) convertView.findViewById(R.id.powerOn);
            viewHolder.powerOff = (ImageView) convertView.findViewById(R.id.powerOff);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.power_flag);
            viewHolder.controlLv = (LinearLayout) convertView.findViewById(R.id.controlLv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String name = deviceBeanList.get(position).getName();
        viewHolder.textView.setText(name);
        // Rows absent from map show the not-online image and always get the off icon, whatever
        // mappower holds for them.
        if (LedActivity.map != null && LedActivity.map.containsKey(position)) {
            viewHolder.imageView.setVisibility(View.GONE);
            if (LedActivity.mappower != null && LedActivity.mappower.containsKey(position)) {
                viewHolder.powerOn.setVisibility(View.VISIBLE);
                viewHolder.powerOff.setVisibility(View.GONE);
            } else {
                viewHolder.powerOn.setVisibility(View.GONE);
                viewHolder.powerOff.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.imageView.setVisibility(View.VISIBLE);
            viewHolder.powerOn.setVisibility(View.GONE);
            viewHolder.powerOff.setVisibility(View.VISIBLE);
        }
        Log.v("getAbility", deviceBeanList.get(position).getAbility() + "");
        ViewHolder finalViewHolder = viewHolder;
        // Tapping the on icon switches the row off: powerflag becomes 0 and the position leaves
        // mappower.
        viewHolder.powerOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstructData.powerflag = 0;
                // mappower and the icons change only when a group bean with a device list is
                // current; otherwise the command is still sent but the row's icons stay as they
                // were.
                if (ThingUtil.mGroupBean != null) {
                    if (ThingUtil.mGroupBean.getDeviceBeans() != null) {
                        LedActivity.mappower.remove(position);
                        notifyDataSetChanged();
                        finalViewHolder.powerOn.setVisibility(View.GONE);
                        finalViewHolder.powerOff.setVisibility(View.VISIBLE);
                    }
                }
                // The last slot copies InstructData.fx when fx is 0, 1 or 2, and keeps its
                // previous value for any other fx.
                if (InstructData.fx == 1)
                    InstructData.power[InstructData.power.length - 1] = 1;
                else if (InstructData.fx == 0)
                    InstructData.power[InstructData.power.length - 1] = 0;
                else if (InstructData.fx == 2)
                    InstructData.power[InstructData.power.length - 1] = 2;
                // The second-to-last slot is 1 when powerflag is 1 and 0 otherwise, so in this
                // handler it is always 0.
                if (InstructData.powerflag == 1)
                    InstructData.power[InstructData.power.length - 2] = 1;
                else
                    InstructData.power[InstructData.power.length - 2] = 0;
                // setCheck runs before the publish; the shared power array is then converted by
                // byteToString and sent only to this row's device.
                LedActivity.setCheck();
                ThingUtil.publishDpsDeviceBink(deviceBeanList.get(position), InstructData.byteToString(InstructData.power));
            }
        });
        viewHolder.powerOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reverse of the on handler: powerflag becomes 1 and the position enters
                // mappower, so this publish carries 1 in the second-to-last slot.
                InstructData.powerflag = 1;
                if (ThingUtil.mGroupBean != null) {
                    if (ThingUtil.mGroupBean.getDeviceBeans() != null) {
                        LedActivity.mappower.put(position, true);
                        notifyDataSetChanged();
                        finalViewHolder.powerOn.setVisibility(View.VISIBLE);
                        finalViewHolder.powerOff.setVisibility(View.GONE);
                    }
                }
                if (InstructData.fx == 1)
                    InstructData.power[InstructData.power.length - 1] = 1;
                else if (InstructData.fx == 0)
                    InstructData.power[InstructData.power.length - 1] = 0;
                else if (InstructData.fx == 2)
                    InstructData.power[InstructData.power.length - 1] = 2;
                if (InstructData.powerflag == 1)
                    InstructData.power[InstructData.power.length - 2] = 1;
                else
                    InstructData.power[InstructData.power.length - 2] = 0;
                LedActivity.setCheck();
                ThingUtil.publishDpsDeviceBink(deviceBeanList.get(position), InstructData.byteToString(InstructData.power));
            }
        });
        // The device is taken from LedActivity.groupBean's device list at this row's position, not
        // from deviceBeanList, so both lists must be in the same order for the right device to
        // open. mGroupBean is cleared so the control screen acts on this one device rather than on
        // the group.
        viewHolder.controlLv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("position",position+"");
                ThingUtil.deviceBean = LedActivity.groupBean.getDeviceBeans().get(position);
                ThingUtil.mGroupBean = null;
                Intent intent = new Intent(mContext, ControlCenterActivity.class);
                mContext.startActivity(intent);

            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView textView;
        ImageView imageView;
        ImageView powerOn;
        ImageView powerOff;
        CheckBox checkBox;
        LinearLayout controlLv;
    }

}

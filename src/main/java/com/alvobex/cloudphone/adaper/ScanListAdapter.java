/*
 * Lists devices with name, MAC address, an online checkbox and remove, control and manage actions.
 * Remove stores the row in mPosition and opens a confirmation dialog; on confirm a progress dialog
 * shows while ThingUtil.removeMeshSubDev runs, and the listener registered with ThingUtil closes
 * it on success or failure. Control and manage put the row's device in ThingUtil.deviceBean and
 * clear ThingUtil.mGroupBean before opening ControlActivity or DeviceActivity's device dialog.
 * connect and SyncStatus edit shared InstructData byte arrays in place and publish them through
 * ThingUtil.publishDpsDevice.
 */
package com.alvobex.cloudphone.adaper;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvobex.cloudphone.Activity.ControlActivity;
import com.alvobex.cloudphone.Activity.DeviceActivity;
import com.alvobex.cloudphone.InstructData;
import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.Util.ClickUtils;
import com.alvobex.cloudphone.Util.DataUtil;
import com.alvobex.cloudphone.Util.ThingUtil;
import com.alvobex.cloudphone.View.CustomDialog;
import com.alvobex.cloudphone.View.HintDialog;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public class ScanListAdapter extends BaseAdapter {

    Context mContext;

    public static List<DeviceBean> deviceBeanList = new ArrayList<>();

    LayoutInflater inflater = null;

    Handler mHandler = null;

    CustomDialog dialog;

    /**
     * Row chosen by the last remove tap, read when the user confirms.
     */
    private int mPosition = 0;

    public ScanListAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
        mHandler = new Handler();

        dialog = new CustomDialog(mContext, "");

        // One confirmation dialog is built per adapter and reused for every row, so mPosition is
        // how it knows which device to remove.
        hintDialog = new HintDialog(mContext, mContext.getString(R.string.hintremove));
        hintDialog.setOnSureListenering(new HintDialog.OnSureListenering() {
            @Override
            public void sure() {
                dialog.show();
                hintDialog.dismiss();
                // mPosition indexes whatever list is current when the user confirms.
                ThingUtil.removeMeshSubDev(deviceBeanList.get(mPosition).getDevId());
            }
        });

        // The progress dialog is closed on both outcomes, so a failed removal does not leave it on
        // screen.
        ThingUtil.setRemoveDeviceListening(new ThingUtil.RemoveDeviceListening() {
            @Override
            public void success() {
                dialog.dismiss();
            }

            @Override
            public void fail() {
                dialog.dismiss();
            }
        });

        // Screen size is read once here and later used to size the confirmation dialog.
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;
    }

    public void setScanDeviceBeanList(List<DeviceBean> deviceBeans) {
        // Assigns the static list, so all instances and DeviceBean readers elsewhere see the new
        // list.
        this.deviceBeanList = deviceBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return deviceBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        return deviceBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private final HintDialog hintDialog;

    private int width = 0;
    private int height = 0;

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.search_item, null);
            viewHolder = new ViewHolder();

            viewHolder.textView = view.findViewById(R.id.device_name);
            viewHolder.macAddress = view.findViewById(R.id.mac_address);
            viewHolder.remove = view.findViewById(R.id.remove);
            viewHolder.control = view.findViewById(R.id.control);
            viewHolder.powerFlag = view.findViewById(R.id.power_flag);
            viewHolder.manager = view.findViewById(R.id.manager);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.macAddress.setText(deviceBeanList.get(position).getMac());
        viewHolder.textView.setText(deviceBeanList.get(position).getName());

        Log.v("getIsOnline",deviceBeanList.get(position).getDevId()+",getIsOnline,"+deviceBeanList.get(position).getIsOnline());
        Log.v("getIsOnline",deviceBeanList.get(position).getDevId()+",getIsLocalOnline,"+deviceBeanList.get(position).getIsLocalOnline());

        // The checkbox shows getIsLocalOnline, not getIsOnline; both are logged above for
        // comparison.
        viewHolder.powerFlag.setChecked(deviceBeanList.get(position).getIsLocalOnline());

        viewHolder.remove.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {

                ClickUtils.vibrate(mContext);
                mPosition = position;
                hintDialog.show();
                // The size is set after show so it applies to the window that is displaying; e.g.
                // a 1080×2340 screen gives 3240/5 = 648 by 2340/4 = 585 pixels.
                hintDialog.getWindow().setLayout(width * 3 / 5, height / 4);

            }
        });

        viewHolder.control.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {

                ClickUtils.vibrate(mContext);
                // The chosen device is handed over through ThingUtil's static fields; clearing
                // mGroupBean marks that a single device, not a group, is being controlled.
                ThingUtil.deviceBean = deviceBeanList.get(position);
                ThingUtil.mGroupBean = null;

                Intent intent = new Intent(mContext, ControlActivity.class);
                mContext.startActivity(intent);
            }
        });

        viewHolder.manager.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {

                ClickUtils.vibrate(mContext);
                ThingUtil.deviceBean = deviceBeanList.get(position);
                ThingUtil.mGroupBean = null;

                // Uses the same static hand-off as the control action, then opens the dialog
                // through a static call on DeviceActivity.
                DeviceActivity.showDeviceDialog();

            }
        });

        return view;
    }

    public void connect(Context context) {

        // The array is shared and edited in place, so its last byte is reset to 0 on each call
        // before InstructData.checkSumming receives it.
        InstructData.Connect[InstructData.Connect.length - 1] = 0;

        // The second-to-last byte is set from DataUtil.isZh(context): one value when it is true,
        // the other otherwise.
        if (DataUtil.isZh(context)) {
            InstructData.Connect[InstructData.Connect.length - 2] = (byte) 0x43;
        } else {
            InstructData.Connect[InstructData.Connect.length - 2] = (byte) 0x45;
        }

        ThingUtil.publishDpsDevice(InstructData.checkSumming(InstructData.Connect));
    }

    public void SyncStatus() {

        // As in connect, the trailing byte of the shared array is reset before the array is passed
        // to checkSumming and published.
        InstructData.SyncStatus[InstructData.SyncStatus.length - 1] = 0;

        ThingUtil.publishDpsDevice(InstructData.checkSumming(InstructData.SyncStatus));

    }

    static class ViewHolder {
        TextView textView;
        TextView macAddress;

        TextView remove;
        TextView control;
        CheckBox powerFlag;
        TextView manager;

        ImageView imageView;

    }
}

/*
 * Lists mesh groups by name. When a row's manage button is tapped, it makes that group the current
 * target in ThingUtil's shared static fields, then opens the group dialog in DeviceActivity. The
 * order matters: the group instance, bean and id are set and deviceBean is cleared before the
 * dialog opens. That way the dialog acts on the group, not on a single device left from an earlier
 * choice.
 */
package com.alvobex.cloudphone.adaper;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvobex.cloudphone.Activity.DeviceActivity;
import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.Util.ThingUtil;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.sdk.bean.GroupBean;

import java.util.ArrayList;
import java.util.List;

public class GroupAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater inflater = null;
    /**
     * Static, so the list set through any instance is the one every instance reads.
     */
    public static List<GroupBean> groupBeanList = new ArrayList<>();

    public GroupAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public void setGroupBeanList(List<GroupBean> groupBeanList) {
        this.groupBeanList = groupBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groupBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return groupBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.group_item, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.group_name);
            viewHolder.groupManagerBtn = (TextView) convertView.findViewById(R.id.group_manager);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.textView.setText(groupBeanList.get(position).getName());
        viewHolder.groupManagerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lookup runs at tap time. If the list has shrunk below this position, the
                // first get throws, the IndexOutOfBoundsException is caught and logged, and none
                // of ThingUtil's fields is changed.
                try {
                    if (groupBeanList.get(position) != null) {
                        ThingUtil.mGroup = ThingHomeSdk.newSigMeshGroupInstance(groupBeanList.get(position).getId());
                        ThingUtil.mGroupBean = groupBeanList.get(position);
                        ThingUtil.groupId = groupBeanList.get(position).getId();
                        // Cleared so that only the group, not a device chosen earlier, is the
                        // current target when the dialog opens.
                        ThingUtil.deviceBean = null;
                        DeviceActivity.showGroupDialog();
                    }
                }catch (IndexOutOfBoundsException e){
                    Log.v("vvv",e.getMessage() );
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView textView;
        TextView groupManagerBtn;
    }

}

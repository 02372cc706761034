/*
 * Lists ControlData entries as mode_item rows, each showing a string resource name and a drawable
 * picture. Tapping a row stores the row's mode in the global InstructData.mode, except in the case
 * the condition below keeps, and then opens the activity class the entry carries.
 * setControlDataList does not notify the view. The list must therefore be set before the adapter
 * is attached, or the caller must call notifyDataSetChanged.
 */
package com.alvobex.cloudphone.adaper;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvobex.cloudphone.InstructData;
import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.entity.ControlData;

import java.util.ArrayList;
import java.util.List;

public class ModeListAdapter extends BaseAdapter {

    LayoutInflater inflater = null;
    Context mContext;
    public ModeListAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public List<ControlData> controlDataList = new ArrayList<>();

    public void setControlDataList(List<ControlData> controlDataList) {
        this.controlDataList = controlDataList;
    }


    @Override
    public int getCount() {
        return controlDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return controlDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mode_item, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.mode_name);
            viewHolder.modeImage = (ImageView) convertView.findViewById(R.id.mode_image);
            viewHolder.lv = (LinearLayout) convertView.findViewById(R.id.lv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // getName and getPicMap hold resource ids, resolved here to a string and a drawable.
        viewHolder.textView.setText(mContext.getString(controlDataList.get(position).getName()));
        viewHolder.modeImage.setImageResource(controlDataList.get(position).getPicMap());
        // A new listener replaces the old one on each bind, so a recycled row acts on its current
        // position.
        viewHolder.lv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the global mode is 5 or 6, a tap on the effect row leaves it unchanged and
                // only opens the row's activity.
                if(InstructData.mode!=5&&InstructData.mode!=6||controlDataList.get(position).getMode()!=5){
                    // Since && binds before ||, a tap on a row of mode 5 while the global mode is
                    // 6 leaves mode 6, while a tap on a row of mode 2 sets it to 2.
                    InstructData.mode=controlDataList.get(position).getMode();
                }

                mContext.startActivity(new Intent(mContext, (Class) controlDataList.get(position).getActivity()));

            }
        });

        return convertView;
    }

    static class ViewHolder {
        ImageView modeImage;
        TextView textView;
        LinearLayout lv;

    }
}

/*
 * Shows the steps of an effect as rows, each with a mode label, that mode's colour values,
 * intensity and hold time. A row's manage tap goes to EditEffectActivity.showDeviceDialog with the
 * item's id as a string. The mode picks one of three layouts: 0 for CCT, 1 for HSI and 2 for RGB.
 * Any other mode throws while the row is being built, so callers must supply only items with those
 * modes.
 */
package com.alvobex.cloudphone.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvobex.cloudphone.Activity.EditEffectActivity;
import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.entity.EffectItem;

import java.util.ArrayList;
import java.util.List;

public class EffectItemListAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater inflater = null;
    /**
     * Public and replaced wholesale by setEffectItemList; getCount and getView read it directly on
     * every call.
     */
    public List<EffectItem> effectItemList = new ArrayList<>();

    public EffectItemListAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public void setEffectItemList(List<EffectItem> effectItemList) {
        this.effectItemList = effectItemList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return effectItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return effectItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.effect_item_item, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.mode);
            viewHolder.manager = (TextView) convertView.findViewById(R.id.manager);
            viewHolder.data1Text = (TextView) convertView.findViewById(R.id.data1_text);
            viewHolder.data2Text = (TextView) convertView.findViewById(R.id.data2_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The mode is turned into a string so the switch can match on text; a mode of 1 becomes
        // "1" and selects the HSI layout.
        switch (effectItemList.get(position).getMode() + ""){
            case "0":
                viewHolder.textView.setText("CCT");
                // Intensity is divided by 10.0 before the % sign, so a value of 455 prints as
                // INT:45.5%. Colour temperature gets a K suffix and keep time an s suffix.
                viewHolder.data1Text.setText("CCT:"+effectItemList.get(position).getColourTemperature()+"K  INT:"+effectItemList.get(position).getIntensity()/10.0f+"%");
                viewHolder.data2Text.setText("time:"+effectItemList.get(position).getKeepTime()+"s");
                break;
            case "1":
                viewHolder.textView.setText("HSI");
                viewHolder.data1Text.setText("H:"+effectItemList.get(position).getHue()+"°  S:"+effectItemList.get(position).getSaturability()+"  INT:"+effectItemList.get(position).getIntensity()/10.0f+"%");
                viewHolder.data2Text.setText("time:"+effectItemList.get(position).getKeepTime()+"s");
                break;
            case "2":
                viewHolder.textView.setText("RGB");
                viewHolder.data1Text.setText("R:"+effectItemList.get(position).getR()+"  G:"+effectItemList.get(position).getG()+"  B:"+effectItemList.get(position).getB()+"  INT:"+effectItemList.get(position).getIntensity()/10.0f+"%");
                viewHolder.data2Text.setText("time:"+effectItemList.get(position).getKeepTime()+"s");
                break;
            // Any mode outside 0 to 2 ends the bind with an exception, so such an item can never
            // be shown in the list.
            default:
                throw new IllegalStateException("Unexpected value: " + effectItemList.get(position).getMode());
        }
        // The listener captures this bind's position and looks the item up at tap time, so a
        // recycled row opens the dialog for the item it now shows.
        viewHolder.manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditEffectActivity.showDeviceDialog(effectItemList.get(position).getId()+"");
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView textView;
        TextView manager;
        TextView data1Text;
        TextView data2Text;

    }

}

/*
 * Shows saved effects by name, one row each. When a row's manage control is tapped, it passes that
 * effect's id as a string, with its name, to EffectListActivity.showDeviceDialog. setEffectList
 * swaps in a new list and triggers a redraw.
 */
package com.alvobex.cloudphone.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvobex.cloudphone.Activity.EffectListActivity;
import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.entity.Effect;

import java.util.ArrayList;
import java.util.List;

public class EffectListAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater inflater = null;
    /**
     * Read on every bind and every tap, so a replacement list takes effect as soon as
     * notifyDataSetChanged redraws the rows.
     */
    public List<Effect> effectList = new ArrayList<>();

    public EffectListAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public void setEffectList(List<Effect> effectList) {
        this.effectList = effectList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return effectList.size();
    }

    @Override
    public Object getItem(int position) {
        return effectList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.effect_item, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.effect_name);
            viewHolder.manager = (TextView) convertView.findViewById(R.id.manager);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.textView.setText(effectList.get(position).getEffectName());
        // Reset on each bind, so the captured position matches the effect this recycled row now
        // shows. The lookup happens at tap time, so if the list was swapped before the tap, it
        // uses the effect at that index in the new list.
        viewHolder.manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            EffectListActivity.showDeviceDialog(effectList.get(position).getId()+"",effectList.get(position).getEffectName());
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView textView;
        TextView manager;

    }

}

/*
 * Lists ZdyxsData entries, one row each, with a range line and an info line. setZdyxsDataList
 * swaps in the list and redraws. getView reuses rows through the ViewHolder in the view's tag and
 * rebuilds both texts on every bind.
 */
package com.alvobex.cloudphone.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.ZdyxsData;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义像素段列表: one row per segment, its pixel range and its setting. Mod 1 (white light) shows
 * the colour temperature, mod 2 (colour) hue and saturation; both show the intensity, which is
 * kept in tenths of a percent.
 */
public class ZdyysListAdapter extends BaseAdapter {

    LayoutInflater inflater = null;
    Context mContext;
    /**
     * Empty until set. getCount reads its size, so a null list must never be passed in.
     */
    private List<ZdyxsData> zdyxsDataList = new ArrayList<>();

    public ZdyysListAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public void setZdyxsDataList(List<ZdyxsData> zdyxsDataList) {
        this.zdyxsDataList = zdyxsDataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return zdyxsDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return zdyxsDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.zdyys_item, parent, false);
            holder = new ViewHolder();
            holder.posText = (TextView) convertView.findViewById(R.id.pos_text);
            holder.infoText = (TextView) convertView.findViewById(R.id.info_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ZdyxsData data = zdyxsDataList.get(position);
        // Joins the two positions with a dash, so 1 and 20 give "1-20".
        holder.posText.setText(data.getPosOne() + "-" + data.getPosTwo());
        // Any mod other than 1 takes the hue branch. For example, mod 1 with cct 5600 gives
        // "5600K", and mod 2 with hue 120 and sat 80 gives "120° 80%".
        String value = data.getMod() == 1 ? data.getCct() + "K" : data.getHue() + "° " + data.getSat() + "%";
        // Dividing by 10.0f keeps one decimal: intensity 555 shows as "55.5%" and 1000 as
        // "100.0%", after two spaces, as in "5600K  55.5%".
        holder.infoText.setText(value + "  " + data.getIntensity() / 10.0f + "%");
        return convertView;
    }

    static class ViewHolder {
        TextView posText;
        TextView infoText;
    }
}

/*
 * Shows a list of SourceData in an adapter view, one cell per item with its image and name.
 * setSourceDataList replaces the list and triggers a redraw. getView inflates source_item only
 * when no recycled view is given, and otherwise reuses the ViewHolder kept in the view's tag.
 */
package com.alvobex.cloudphone.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.entity.SourceData;

import java.util.ArrayList;
import java.util.List;

/**
 * One grid cell per SourceData (light source or scene): its picture and its name.
 */
public class SourceAdapter extends BaseAdapter {

    LayoutInflater inflater = null;
    Context mContext;
    /**
     * Empty until setSourceDataList is called. The given list is held directly, so later changes
     * to it appear only after another notifyDataSetChanged.
     */
    private List<SourceData> sourceDataList = new ArrayList<>();

    public SourceAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public void setSourceDataList(List<SourceData> sourceDataList) {
        this.sourceDataList = sourceDataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sourceDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return sourceDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The two child views are looked up once per inflated cell; the holder in the tag saves
        // those lookups on later binds.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.source_item, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getImage holds a drawable resource id.
        holder.image.setImageResource(sourceDataList.get(position).getImage());
        // Both image and title are set on every bind, so a recycled cell never shows the previous
        // item's picture or name.
        holder.title.setText(sourceDataList.get(position).getName());
        return convertView;
    }

    static class ViewHolder {
        ImageView image;
        TextView title;
    }
}

/*
 * Lists recorded audio entries, showing only each entry's name. The backing list is static, so
 * every instance, and any code reading RecordListAdapter.audioDatas, sees the list most recently
 * passed to setRecordList.
 */
package com.alvobex.cloudphone.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.entity.AudioData;

import java.util.ArrayList;
import java.util.List;

public class RecordListAdapter extends BaseAdapter {

    Context mContext;

    public static List<AudioData> audioDatas = new ArrayList<>();

    LayoutInflater inflater = null;

    public RecordListAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
    }

    public void setRecordList(List<AudioData> audioDataList) {
        // Writing through this still assigns the static field, so this replaces the list for all
        // instances.
        this.audioDatas = audioDataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        if (audioDatas != null) {
            return audioDatas.size();
        } else {
            return 0;
        }

    }

    @Override
    public Object getItem(int i) {
        return audioDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.record_item, null);
            viewHolder = new ViewHolder();

            viewHolder.fileName = view.findViewById(R.id.file_name);
            viewHolder.importm = view.findViewById(R.id.importm);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Only the name is bound; importm is looked up but gets no text or listener here.
        viewHolder.fileName.setText(audioDatas.get(position).getName());

        return view;
    }

    static class ViewHolder {
        TextView fileName;
        TextView importm;
        Button button;
    }
}

/*
 * Shows GelData entries as rows, each with a rounded colour swatch built from the entry's r, g and
 * b and its title. The row whose index equals select gets the gel_select background, and every
 * other row is transparent. setSelect stores the index and redraws; the starting value of -1
 * matches no row.
 */
package com.alvobex.cloudphone.adaper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.entity.GelData;

import java.util.ArrayList;
import java.util.List;

public class CctListAdapter extends BaseAdapter {
	LayoutInflater inflater = null;
	Context mContext;
	/**
	 * Static, yet the constructor assigns it, so all instances share one list, and building a
	 * second adapter replaces the data the first one shows.
	 */
	public static List<GelData> gelDataList = new ArrayList<>();
	private int select = -1;


	public CctListAdapter(Context context, List<GelData> gelDataList) {
		mContext = context;
		this.gelDataList = gelDataList;
		inflater = LayoutInflater.from(context);
	}

	public void setSelect(int select){
		this.select = select;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return gelDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return gelDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cct_item, null);
			holder = new ViewHolder();
			holder.color = (View) convertView.findViewById(R.id.color);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.colorLv = (LinearLayout) convertView.findViewById(R.id.color_lv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A new drawable is made on each bind because the swatch colour differs per row; the
		// corners are rounded to a 10 px radius.
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setColor(Color.rgb(gelDataList.get(position).getR(),gelDataList.get(position).getG(),gelDataList.get(position).getB()));
		gradientDrawable.setCornerRadius(10);//设置圆角
		holder.color.setBackgroundDrawable(gradientDrawable);
		holder.title.setText(gelDataList.get(position).getTitle());
		// Both branches set a background, so a recycled row never keeps the selection frame of the
		// position it showed before.
		if(position == select){
			holder.colorLv.setBackgroundResource(R.drawable.gel_select);
		}else{
			holder.colorLv.setBackgroundResource(R.color.transparent);
		}
		return convertView;
	}


	static class ViewHolder {
		TextView title;
		View color;
		Button button;
		LinearLayout colorLv;
		ImageView imageView;

	}
}

/*
 * Feeds a list of gel type titles to a list view and highlights one row. The highlighted row shows
 * its tag view and gets a text colour picked by the theme. All other rows hide the tag and restore
 * the text colour the layout started with. The theme is read from shared preferences once, in the
 * constructor, so a theme change is only seen by a newly built adapter. setPosition moves the
 * highlight and redraws the rows.
 */
package com.alvobex.cloudphone.adaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.entity.GelType;

import java.util.ArrayList;
import java.util.List;

public class CategoryLeftAdapter extends BaseAdapter {
	private final Context context;
	private List<GelType> gelTypeList = new ArrayList<>();
	/**
	 * Index of the highlighted row; a value outside the list simply highlights nothing.
	 */
	private int mPosition;
	SharedPreferences sharedPreferences = null;
	String themeType = "0";

	public CategoryLeftAdapter(Context context, List<GelType> gelTypeList, int position) {
		this.context = context;
		this.gelTypeList = gelTypeList;
		this.mPosition = position;
		sharedPreferences  = context.getSharedPreferences("com.alvobex.cloudphone",context.MODE_PRIVATE);
		themeType = sharedPreferences.getString("theme_type", "0");
	}

	public void setPosition(int position) {
		this.mPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.gelTypeList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.gelTypeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(this.context, R.layout.item_category_left, null);
			holder = new ViewHolder();
			holder.mTextView = (TextView) convertView.findViewById(R.id.tv_category_first);
			// Captured once, when a row is first inflated, so a recycled row can revert to the
			// layout's own colours after being highlighted.
			holder.mDefaultColors = holder.mTextView.getTextColors();
			holder.mImageView = (View) convertView.findViewById(R.id.iv_tag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mTextView.setText(gelTypeList.get(position).getTitle());
		// Rows are recycled, so both branches must set visibility and text colour, or a stale
		// highlight would carry over.
		if (mPosition == position) {
			holder.mImageView.setVisibility(View.VISIBLE);
			// "1" selects tab_color_select; "0" and any other value fall back to main_theme_red.
			switch (this.themeType){
				case "0":
					holder.mTextView.setTextColor(context.getResources().getColor(R.color.main_theme_red));
					break;
				case "1":
					holder.mTextView.setTextColor(context.getResources().getColor(R.color.tab_color_select));
					break;
				default:
					holder.mTextView.setTextColor(context.getResources().getColor(R.color.main_theme_red));
					break;
			}
		} else {
			holder.mImageView.setVisibility(View.GONE);
			holder.mTextView.setTextColor(holder.mDefaultColors);
		}
		return convertView;
	}

	private final class ViewHolder {
		View mImageView;
		TextView mTextView;
		ColorStateList mDefaultColors;
	}
}

/*
 * Draws a list of preset tabs, one name per row at a caller-set width, with the row at the
 * selected position showing an indicator view and the selected text colour. setPosition moves the
 * selection and redraws. setWidth only stores the width, which takes effect the next time rows are
 * bound.
 */
package com.alvobex.cloudphone.adaper;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvobex.cloudphone.Bean.TabPreset;
import com.alvobex.cloudphone.R;

import java.util.ArrayList;
import java.util.List;

public class TabPresetAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The list given to the constructor is used as is, not copied, so later changes to it show up
     * on the next redraw.
     */
    private List<TabPreset> tabPresetList = new ArrayList<>();

    private int mPosition = 0;

    /**
     * Starts at 0, so text views are zero pixels wide until setWidth is called and the rows are
     * bound again.
     */
    private int width = 0;

    public TabPresetAdapter(Context context, List<TabPreset> tabPresets, int position) {
        this.context = context;
        this.tabPresetList = tabPresets;
        this.mPosition = position;
    }

    public void setPosition(int position) {
        this.mPosition = position;
        notifyDataSetChanged();
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int getCount() {
        return tabPresetList.size();
    }

    @Override
    public Object getItem(int position) {
        return tabPresetList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(context, R.layout.item_category_left, null);
            viewHolder = new ViewHolder();
            viewHolder.mTextView = (TextView) view
                    .findViewById(R.id.tv_category_first);
            viewHolder.mImageView = (View) view
                    .findViewById(R.id.iv_tag);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.mTextView.setText(tabPresetList.get(position).getName());

        // New params are set on every bind: the width from setWidth and a fixed height of 120
        // pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, 120);

        viewHolder.mTextView.setLayoutParams(layoutParams);

        Log.v("width", width + "");

        // Both branches set visibility and colour, so a recycled row that was selected loses its
        // indicator when it shows another position.
        if (mPosition == position) {
            viewHolder.mImageView.setVisibility(View.VISIBLE);
            viewHolder.mTextView.setTextColor(context.getResources().getColor(R.color.tab_color_select));
        } else {
            viewHolder.mImageView.setVisibility(View.GONE);
            viewHolder.mTextView.setTextColor(context.getResources().getColor(R.color.white));
        }

        return view;
    }

    /**
     * Caches the row's text and indicator views so they are looked up once per inflated row.
     */
    private final class ViewHolder {
        TextView mTextView;
        View mImageView;
    }
}

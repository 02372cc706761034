/*
 * Lists zone colour entries, labelling each row "A" followed by its number and painting a swatch
 * by the entry's type. Type 0 converts a colour temperature to RGB through ColorUtil.caluate_cct.
 * Type 1 builds an HSV colour from hue and saturation, and type 2 paints solid black. Any other
 * type throws while the row is being bound. setZoneColorDataList swaps in new data and redraws;
 * the row count always follows the current list.
 */
package com.alvobex.cloudphone.adaper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvobex.cloudphone.Bean.ZoneColorData;
import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.Util.ColorUtil;

import java.util.ArrayList;
import java.util.List;

public class ColorTypeAdapter extends BaseAdapter {
    LayoutInflater inflater = null;
    Context mContext;
    /**
     * Replaced wholesale by setZoneColorDataList; since the reference is read on every bind, a
     * caller changing a list it passed in changes what later binds show.
     */
    public List<ZoneColorData> zoneColorDataList = new ArrayList<>();
    private boolean isplay = false;
    private int cposition = 0;

    public ColorTypeAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public void setZoneColorDataList(List<ZoneColorData> zoneColorDataList){
        this.zoneColorDataList = zoneColorDataList;
        notifyDataSetChanged();
    }

    public void setSelectColor(boolean isplay,int position){
        this.isplay = isplay;
        this.cposition = position;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return zoneColorDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return zoneColorDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.colortype_item_view, null);
            holder = new ViewHolder();
            holder.view = (View) view.findViewById(R.id.view);
            holder.keepTime = (TextView) view.findViewById(R.id.keep_time);
            holder.itemLv = (RelativeLayout) view.findViewById(R.id.item_lv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.keepTime.setText("A" + zoneColorDataList.get(i).getNum());
        // 0: 色温, 1: 色相/饱和度, 2: 黑色
        int type = zoneColorDataList.get(i).getType();
        switch (type){
            case 0:
                // The temperature is stored in hundreds and multiplied back, so 65 becomes 6500
                // before conversion; the three returned ints are used as red, green and blue.
                int[] colorValueCCT = ColorUtil.caluate_cct(zoneColorDataList.get(i).getCct()*100);
                GradientDrawable gradientDrawableCCT = new GradientDrawable();
                gradientDrawableCCT.setShape(GradientDrawable.RECTANGLE);
                gradientDrawableCCT.setColor(Color.rgb(colorValueCCT[0],colorValueCCT[1],colorValueCCT[2]));
                // Every case replaces the background, so a recycled row never keeps the swatch of
                // a different type.
                holder.view.setBackground(gradientDrawableCCT);
                break;
            case 1:
                // The value component is fixed at 1, so only hue (degrees) and saturation (0 to 100,
                // scaled to 0 to 1) change the swatch.
                float[] hsv = new float[] {
                        zoneColorDataList.get(i).getHue(),
                        zoneColorDataList.get(i).getSat() / 100f,
                        (float)1
                };
                GradientDrawable gradientDrawableHSL = new GradientDrawable();
                gradientDrawableHSL.setShape(GradientDrawable.RECTANGLE);
                gradientDrawableHSL.setColor(Color.HSVToColor(hsv));
                holder.view.setBackground(gradientDrawableHSL);
                break;
            case 2:
                holder.view.setBackgroundColor(mContext.getResources().getColor(R.color.black));
                break;
            default:
                // An unknown type aborts the row bind with this exception instead of showing a
                // blank swatch.
                throw new IllegalStateException("Unexpected value: " + type);
        }
        return view;
    }

    static class ViewHolder {
        View view;
        TextView keepTime;
        RelativeLayout itemLv;
    }
}

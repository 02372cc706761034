/*
 * Shows a fixed grid of eight colour slots, each with a swatch and a keep-time label. The first
 * slots are filled in order from the shared data list. An entry of type "0" is coloured by
 * converting its hue, saturation and intensity through Converter.HSL2RGB. Any other entry is
 * coloured by looking up its colour temperature in the RGBData table. Slots past the end of the
 * list show a theme-specific placeholder and the unselected text. The slot at cposition is drawn
 * on the bg colour, and the other slots on a background chosen by the theme read in the
 * constructor.
 */
package com.alvobex.cloudphone.adaper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvobex.cloudphone.Bean.RgbBean;
import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.RGBData;
import com.alvobex.cloudphone.Util.Converter;
import com.alvobex.cloudphone.entity.ColorFulItemData;
import com.alvobex.cloudphone.entity.HSL;
import com.alvobex.cloudphone.entity.RGB;

import java.util.ArrayList;
import java.util.List;

public class ColorFulItemAdapter extends BaseAdapter {
    LayoutInflater inflater = null;
    Context mContext;
    /**
     * Static, so every instance shares it, and setColorFulItemDataList replaces it for all of
     * them; while it is empty, all eight slots show the placeholder.
     */
    public static List<ColorFulItemData> colorFulItemDataList = new ArrayList<>();
    private boolean isplay = false;
    private int cposition = 0;
    String themeType = "0";
    public ColorFulItemAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        themeType = mContext.getSharedPreferences("com.alvobex.cloudphone",context.MODE_PRIVATE).getString("theme_type", "0");
    }

    public void setColorFulItemDataList(List<ColorFulItemData> colorFulItemDataList){
        this.colorFulItemDataList = colorFulItemDataList;
        notifyDataSetChanged();
    }

    public void setSelectColor(boolean isplay,int position){
        this.isplay = isplay;
        this.cposition = position;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // Always eight slots, whatever the list size, so getItem with an index at or past the list
        // size throws IndexOutOfBoundsException.
        return 8;
    }

    @Override
    public Object getItem(int i) {
        return colorFulItemDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.colorful_item_view, null);
            holder = new ViewHolder();
            holder.view = (View) view.findViewById(R.id.view);
            holder.keepTime = (TextView) view.findViewById(R.id.keep_time);
            holder.itemLv = (RelativeLayout) view.findViewById(R.id.item_lv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Both branches set the row background, so a recycled view never keeps an earlier
        // highlight.
        if (cposition == i) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(mContext.getResources().getColor(R.color.bg));
            holder.itemLv.setBackgroundDrawable(gradientDrawable);
        } else {
            GradientDrawable gradientDrawable = new GradientDrawable();
            switch (themeType){
                case "0":
                    gradientDrawable.setColor(mContext.getResources().getColor(R.color.white));
                    break;
                case "1":
                    gradientDrawable.setColor(mContext.getResources().getColor(R.color.bkg_color));
                    break;
                default:
                    gradientDrawable.setColor(mContext.getResources().getColor(R.color.white));
                    break;
            }
            holder.itemLv.setBackgroundDrawable(gradientDrawable);
        }
        // Indexes below the list size are real entries; the rest are placeholders.
        if (i < colorFulItemDataList.size()) {
            String type = colorFulItemDataList.get(i).getType();
            // A null type, or any value other than "0", goes down the colour-temperature path.
            if(type != null && "0".equals(type)){
                HSL hsl = new HSL(colorFulItemDataList.get(i).getHue(),colorFulItemDataList.get(i).getSaturability(),colorFulItemDataList.get(i).getIntensity());
                RGB rgb = Converter.HSL2RGB(hsl);
                Log.v("RGB",rgb.toString());
                holder.view.setBackgroundColor(Color.rgb(rgb.red,rgb.green,rgb.blue));
            }else{
                int cct = colorFulItemDataList.get(i).getCct();
                List<RgbBean> rgbData = RGBData.getRgbData();
                // A linear scan by exact CCT equality, where a later match overwrites an earlier
                // one; with no match, the swatch keeps whatever background the recycled view
                // already had.
                for(int j=0;j<rgbData.size();j++){
                    if(rgbData.get(j).getCct() == cct){
                        RGB rgb = new RGB(Math.round(rgbData.get(j).getR()),Math.round(rgbData.get(j).getG()),Math.round(rgbData.get(j).getB()));
                        Log.v("RGB",rgb.toString());
                        holder.view.setBackgroundColor(Color.rgb(rgb.red,rgb.green,rgb.blue));
                    }
                }

            }
            // Appending "" yields a String, so setText shows the value as text instead of treating
            // a number as a string resource id.
            holder.keepTime.setText(colorFulItemDataList.get(i).getKeepTime() + "");
        } else {
            // "1" uses selectcolor1; "0" and any other value use selectcolor.
            switch (themeType){
                case "0":
                    holder.view.setBackgroundResource(R.drawable.selectcolor);
                    break;
                case "1":
                    holder.view.setBackgroundResource(R.drawable.selectcolor1);
                    break;
                default:
                    holder.view.setBackgroundResource(R.drawable.selectcolor);
                    break;
            }
            holder.keepTime.setText(R.string.unselected);
        }
        return view;
    }

    static class ViewHolder {
        View view;
        TextView keepTime;
        RelativeLayout itemLv;
    }
}

/*
 * Shows a list of lighting effect steps: each row gets a mode label, a line of parameter values, a
 * hold time and a colour swatch built from the step's values. setEffectItemList swaps the backing
 * list and setSelectColor picks the row to highlight while playing; both redraw the list through
 * notifyDataSetChanged. getView reuses rows through a ViewHolder kept in the view tag and sets
 * every field and background on each call, because a recycled row still shows the previous item's
 * highlight and swatch. A step whose mode is not 0, 1 or 2 makes getView throw.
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

import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.Util.ColorUtil;
import com.alvobex.cloudphone.entity.EffectItem;

import java.util.ArrayList;
import java.util.List;

public class PreviewEffectItemListAdapter extends BaseAdapter {

    Context mContext;

    /**
     * The list passed in is kept by reference, not copied; passing null makes getCount throw when
     * the list view next asks for its size.
     */
    public List<EffectItem> effectItemList = new ArrayList<>();

    LayoutInflater inflater = null;

    /**
     * Highlight state: cposition is only looked at while isplay is true, so with isplay false
     * every row is painted white.
     */
    boolean isplay = false;

    int cposition = 0;

    public PreviewEffectItemListAdapter(Context context) {

        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);

    }

    public void setEffectItemList(List<EffectItem> effectList) {
        this.effectItemList = effectList;
        notifyDataSetChanged();
    }

    /**
     * Setting both values together and redrawing at once moves the highlight to the new row in a
     * single pass.
     */
    public void setSelectColor(boolean isplay, int cposition) {
        this.isplay = isplay;
        this.cposition = cposition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return effectItemList.size();
    }

    @Override
    public Object getItem(int i) {
        return effectItemList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids shift whenever items are inserted or removed.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            // With a null parent the row root's own layout_* attributes are not applied.
            view = inflater.inflate(R.layout.preview_effect_item_item, null);
            viewHolder = new ViewHolder();

            viewHolder.textView = view.findViewById(R.id.mode);
            viewHolder.data1Text = view.findViewById(R.id.data1_text);
            viewHolder.data2Text = view.findViewById(R.id.data2_text);
            viewHolder.viewColor = view.findViewById(R.id.view_color);
            viewHolder.itemLv = view.findViewById(R.id.item_lv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The background is set on every bind, so a recycled row that was highlighted goes back to
        // white unless it is the current cposition.
        if (isplay) {
            if (cposition == position) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(20);
                drawable.setColor(mContext.getResources().getColor(R.color.bg));
                viewHolder.itemLv.setBackgroundDrawable(drawable);
            } else {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(20);
                drawable.setColor(mContext.getResources().getColor(R.color.white));
                viewHolder.itemLv.setBackgroundDrawable(drawable);
            }
        } else {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(20);
            drawable.setColor(mContext.getResources().getColor(R.color.white));
            viewHolder.itemLv.setBackgroundDrawable(drawable);
        }

        // The int mode is turned into a string to match the string cases, e.g. mode 1 becomes "1"
        // and takes the HSI branch.
        switch (effectItemList.get(position).getMode() + "") {

            case "0":
                viewHolder.textView.setText("CCT");
                // Intensity is shown divided by ten as a float, e.g. a stored 455 prints as
                // "INT:45.5%".
                viewHolder.data1Text.setText("CCT:" + effectItemList.get(position).getColourTemperature() + "K" + "  INT:" + effectItemList.get(position).getIntensity() / 10f + "%");
                viewHolder.data2Text.setText("time:" + effectItemList.get(position).getKeepTime() + "s");

                // Only the first three entries of the returned array are used, as red, green and
                // blue.
                int cctRgb[] = ColorUtil.caluate_cct(effectItemList.get(position).getColourTemperature());

                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setCornerRadius(60);
                drawable.setColor(Color.rgb(cctRgb[0], cctRgb[1], cctRgb[2]));
                viewHolder.viewColor.setBackground(drawable);

                break;
            case "1":

                viewHolder.textView.setText("HSI");
                viewHolder.data1Text.setText("H:" + effectItemList.get(position).getHue() + "°" + "  S:" + effectItemList.get(position).getSaturability() + "  INT:" + effectItemList.get(position).getIntensity() / 10f + "%");
                viewHolder.data2Text.setText("time:" + effectItemList.get(position).getKeepTime() + "s");

                // Hue goes in as given in degrees, saturation is scaled from 0–100 to 0–1 (50
                // becomes 0.5), and value is fixed at 1.0, so the swatch shows full brightness
                // whatever the intensity.
                float[] hsvcolor = new float[]{
                        effectItemList.get(position).getHue(),
                        effectItemList.get(position).getSaturability() / 100f,
                        1.0f
                };

                GradientDrawable drawablehsv = new GradientDrawable();
                drawablehsv.setShape(GradientDrawable.RECTANGLE);
                drawablehsv.setCornerRadius(60);
                drawablehsv.setColor(Color.HSVToColor(hsvcolor));
                viewHolder.viewColor.setBackground(drawablehsv);

                break;
            case "2":

                viewHolder.textView.setText("RGB");
                viewHolder.data1Text.setText("R:" + effectItemList.get(position).getR() + "  G:" + effectItemList.get(position).getG() + "  B:" + effectItemList.get(position).getB() + "  INT:" + effectItemList.get(position).getIntensity() / 10f + "%");
                viewHolder.data2Text.setText("time:" + effectItemList.get(position).getKeepTime() + "s");

                GradientDrawable drawableRgb = new GradientDrawable();
                drawableRgb.setShape(GradientDrawable.RECTANGLE);
                drawableRgb.setCornerRadius(60);
                // The swatch uses the stored R, G and B directly, without applying the intensity.
                drawableRgb.setColor(Color.rgb(effectItemList.get(position).getR(), effectItemList.get(position).getG(), effectItemList.get(position).getB()));
                viewHolder.viewColor.setBackground(drawableRgb);

                break;

            default:
                // Any other mode stops the bind with an exception naming the value, instead of
                // leaving the row with stale text.
                throw new IllegalStateException("Unexpected value: " + effectItemList.get(position).getMode());
        }

        return view;
    }


    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        TextView textView;
        TextView data1Text;
        TextView data2Text;
        View viewColor;
        RelativeLayout itemLv;
    }
}

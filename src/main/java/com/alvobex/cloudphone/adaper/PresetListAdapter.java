/*
 * Lists presets as preset_item rows: the preset name, a subtitle built from its mode and settings,
 * and a manager button. The button calls PresetActivity.showPresetDialog with the row's position.
 * The constructor loads two SourceData tables, one from SourceModeData for mode 4 and one from
 * EffectModeData for mode 7. The subtitle uses these tables to turn stored indexes into names. The
 * preset list is static and replaced through setPresetList, which refreshes the view.
 */
package com.alvobex.cloudphone.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvobex.cloudphone.Activity.PresetActivity;
import com.alvobex.cloudphone.EffectModeData;
import com.alvobex.cloudphone.R;
import com.alvobex.cloudphone.SourceModeData;
import com.alvobex.cloudphone.entity.Preset;
import com.alvobex.cloudphone.entity.SourceData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PresetListAdapter extends BaseAdapter {

    Context mContext = null;
    LayoutInflater inflater = null;
    public PresetListAdapter(Context context) {

        this.mContext = context;
        inflater = LayoutInflater.from(context);
        // The field initializers below run before this body, so these assignments replace their
        // empty lists.
        sourceDataList=SourceModeData.initData(mContext);
        sourceDataList1= EffectModeData.initData3(mContext);
    }
    /**
     * Static, so all instances share this list.
     */
    public static List<Preset> presetList = new ArrayList<>();

    public void setPresetList(List<Preset> presetList) {
        this.presetList = presetList;
        notifyDataSetChanged();
    }
    /**
     * Formats the green/magenta offset with one decimal digit.
     */
    DecimalFormat df = new DecimalFormat("0.0");
    @Override
    public int getCount() {
        return presetList.size();
    }
    List<SourceData> sourceDataList=new ArrayList<>();
    List<SourceData> sourceDataList1=new ArrayList<>();
    @Override
    public Object getItem(int position) {
        return presetList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.preset_item, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.device_name);
            viewHolder.macAddress = (TextView) convertView.findViewById(R.id.mac_address);
            viewHolder.button = (TextView) convertView.findViewById(R.id.manager);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.textView.setText(presetList.get(position).getName());
        String text = "";
        switch (presetList.get(position).getMode()) {
            case 0:
                // Mode 0 reads like "CCT_5600K_G1.5_50.5%" once the offset and intensity are
                // added.
                text = "CCT_" + presetList.get(position).getColourTemperature() + "K";
                // Gm is an integer string centred on 50. A value of 65 gives (65 - 50) * 0.1 = 1.5
                // and "_G1.5"; 30 gives (50 - 30) * 0.1 = 2.0 and "_M2.0". A non-numeric value
                // makes parseInt throw.
                if (Integer.parseInt(presetList.get(position).getGm()) >= 50) {
                    text = text + "_G" + df.format((Integer.parseInt(presetList.get(position).getGm()) - 50) * 0.1);
                } else {
                    text = text + "_M" + df.format((50 - Integer.parseInt(presetList.get(position).getGm())) * 0.1);
                }
                break;
            case 1:
                text = "HSI_" + presetList.get(position).getHue() + "_" + presetList.get(position).getSaturability();
                break;
            case 2:

                text = "RGB_" + presetList.get(position).getR() + "_" + presetList.get(position).getG() + "_" + presetList.get(position).getB() + "_" + presetList.get(position).getGelType() + "_" + presetList.get(position).getGelNum();

                break;
            case 3:
                text = "RGB_" + presetList.get(position).getR() + "_" + presetList.get(position).getG() + "_" + presetList.get(position).getB();
                break;
            case 4:
                // slType is parsed as an index into the source table; an index outside it throws.
                text = "Source_" +sourceDataList.get(Integer.parseInt(presetList.get(position).getSlType())).getName()+ "_" + presetList.get(position).getGm();
                break;

            case 5:
                text = "Effect_" + presetList.get(position).getEfType() + "_" + presetList.get(position).getColourTemperature() + "_" + presetList.get(position).getRate();
                break;
            // Same prefix as mode 5, plus the G/M offset worked out as in mode 0.
            case 6:
                text = "Effect_" + presetList.get(position).getEfType() + "_" + presetList.get(position).getColourTemperature() + "_" + presetList.get(position).getRate();
                if (Integer.parseInt(presetList.get(position).getGm()) >= 50) {
                    text = text + "_G" + df.format((Integer.parseInt(presetList.get(position).getGm()) - 50) * 0.1);
                } else {
                    text = text + "_M" + df.format((50 - Integer.parseInt(presetList.get(position).getGm())) * 0.1);
                }
                break;
            case 7:
                // type is parsed as an index into the effect table from EffectModeData.
                text = "Effect_" +sourceDataList1.get(Integer.parseInt(presetList.get(position).getType())).getName();
                break;
        }
        // Intensity is stored in tenths, so "505" becomes 50.5 and "_50.5%". A mode outside 0 to 7
        // leaves the prefix empty, so the subtitle starts with "_".
        text = text + "_" + Float.parseFloat(presetList.get(position).getIntensity())/10 + "%";
        viewHolder.macAddress.setText(text);
        // Rebound on each call so a recycled row opens the dialog for its current position.
        viewHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PresetActivity.showPresetDialog(position);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView imageView;
        TextView textView;
        TextView macAddress;
        TextView button;

    }
}

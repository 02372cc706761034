/*
 * Builds a new list of twelve SourceData entries, each made from an index 0 to 11, a localized
 * name read through the given Context, an integer and a mipmap image resource.
 */
package com.alvobex.cloudphone;

import android.content.Context;

import com.alvobex.cloudphone.entity.SourceData;

import java.util.ArrayList;
import java.util.List;

public class SourceModeData {
    public static List<SourceData> initData(Context context){
        // A fresh list on every call, so callers own it and may change it freely.
        List<SourceData> sourceDataList=new ArrayList<>();
        // The first argument equals the entry's position in the list; each third argument is a
        // multiple of 100 between 2700 and 7000, so each matches an entry of the RGBData table.
        sourceDataList.add(new SourceData(0,context.getString(R.string.tungsten),3200, R.mipmap.tungsten));
        sourceDataList.add(new SourceData(1,context.getString(R.string.HMI5600),5600, R.mipmap.hmi5600));
        sourceDataList.add(new SourceData(2,context.getString(R.string.HMI6000),6000, R.mipmap.hmi6000));
        sourceDataList.add(new SourceData(3,context.getString(R.string.StudioLamps),3200, R.mipmap.studiolamps));
        // The third argument is not unique: 2700 appears three times and 3200 and 5600 twice each,
        // so only the first argument identifies an entry.
        sourceDataList.add(new SourceData(4,context.getString(R.string.SodiumLamp),2700, R.mipmap.sodiumlamp));
        sourceDataList.add(new SourceData(5,context.getString(R.string.Halogen),4300, R.mipmap.halogen));
        sourceDataList.add(new SourceData(6,context.getString(R.string.ArcLamp),6200, R.mipmap.arclamp));
        sourceDataList.add(new SourceData(7,context.getString(R.string.Candle),2700, R.mipmap.candle));
        sourceDataList.add(new SourceData(8,context.getString(R.string.Sunset),2700, R.mipmap.sunset));
        sourceDataList.add(new SourceData(9,context.getString(R.string.Daylight),5600, R.mipmap.daylight));
        sourceDataList.add(new SourceData(10,context.getString(R.string.OvercastSky),7000, R.mipmap.overcastsky));
        sourceDataList.add(new SourceData(11,context.getString(R.string.CFLCoolWhite),6500, R.mipmap.cflcoolwhite));
        return sourceDataList;
    }
}

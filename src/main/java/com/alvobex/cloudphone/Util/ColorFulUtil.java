/*
 * Stores a per-device list of ColorFulData as a JSON array string in Preferences under
 * "ColorFulId" + devMac, parsed with fastjson on every call. getColorFulId returns one more than
 * the last stored id, addColorFulData appends and saves, delColorFulData removes by id and saves,
 * and GetColorFulData only reads. Empty lists give null, or id 0, and so do parse errors.
 */
package com.alvobex.cloudphone.Util;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alvobex.cloudphone.entity.ColorFulData;
import com.alvobex.cloudphone.sharedpreferences.Preferences;

import java.util.ArrayList;
import java.util.List;

public class ColorFulUtil {
    /**
     * Uses the id of the last element, not the largest id: stored ids [0, 3, 5] give 6 and [7, 2]
     * give 3; no data, an empty array or a parse error give 0.
     */
    public static int getColorFulId(String devMac){
        try {
            String str = Preferences.getPreferences()
                    .getString("ColorFulId"+devMac, "");
            if (!"".equals(str)) {
                JSONArray jkrray = JSONArray.parseArray(str);
                String jsonStrn = jkrray.toJSONString();
                List<ColorFulData> list = JSONObject.parseArray(jsonStrn, ColorFulData.class);
                if (list != null && list.size() < 1) {
                    return 0;
                }else {
                    return list.get(list.size()-1).getId()+1;
                }
            }
        } catch (JSONException e) {
        }
        return 0;
    }

    /**
     * Appends data without a duplicate check, then saves; null data leaves storage unchanged and
     * returns the stored list.
     */
    public static List<ColorFulData> addColorFulData(String devMac, ColorFulData data) {
        try {
            List<ColorFulData> list=new ArrayList<>();
            String str = Preferences.getPreferences()
                    .getString("ColorFulId"+devMac, "");
            if (!"".equals(str)) {
                JSONArray jkrray = JSONArray.parseArray(str);
                String jsonStrn = jkrray.toJSONString();
                list = (ArrayList<ColorFulData>) JSONObject.parseArray(jsonStrn, ColorFulData.class);
            }
            if (data != null) {
                list.add(data);
                JSONArray jkrray = JSONArray.parseArray(JSON.toJSONString(list));
                Preferences.getPreferences()
                        .putString("ColorFulId"+devMac, jkrray.toJSONString());
            }
            if (list != null && list.size() < 1) {
                return null;
            }
            return list;
        } catch (JSONException e) {
            Log.v("errorvar6",e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Removes every entry whose getId equals id; i-- makes the loop check again the element that
     * moved into slot i. With ids [2, 2, 4] and id 2, index 0 is removed, index 0 is tested again
     * and that 2 is removed too, leaving [4]. With nothing stored, nothing is written.
     */
    public static List<ColorFulData> delColorFulData(String devMac, int id) {
        try {
            String str = Preferences.getPreferences()
                    .getString("ColorFulId"+devMac, "");
            List<ColorFulData> list=new ArrayList<>();
            if (!"".equals(str)) {
                JSONArray jkrray = JSONArray.parseArray(str);
                String jsonStrn = jkrray.toJSONString();
                list = (ArrayList<ColorFulData>) JSONObject.parseArray(jsonStrn, ColorFulData.class);
                for (int i = 0; i < list.size(); i++) {
                    if (id == list.get(i).getId()) {
                        list.remove(i);
                        i--;
                    }
                }
                JSONArray jkrrayadd = JSONArray.parseArray(JSON.toJSONString(list));
                Preferences.getPreferences()
                        .putString("ColorFulId"+devMac, jkrrayadd.toJSONString());
                if (list.size() < 1) {
                    return null;
                }
                return list;
            }
        } catch (JSONException e) {
        }
        return null;
    }

    public static List<ColorFulData> GetColorFulData(String devMac, Context context){
        try {
            String str = Preferences.getPreferences()
                    .getString("ColorFulId"+devMac, "");
            List<ColorFulData> list=new ArrayList<>();
            if (!"".equals(str)) {
                JSONArray jkrray = JSONArray.parseArray(str);
                String jsonStrn = jkrray.toJSONString();
                 list = (ArrayList<ColorFulData>) JSONObject.parseArray(jsonStrn, ColorFulData.class);
                if (list != null && list.size() < 1) {
                    return null;
                }
                return list;
            }
        } catch (JSONException e) {
            // Data that cannot be parsed is deleted, so later reads start from an empty list.
            Preferences.getPreferences().remove("ColorFulId"+devMac);
        }
        return null;
    }
}

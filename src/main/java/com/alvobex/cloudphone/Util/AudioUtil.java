/*
 * Keeps a per-device list of AudioData as a JSON array string in Preferences under the key "Audio"
 * + devMac. Each method reads that string and parses it with fastjson into a list; add and delete
 * write the changed list back. All three return null instead of an empty list, and also null when
 * parsing fails.
 */
package com.alvobex.cloudphone.Util;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alvobex.cloudphone.entity.AudioData;
import com.alvobex.cloudphone.sharedpreferences.Preferences;

import java.util.ArrayList;
import java.util.List;

public class AudioUtil {

    /**
     * Appends data unless an entry with an equal name is already stored, then saves; adding "A" to
     * [A, B] leaves [A, B] but still rewrites the same JSON. data's name must be non-null for the
     * comparison, and null data writes nothing and returns the stored list.
     */
    public static List<AudioData> addAudioData(String devMac, AudioData data) {
        try {
            List<AudioData> list=new ArrayList<>();
            String audiostr = Preferences.getPreferences()
                    .getString("Audio"+devMac, "");
            // An empty string, meaning nothing is stored yet, starts from an empty list.
            if (!"".equals(audiostr)) {
                JSONArray jkrrayadd = JSONArray.parseArray(audiostr);
                String jsonStrn = jkrrayadd.toJSONString();
                list = (ArrayList<AudioData>) JSONObject.parseArray(jsonStrn, AudioData.class);
            }
            if (data != null) {
                boolean isExist = false;
                for (int i = 0; i < list.size(); i++) {
                    if (data.getName().equals(list.get(i).getName())) {
                        isExist = true;
                    }
                }
                if (!isExist) {
                    list.add(data);
                }
                JSONArray jkrray = JSONArray.parseArray(JSON.toJSONString(list));
                Preferences.getPreferences()
                        .putString("Audio"+devMac, jkrray.toJSONString());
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
     * id is a list position: only the element at index id is removed, and an id outside 0..size-1
     * removes nothing, though the list is still rewritten. With nothing stored, nothing is written
     * and null is returned; parse errors are ignored and also give null.
     */
    public static List<AudioData> delAudioData(String devMac, int id) {
        try {
            String audiostr = Preferences.getPreferences()
                    .getString("Audio"+devMac, "");
            List<AudioData> list=new ArrayList<>();
            if (!"".equals(audiostr)) {
                JSONArray jkrrayadd = JSONArray.parseArray(audiostr);
                String jsonStrn = jkrrayadd.toJSONString();
                list = (ArrayList<AudioData>) JSONObject.parseArray(jsonStrn, AudioData.class);
                for (int i = 0; i < list.size(); i++) {
                    if (id == i) {
                        list.remove(i);
                    }
                }
                JSONArray jkrray = JSONArray.parseArray(JSON.toJSONString(list));
                Preferences.getPreferences()
                        .putString("Audio"+devMac, jkrray.toJSONString());
                if (list.size() < 1) {
                    return null;
                }
                return list;
            }
        } catch (JSONException e) {
        }
        return null;
    }

    public static List<AudioData> GetAudioData(String devMac, Context context){
        try {
            String audiostr = Preferences.getPreferences()
                    .getString("Audio"+devMac, "");
            List<AudioData> list=new ArrayList<>();
            if (!"".equals(audiostr)) {
                JSONArray jkrrayadd = JSONArray.parseArray(audiostr);
                String jsonStrn = jkrrayadd.toJSONString();
                list = (ArrayList<AudioData>) JSONObject.parseArray(jsonStrn, AudioData.class);
                if (list != null && list.size() < 1) {
                    return null;
                }
                return list;
            }
        } catch (JSONException e) {
            // A string that fails to parse is deleted, so later reads start from an empty list.
            Preferences.getPreferences().remove("Audio"+devMac);
        }
        return null;
    }
}

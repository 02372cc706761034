/*
 * Keeps lists of Preset objects as JSON arrays in shared preferences, each list stored under a key
 * the caller supplies. Every method reads that string and parses it with fastjson. The add, delete
 * and rename methods then write the whole updated list back under the same key. A missing or empty
 * string counts as no presets. Most methods return null instead of an empty list, so callers must
 * check for null.
 */
package com.alvobex.cloudphone.Util;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alvobex.cloudphone.entity.Preset;
import com.alvobex.cloudphone.sharedpreferences.Preferences;

import java.util.ArrayList;
import java.util.List;

public class PresetUtil {

    /**
     * Derives the next id from the last stored element, not the largest one: with ids [0, 3, 1] it
     * returns 2. An empty string, an empty array or a parse error gives 0.
     */
    public static int getPresetId(String key) {
        try {
            String presets = Preferences.getPreferences().getString(key, "");
            List<Preset> presetList = null;
            
            if (!"".equals(presets)) {
                // The text is parsed into a generic array, then re-serialised and parsed again as
                // a typed Preset list.
                JSONArray jsonArray = JSONArray.parseArray(presets);
                presetList = JSONObject.parseArray(jsonArray.toJSONString(), Preset.class);

                if (presetList != null && presetList.size() < 1) {
                    return 0;

                }else{
                    return presetList.get(presetList.size()-1).getId() + 1;
                }
            }
        } catch (JSONException j) {
        }
        return 0;
    }

    /**
     * 添加预设
     */
    public static List<Preset> addPreset(String key, Preset preset) {
        try {
            List<Preset> presetList =new ArrayList<>();
            String presets = Preferences.getPreferences().getString(key, "");
            if (!"".equals(presets)) {
                JSONArray jsonArray = JSONArray.parseArray(presets);
                presetList = JSONObject.parseArray(jsonArray.toJSONString(), Preset.class);
            }
            // With a null preset nothing is written, and the call only reads the stored list back.
            if (preset != null) {
                presetList.add(preset);
                JSONArray jsonArray = JSONArray.parseArray(JSON.toJSONString(presetList));
                Preferences.getPreferences().putString(key, jsonArray.toJSONString());
            }
            if (presetList != null) {
                if (presetList.size() < 1) {
                    return null;
                }
            }
            return presetList;

        } catch (JSONException j) {
            Log.v("errorvar6",j.getMessage());
            j.printStackTrace();
        }
        return null;
    }

    /**
     * 删除某个预设
     */
    public static List<Preset> delPreset(String key, int id) {
        // Removes every preset whose id matches, not just the first. It rewrites the list even
        // when nothing matched, and returns null when nothing is stored or the list ends up empty.
        try {
            List<Preset> presetList;
            String presets = Preferences.getPreferences().getString(key, "");
            presetList = new ArrayList<>();
            if (!"".equals(presets)) {
                JSONArray jsonArray = JSONArray.parseArray(presets);
                presetList = JSONObject.parseArray(jsonArray.toJSONString(), Preset.class);

                for (int i = 0; i < presetList.size(); i++) {
                    if (id == presetList.get(i).getId()) {
                        presetList.remove(i);
                        // Stepping back re-checks the element that shifted into slot i, so
                        // adjacent duplicates such as ids [2, 2] are both removed.
                        i--;
                    }
                }
                JSONArray jsonArray1 = JSONArray.parseArray(JSON.toJSONString(presetList));
                Preferences.getPreferences().putString(key, jsonArray1.toJSONString());

                if (presetList != null) {
                    if (presetList.size() < 1) {
                        return null;
                    }
                }
                return presetList;
            }
        } catch (JSONException j) {
        }
        return null;
    }

    /**
     * 获取某种模式的预设
     */
    public static List<Preset> GetPreset(String key, int mode, Context context) {
        // Read-only filter that keeps presets whose mode equals the argument, in stored order. It
        // returns null when none match or nothing is stored.
        try {
            List<Preset> presetList;
            String presets = Preferences.getPreferences().getString(key, "");
            presetList = new ArrayList<>();

            if (!"".equals(presets)) {
                JSONArray jsonArray = JSONArray.parseArray(presets);
                List<Preset> list = JSONObject.parseArray(jsonArray.toJSONString(), Preset.class);

                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getMode() == mode) {
                        presetList.add(list.get(i));
                    }
                }
                if (presetList != null) {
                    if (presetList.size() < 1) {
                        return null;
                    }
                }
                return presetList;
            }
        } catch (JSONException j) {
            // On a parse error this removes the preference stored under DataUtil.getUuId(context),
            // which need not be the key that was read.
            Preferences.getPreferences().remove(DataUtil.getUuId(context));
        }
        return null;
    }

    /**
     * 修改预设名字
     */
    public static List<Preset> EditPresetName(String key, int id, String name) {
        // Sets the new name on every preset with the given id and persists the full list. If no id
        // matches, the list is rewritten unchanged.
        try {
            List<Preset> presetList;
            String presets = Preferences.getPreferences().getString(key, "");
            presetList = new ArrayList<>();
            if (!"".equals(presets)) {
                JSONArray jsonArray = JSONArray.parseArray(presets);
                presetList = JSONObject.parseArray(jsonArray.toJSONString(), Preset.class);

                for (int i = 0; i < presetList.size(); i++) {
                    if (id == presetList.get(i).getId()) {
                        presetList.get(i).setName(name);
                    }
                }
                JSONArray jsonArray1 = JSONArray.parseArray(JSON.toJSONString(presetList));
                Preferences.getPreferences().putString(key, jsonArray1.toJSONString());

                if (presetList != null) {
                    if (presetList.size() < 1) {
                        return null;
                    }
                }
                return presetList;
            }
        } catch (JSONException j) {
        }
        return null;
    }


}

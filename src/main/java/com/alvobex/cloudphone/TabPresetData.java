/*
 * Builds the preset tab list for the current InstructData.type, pairing a key string with a
 * localized label.
 */
package com.alvobex.cloudphone;

import android.content.Context;

import com.alvobex.cloudphone.Bean.TabPreset;

import java.util.ArrayList;
import java.util.List;

public class TabPresetData {

    public static List<TabPreset> tabPresetList = new ArrayList<>();
    public static List<TabPreset> getTabPresetList(Context context) {
        // Replaces the static list instead of clearing it, so a list returned by an earlier call
        // keeps its old tabs.
        tabPresetList = new ArrayList<>();
        // Switching on a String throws NullPointerException when type is null; any value other
        // than "1" to "4" leaves the list empty.
        switch (InstructData.type){
            case "1":
            case "2":
                // The "all" tab uses an empty key; the other tabs use "0", "1" and "2" in label
                // order.
                tabPresetList.add(new TabPreset("" , context.getString(R.string.all)));
                tabPresetList.add(new TabPreset("0" , context.getString(R.string.white)));
                tabPresetList.add(new TabPreset("1" , context.getString(R.string.colorss)));
                break;
            case "3":
                tabPresetList.add(new TabPreset("", context.getString(R.string.all)));
                tabPresetList.add(new TabPreset("0", context.getString(R.string.white)));
                tabPresetList.add(new TabPreset("1", context.getString(R.string.colorss)));
                tabPresetList.add(new TabPreset("2", context.getString(R.string.effect)));
                break;
            case "4":
                tabPresetList.add(new TabPreset("" , context.getString(R.string.all)));
                tabPresetList.add(new TabPreset("0" , context.getString(R.string.white)));
                tabPresetList.add(new TabPreset("1" , context.getString(R.string.colorss)));
                tabPresetList.add(new TabPreset("2" , context.getString(R.string.effect)));
            // Case "4" has no break and falls into default, which only breaks, so it yields the
            // same four tabs as "3".
            default:
                break;
        }
        return tabPresetList;
    }
}

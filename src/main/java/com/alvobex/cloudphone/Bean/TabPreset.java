package com.alvobex.cloudphone.Bean;

/**
 * 预设分类标签: key "" is the "all" tab, "0", "1" and "2" the white, colour and effect groups; name
 * is the text shown on the tab.
 */
public class TabPreset {

    private String key;
    private String name;

    public TabPreset(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

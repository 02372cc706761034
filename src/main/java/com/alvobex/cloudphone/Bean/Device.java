package com.alvobex.cloudphone.Bean;

/**
 * 设备目录条目 (getDeviceData.do 返回 data.data[] 的一项)
 * fastjson maps each key onto the setter of the same name, so the keys are blueType, cur, gm, type,
 * cctUnit, minCct, maxCct and pixels. All values are kept as text; ControlActivity parses the
 * numeric ones itself and skips null or blank ones.
 */
public class Device {

    private String blueType; // 蓝牙产品id, compared with DeviceBean.getProductId()
    private String cur;      // "1": 有电流调节
    private String gm;       // "1": 有GM调节
    private String type;     // 灯类型 "1".."4"
    private String cctUnit;  // 色温步进
    private String minCct;
    private String maxCct;
    private String pixels;   // 像素数

    public String getBlueType() {
        return blueType;
    }

    public void setBlueType(String blueType) {
        this.blueType = blueType;
    }

    public String getCur() {
        return cur;
    }

    public void setCur(String cur) {
        this.cur = cur;
    }

    public String getGm() {
        return gm;
    }

    public void setGm(String gm) {
        this.gm = gm;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCctUnit() {
        return cctUnit;
    }

    public void setCctUnit(String cctUnit) {
        this.cctUnit = cctUnit;
    }

    public String getMinCct() {
        return minCct;
    }

    public void setMinCct(String minCct) {
        this.minCct = minCct;
    }

    public String getMaxCct() {
        return maxCct;
    }

    public void setMaxCct(String maxCct) {
        this.maxCct = maxCct;
    }

    public String getPixels() {
        return pixels;
    }

    public void setPixels(String pixels) {
        this.pixels = pixels;
    }
}

/*
 * Holds six int values as public fields with plain getters and setters. Because the fields are
 * public, callers can bypass the accessors, and nothing checks or limits any value. Each value is
 * 0 until it is set.
 */
package com.alvobex.cloudphone.Bean;

/*
 * 区域灯属性
 */
public class ZoneColorData {
    public int cct;
    public int gm;
    public int type;
    public int num;
    public int sat;
    public int hue;

    public int getCct() {
        return cct;
    }

    public void setCct(int cct) {
        this.cct = cct;
    }

    public int getGm() {
        return gm;
    }

    public void setGm(int gm) {
        this.gm = gm;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setSat(int sat) {
        this.sat = sat;
    }
    public int getSat() {
        return sat;
    }

    public void setHue(int hue) {
        this.hue = hue;
    }

    public int getHue() {
        return hue;
    }
}

package com.alvobex.cloudphone.Bean;

/**
 * 色温对应的RGB值 (RGBData table): the colour a white light of cct Kelvin looks like.
 */
public class RgbBean {

    private float r;
    private float g;
    private float b;
    private int cct;

    public RgbBean(int r, int g, int b, int cct) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.cct = cct;
    }

    public float getR() {
        return r;
    }

    public float getG() {
        return g;
    }

    public float getB() {
        return b;
    }

    public int getCct() {
        return cct;
    }
}

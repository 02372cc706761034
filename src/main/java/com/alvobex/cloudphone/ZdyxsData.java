/*
 * Holds eight int values as a plain mutable object: the constructor sets all of them, and each has
 * a getter and a setter that only read or assign, with no range check.
 */
package com.alvobex.cloudphone;

public class ZdyxsData {

    /**
     * The fields are public as well, so code may bypass the accessors and read or write them
     * directly.
     */
    public int posOne;
    public int posTwo;
    public int mod;
    public int cct;
    public int intensity;
    public int gm;
    public int sat;
    public int hue;

    /**
     * All eight parameters are int, so passing them in the wrong order still compiles; the order
     * is posOne, posTwo, mod, cct, intensity, gm, sat, hue.
     */
    public ZdyxsData(int posOne, int posTwo, int mod, int cct, int intensity, int gm, int sat, int hue) {
        this.posOne = posOne;
        this.posTwo = posTwo;
        this.mod = mod;
        this.cct = cct;
        this.intensity = intensity;
        this.gm = gm;
        this.sat = sat;
        this.hue = hue;
    }

    public void setHue(int hue) {
        this.hue = hue;
    }

    public int getHue() {
        return hue;
    }

    public int getCct() {
        return cct;
    }

    public int getIntensity() {
        return intensity;
    }

    public int getGm() {
        return gm;
    }

    public int getMod() {
        return mod;
    }

    public int getPosOne() {
        return posOne;
    }

    public int getPosTwo() {
        return posTwo;
    }

    public int getSat() {
        return sat;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public void setGm(int gm) {
        this.gm = gm;
    }

    public void setMod(int mod) {
        this.mod = mod;
    }

    public void setPosOne(int posOne) {
        this.posOne = posOne;
    }

    public void setPosTwo(int posTwo) {
        this.posTwo = posTwo;
    }

    public void setSat(int sat) {
        this.sat = sat;
    }

    public void setCct(int cct) {
        this.cct = cct;
    }
}

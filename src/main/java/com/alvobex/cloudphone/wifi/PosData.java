package com.alvobex.cloudphone.wifi;

/**
 * 像素位置: pos runs from 1 to the light's pixel count; flag marks a position already taken.
 */
public class PosData {

    private int pos;
    private boolean flag;

    public PosData(int pos, boolean flag) {
        this.pos = pos;
        this.flag = flag;
    }

    public int getPos() {
        return pos;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}

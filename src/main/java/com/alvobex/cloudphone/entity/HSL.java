package com.alvobex.cloudphone.entity;

/**
 * HSL颜色值 on Converter's scale: h in degrees 0..360, s and l on the 0..255 channel scale.
 */
public class HSL {

	private float h;
	private float s;
	private float l;

	public HSL(float h, float s, float l) {
		this.h = h;
		this.s = s;
		this.l = l;
	}

	public float getH() {
		return h;
	}

	public float getS() {
		return s;
	}

	public float getL() {
		return l;
	}
}

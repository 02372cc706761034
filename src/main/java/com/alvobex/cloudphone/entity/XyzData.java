package com.alvobex.cloudphone.entity;

/**
 * CIE 1931 色度坐标 (x, y) of one point of the spectral locus (CiexyData).
 */
public class XyzData {

	private float x;
	private float y;

	public XyzData(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}

/*
 * Holds one lighting effect entry as int fields for several color forms: intensity,
 * colourTemperature, hue and saturability, r, g, b and gm. It also keeps a mode, effectId,
 * keepTime, a record id and createTime. Each field has a plain getter and setter with no range
 * check, and this class does not decide which fields an entry uses.
 */
package com.alvobex.cloudphone.entity;

public class EffectItem {

	private int id;
	/**
	 * The mode is stored as a bare int, and nothing here links it to the field groups below.
	 */
	private int mode;
	private int intensity; // brightness,light
	private int colourTemperature; // cct
	private int hue; // hsi
	private int saturability; // hsi
	private int r; // rgb
	private int g;
	private int b;  
	private int effectId;
	/**
	 * The keepTime is an int here, while ColorFulItemData keeps keepTime as a float.
	 */
	private int keepTime;
	private String createTime;
	private int gm;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	public void setIntensity(int intensity) {
		this.intensity = intensity;
	}

	public int getIntensity() {
		return intensity;
	}

	public void setColourTemperature(int colourTemperature) {
		this.colourTemperature = colourTemperature;
	}

	public int getColourTemperature() {
		return colourTemperature;
	}

	public int getHue() {
		return hue;
	}

	public void setHue(int hue) {
		this.hue = hue;
	}

	public int getSaturability() {
		return saturability;
	}

	public void setSaturability(int saturability) {
		this.saturability = saturability;
	}
	
	public int getR() {
		return r;
	}

	public void setR(int r) {
		this.r = r;
	}

	public int getG() {
		return g;
	}

	public void setG(int g) {
		this.g = g;
	}
	
	public void setB(int b) {
		this.b = b;
	}

	public int getB() {
		return b;
	}

	public void setEffectId(int effectId) {
		this.effectId = effectId;
	}

	public int getEffectId() {
		return effectId;
	}
	
	public void setKeepTime(int keepTime) {
		this.keepTime = keepTime;
	}

	public int getKeepTime() {
		return keepTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setGm(int gm) {
		this.gm = gm;
	}

	public int getGm() {
		return gm;
	}
}

/*
 * Holds one step of a color sequence as plain mutable fields: hue, saturability, intensity, cct
 * and keepTime, plus an id, a creation time, the owning colorFulId and a type string. Values go in
 * through the constructors or setters and come back unchanged, with no range checks or clamping.
 */
package com.alvobex.cloudphone.entity;

public class ColorFulItemData {

	private String createTime;
	private int id;
	private int hue;
	private int cct;
	private float intensity;
	private float saturability;
	private String colorFulId;
	private float keepTime;
	private String type;
	
	/**
	 * Sets saturability to 100 and cct to 4400; the other numbers start at zero and the strings at
	 * null.
	 */
	public ColorFulItemData() {
		saturability = 100;
		cct = 4400;
	}
	
	/**
	 * Uses the same 4400 cct default but takes saturability from the caller; id, createTime and
	 * colorFulId stay unset.
	 */
	public ColorFulItemData(int hue, float saturability, float intensity, float keepTime, String type) {
		cct = 4400;
		this.hue = hue;
		this.saturability = saturability;
		this.intensity = intensity;
		this.keepTime = keepTime;
		this.type = type;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getHue() {
		return hue;
	}

	public void setHue(int hue) {
		this.hue = hue;
	}

	public float getIntensity() {
		return intensity;
	}

	public void setIntensity(float intensity) {
		this.intensity = intensity;
	}

	public float getSaturability() {
		return saturability;
	}

	public void setSaturability(float saturability) {
		this.saturability = saturability;
	}

	public void setColorFulId(String colorFulId) {
		this.colorFulId = colorFulId;
	}

	public String getColorFulId() {
		return colorFulId;
	}

	public float getKeepTime() {
		return keepTime;
	}

	public void setKeepTime(float keepTime) {
		this.keepTime = keepTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getCct() {
		return cct;
	}

	public void setCct(int cct) {
		this.cct = cct;
	}
	
	
}

package com.alvobex.cloudphone.entity;

/**
 * 色纸: gelNum is its index in its brand's list, gelType the brand (0 LEE, 1 ROSCO, the GelType
 * ids), title its printed name and r, g, b its colour (0..255).
 */
public class GelData {

	private int gelNum;
	private int gelType;
	private String title;
	private int r;
	private int g;
	private int b;

	public GelData(int gelNum, int gelType, String title, int r, int g, int b) {
		this.gelNum = gelNum;
		this.gelType = gelType;
		this.title = title;
		this.r = r;
		this.g = g;
		this.b = b;
	}

	public int getGelNum() {
		return gelNum;
	}

	public String getTitle() {
		return title;
	}

	public int getR() {
		return r;
	}

	public int getG() {
		return g;
	}

	public int getB() {
		return b;
	}
}

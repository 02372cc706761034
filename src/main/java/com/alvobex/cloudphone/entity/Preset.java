package com.alvobex.cloudphone.entity;

/**
 * 预设: one mode's stored state. PresetUtil keeps the list per user key as a fastjson array, one
 * key per property below. The values are kept as text (PresetActivity.load parses back those of
 * the preset's mode); values that mode does not use may stay null.
 */
public class Preset {

	private int id; // 预设id, PresetUtil gives the last stored id plus one
	private String name; // 预设名称
	private int mode; // 0 CCT, 1 HSI, 2 gel, 3 RGB, 4 light source, 5/6 effect, 7 dynamic
	private String intensity; // 亮度, in tenths of a percent
	private String colourTemperature; // 色温 (modes 0, 5, 6, 7)
	private String gm; // GM, 50 neutral (modes 0, 4, 6, 7)
	private String cur; // mode 0
	private String hue; // mode 1
	private String saturability; // mode 1
	private String gelType; // mode 2: brand
	private String gelNum; // mode 2: gel in that brand
	private String r; // modes 2, 3
	private String g;
	private String b;
	private String slType; // mode 4: index into SourceModeData
	private String efType; // modes 5, 6: effect id
	private String rate; // modes 5, 6
	private String status; // mode 7 from here on
	private String speed;
	private String dir;
	private String type; // mode 7: dynamic effect, index into EffectModeData.initData3
	private String fhue;
	private String bhue;
	private String fsat;
	private String bsat;
	private String colorMod;
	private String pixels;
	private String minHue; // mode 7: lower CCT
	private String maxHue; // mode 7: upper CCT

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public String getIntensity() {
		return intensity;
	}

	public void setIntensity(String intensity) {
		this.intensity = intensity;
	}

	public String getColourTemperature() {
		return colourTemperature;
	}

	public void setColourTemperature(String colourTemperature) {
		this.colourTemperature = colourTemperature;
	}

	public String getGm() {
		return gm;
	}

	public void setGm(String gm) {
		this.gm = gm;
	}

	public String getCur() {
		return cur;
	}

	public void setCur(String cur) {
		this.cur = cur;
	}

	public String getHue() {
		return hue;
	}

	public void setHue(String hue) {
		this.hue = hue;
	}

	public String getSaturability() {
		return saturability;
	}

	public void setSaturability(String saturability) {
		this.saturability = saturability;
	}

	public String getGelType() {
		return gelType;
	}

	public void setGelType(String gelType) {
		this.gelType = gelType;
	}

	public String getGelNum() {
		return gelNum;
	}

	public void setGelNum(String gelNum) {
		this.gelNum = gelNum;
	}

	public String getR() {
		return r;
	}

	public void setR(String r) {
		this.r = r;
	}

	public String getG() {
		return g;
	}

	public void setG(String g) {
		this.g = g;
	}

	public String getB() {
		return b;
	}

	public void setB(String b) {
		this.b = b;
	}

	public String getSlType() {
		return slType;
	}

	public void setSlType(String slType) {
		this.slType = slType;
	}

	public String getEfType() {
		return efType;
	}

	public void setEfType(String efType) {
		this.efType = efType;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFhue() {
		return fhue;
	}

	public void setFhue(String fhue) {
		this.fhue = fhue;
	}

	public String getBhue() {
		return bhue;
	}

	public void setBhue(String bhue) {
		this.bhue = bhue;
	}

	public String getFsat() {
		return fsat;
	}

	public void setFsat(String fsat) {
		this.fsat = fsat;
	}

	public String getBsat() {
		return bsat;
	}

	public void setBsat(String bsat) {
		this.bsat = bsat;
	}

	public String getColorMod() {
		return colorMod;
	}

	public void setColorMod(String colorMod) {
		this.colorMod = colorMod;
	}

	public String getPixels() {
		return pixels;
	}

	public void setPixels(String pixels) {
		this.pixels = pixels;
	}

	public String getMinHue() {
		return minHue;
	}

	public void setMinHue(String minHue) {
		this.minHue = minHue;
	}

	public String getMaxHue() {
		return maxHue;
	}

	public void setMaxHue(String maxHue) {
		this.maxHue = maxHue;
	}
}

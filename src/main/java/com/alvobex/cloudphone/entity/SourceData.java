package com.alvobex.cloudphone.entity;

/**
 * 光源/特效条目: id (its position in the list), shown name, colour temperature in Kelvin, icon
 * (R.mipmap/R.drawable id) and type, the mode the entry runs in (5 unit effect, 6 combined
 * effect; 0 for the light sources, which never read it).
 */
public class SourceData {

	private int id;
	private String name;
	private int colourTemperature;
	private int image;
	private int type; // 模式

	public SourceData(int id, String name, int colourTemperature, int image) {
		this(id, name, colourTemperature, image, 0);
	}

	public SourceData(int id, String name, int colourTemperature, int image, int type) {
		this.id = id;
		this.name = name;
		this.colourTemperature = colourTemperature;
		this.image = image;
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getColourTemperature() {
		return colourTemperature;
	}

	public int getImage() {
		return image;
	}

	public int getType() {
		return type;
	}
}

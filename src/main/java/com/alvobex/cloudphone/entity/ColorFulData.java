/*
 * Plain data holder for one colour sequence: an id, a name, its devMac value, a creation time kept
 * as text, and its list of ColorFulItemData steps. Each property has a getter and setter so JSON
 * libraries can fill and read it.
 */
package com.alvobex.cloudphone.entity;

import java.util.List;

/**
 * 自定义彩色序列, stored by ColorFulUtil as a fastjson array (and sent by the colour-sequence
 * server, read by Gson): {"id","name","devMac","createTime","colorFulItemDataList":[...]}.
 */
public class ColorFulData {

	private int id;
	private String name;
	private String devMac;
	private String createTime;
	/**
	 * Null until it is set or filled from JSON, so callers reading the steps must allow for null
	 * as well as an empty list.
	 */
	private List<ColorFulItemData> colorFulItemDataList;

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

	public String getDevMac() {
		return devMac;
	}

	public void setDevMac(String devMac) {
		this.devMac = devMac;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public List<ColorFulItemData> getColorFulItemDataList() {
		return colorFulItemDataList;
	}

	public void setColorFulItemDataList(List<ColorFulItemData> colorFulItemDataList) {
		this.colorFulItemDataList = colorFulItemDataList;
	}
}

/*
 * Holds one entry of a control page. It keeps an int name and picture id, a mode, and an untyped
 * activity object, all in public fields, so the getters and setters are optional.
 */
package com.alvobex.cloudphone.entity;

/**
 * @Description 控制页面数据实体类
 * 
 */
public class ControlData {
	public int name;
	public int picMap;
	public Object activity;
	public int mode;
	
	/**
	 * The picId argument is stored in picMap, and obj is kept with no type check.
	 */
	public ControlData(int name, int picId, int mode, Object obj) {
		this.name = name;
		this.picMap = picId;
		this.mode = mode;
		activity = obj;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}
	
	public int getName() {
		return name;
	}

	public void setName(int name) {
		this.name = name;
	}

	public int getPicMap() {
		return picMap;
	}

	public void setPicMap(int picMap) {
		this.picMap = picMap;
	}

	public Object getActivity() {
		return activity;
	}

	public void setActivity(Object activity) {
		this.activity = activity;
	}

}

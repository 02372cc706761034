/*
 * Pairs a brand id with its display title; the id can be set but has no getter here.
 */
package com.alvobex.cloudphone.entity;

/**
 * 色纸品牌 (GelModeData.init): id 0 LEE, 1 ROSCO.
 */
public class GelType {

	private int id;
	private String title;

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}

/*
 * Pairs int x and y in public fields set by the constructor.
 */
package com.alvobex.cloudphone.entity;

public class POINT {
	public int x;
	public int y;

	public POINT(int x, int y) {
		this.x = x;
		this.y = y;
	}
}

/*
 * Plain mutable holder for one colour's red, green and blue channels; toString prints them as
 * RGB{r,g,b}.
 */
package com.alvobex.cloudphone.entity;

/**
 * RGB颜色值, each channel 0..255.
 */
public class RGB {

	public int red;
	public int green;
	public int blue;

	public RGB(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	@Override
	public String toString() {
		return "RGB{" + red + "," + green + "," + blue + "}";
	}
}

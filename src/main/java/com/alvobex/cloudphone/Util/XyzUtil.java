package com.alvobex.cloudphone.Util;

/**
 * CIE XYZ 转 sRGB
 */
public class XyzUtil {

    /**
     * xyz = {X, Y, Z} (Y = 1 is full brightness). Applies the sRGB (D65) matrix and the sRGB gamma,
     * clamps each channel to 0..1 and returns {r, g, b} in 0..255. Colours outside the sRGB gamut
     * are clipped, e.g. the D65 white point {0.3127, 0.329, 0.3583} gives a grey of about 155.
     */
    public static int[] XYZ2sRGB(double[] xyz) {
        double x = xyz[0], y = xyz[1], z = xyz[2];
        double[] rgb = {
                3.2406 * x - 1.5372 * y - 0.4986 * z,
                -0.9689 * x + 1.8758 * y + 0.0415 * z,
                0.0557 * x - 0.2040 * y + 1.0570 * z};
        int[] out = new int[3];
        for (int i = 0; i < 3; i++) {
            double c = Math.max(0, Math.min(1, rgb[i]));
            c = c <= 0.0031308 ? 12.92 * c : 1.055 * Math.pow(c, 1 / 2.4) - 0.055;
            out[i] = (int) Math.round(c * 255);
        }
        return out;
    }
}

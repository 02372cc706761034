/*
 * Converts colours between RGB and HSL. Hue is in degrees, and saturation and lightness use the
 * same 0–255 scale as the channels. RGB2HSL reads the public channel fields; HSL2RGB reads the
 * getters and builds each channel through RGBFromHue. Both return null for null input. Pure red
 * survives a round trip: RGB(255,0,0) gives HSL(0,255,127.5), which maps back to 255, 0, 0.
 */
package com.alvobex.cloudphone.Util;

import com.alvobex.cloudphone.entity.HSL;
import com.alvobex.cloudphone.entity.RGB;

/**
 * RGB互相转换为HSL颜色值
 */
public class Converter {
    /**
     * RGB转换为HSL
     */
    public static HSL RGB2HSL(RGB rgb) {
        if (rgb == null) {
            return null;
        }
        float h, s, l, max, min, diff, r_dist, g_dist, b_dist, r, g, b;
        h = 0.0f;
        s = 0.0f;
        l = 0.0f;
        r = rgb.red;
        g = rgb.green;
        b = rgb.blue;
        min = Math.min(r, Math.min(g, b));
        max = Math.max(r, Math.max(g, b));
        diff = max - min;
        l = (max + min) / 2.0f;
        if (diff == 0.0f) {
            h = s = 0.0f;
        } else {
            // Below mid lightness, saturation is diff over max+min; above it, diff over the
            // remaining headroom. Both are scaled by 256, so pure red gives 255*256/255 = 256,
            // later clamped to 255.
            if (l < 128.0f) {
                s = diff * 256.0f / (max + min);
            } else {
                s = diff * 256.0f / (512.0f - max - min);
            }

            // Each distance works out to 60*(max-channel)/diff + 180. For pure red, r_dist is 180
            // and g_dist and b_dist are 240, so hue is 240-240 = 0.
            r_dist = 360.0f * (max - r) / 6.0f;
            g_dist = 360.0f * (max - g) / 6.0f;
            b_dist = 360.0f * (max - b) / 6.0f;
            r_dist += (diff * 360.0f / 2.0f);
            g_dist += (diff * 360.0f / 2.0f);
            b_dist += (diff * 360.0f / 2.0f);
            r_dist /= diff;
            g_dist /= diff;
            b_dist /= diff;

            if (r == max) {
                h = b_dist - g_dist;
            } else if (g == max) {
                h = 120.0f + r_dist - b_dist;
            } else if (b == max) {
                h = 240.0f + g_dist - r_dist;
            }
            if (h < 0.0f) {
                h += 360.0f;
            }
            if (h >= 360.0f) {
                h -= 360.0f;
            }
            if (l >= 256.0f) {
                l = 255.0f;
            }
            if (s >= 256.0f) {
                s = 255.0f;
            }
        }
        return new HSL(h, s,l);

    }
    /**
     * HSL转换为RGB
     */
    public static RGB HSL2RGB(HSL hsl) {
        if (hsl == null) {
            return null;
        }
        float h, s, l, p2;
        float r, g, b;
        h = hsl.getH();
        s = hsl.getS();
        l = hsl.getL();

        if (s == 0.0f) {
            r = g = b = l;
        } else {
            // p2 is the upper channel value and p the lower one. With l 127.5 and s 255, p2 is
            // 127.5*511/256 = 254.5, which is snapped to 255, so p is 0.
            if (l < 128.0f) {
                p2 = (l * (256.0f + s)) / 256.0f;
            } else {
                p2 = l + s - ((l * s) / 256.0f);
            }

            if(p2 > 255) {
                p2 = Math.round(p2);
            }
            if(p2 > 254) {
                p2 = 255;
            }
            float p = l * 2.0f - p2;

            r = RGBFromHue(p, p2, h + 120.0f);
            g = RGBFromHue(p, p2, h);
            b = RGBFromHue(p, p2, h - 120.0f);

        }

        r = (r<0)?0:(r>255)?255:r;
        g = (g<0)?0:(g>255)?255:g;
        b = (b<0)?0:(b>255)?255:b;

        return new RGB(Math.round(r), Math.round(g), Math.round(b));
    }

    public static float RGBFromHue(float a, float b, float h) {

        // Wraps the hue once into 0–360. It then ramps from a to b over 0–60, holds b up to 180,
        // ramps back down to 240 and returns a after that.
        if (h < 0.0f)
            h += 360.0f;
        if (h >= 360.0f)
            h -= 360.0f;
        if (h < 60.0f)
            return (a + (b - a) * h / 60.0f);
        else if (h < 180.0f)
            return (b);
        else if (h < 240.0f)
            return (a + (b - a) * (240.0f - h) / 60.0f);
        else
            return (a);
    }
}

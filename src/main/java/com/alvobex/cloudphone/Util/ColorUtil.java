/*
 * Turns a colour temperature into an approximate RGB triple, using a separate curve for each
 * channel and clamping each channel to 0–255. For 6500, cct becomes 65, so red is 255, green is
 * about 254 and blue is about 250.
 */
package com.alvobex.cloudphone.Util;

public class ColorUtil {


    /**
     * 根据 色温 计算RGB
     * @param cct
     * @return
     */
    public static int[] caluate_cct(int cct) {

        double r, g, b;

        // 色温先除以100，再限制在 10 ~ 400 之间
        cct /= 100;
        // The division above drops the remainder, so 6599 and 6500 both give 65. Clamping to at
        // least 10 keeps the log and power terms away from zero and negative bases.
        if (cct < 10) {
            cct = 10;
        }
        if (cct > 400) {
            cct = 400;
        }
            // red

        if ( cct <= 66 ) {
            r =255;
        } else	{
            r = 329.698727446 * Math.pow( (double)(cct - 60), -0.1332047592 );
            if (r < 0)
                r = 0;
            if (r > 255)
                r = 255;
        }

        // g
        if (cct <= 66) {
            g = 99.4708025861 * Math.log(cct) - 161.1195681661;
            if (g < 0)
                g = 0;
            if (g > 255)
                g = 255;

        } else  {
            g = 288.1221695283 * Math.pow((double) (cct - 60), -0.0755148492);
            if (g < 0)
                g = 0;
            if (g > 255)
                g = 255;
        }
        // b
        if (cct >= 66) {
            b = 255;
        }else if(cct <= 19){
            b = 0;
        } else 	{
            b = 138.5177312231 * Math.log(cct-10) - 305.0447927307;
            if (b < 0)
                b = 0;
            if (b > 255)
                b = 255;
        }
        // Casting truncates, so a green of 254.1 becomes 254.
        return new int[]{(int)r,(int)g,(int)b};
    }


}

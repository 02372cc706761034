/*
 * Supplies a fixed table of 49 RgbBean entries whose fourth constructor argument climbs from 2700
 * to 7500 in steps of 100, while the first argument stays 255 and the second and third rise toward
 * 255. Each call to getRgbData rebuilds the table inside one shared static list and returns that
 * same list, so every caller holds the same object.
 */
package com.alvobex.cloudphone;

import com.alvobex.cloudphone.Bean.RgbBean;

import java.util.ArrayList;
import java.util.List;

public class RGBData {

    /**
     * Created once with the class and afterwards only emptied and refilled, so a reference kept
     * from an earlier call sees the rebuilt contents.
     */
    static List<RgbBean> rgbBeanList = new ArrayList<>();
    public static List<RgbBean> getRgbData() {
        // Without this clear, each call would append another 49 entries, giving 98 after the
        // second call.
        rgbBeanList.clear();
        rgbBeanList.add(new RgbBean(255, 168, 93, 2700));
        rgbBeanList.add(new RgbBean(255, 171, 99, 2800));
        rgbBeanList.add(new RgbBean(255, 174, 106,2900));
        rgbBeanList.add(new RgbBean(255, 177, 111, 3000));
        rgbBeanList.add(new RgbBean(255, 180, 116, 3100));
        rgbBeanList.add(new RgbBean(255, 183, 123, 3200));
        rgbBeanList.add(new RgbBean(255, 186, 129, 3300));
        rgbBeanList.add(new RgbBean(255, 189, 135, 3400));
        rgbBeanList.add(new RgbBean(255, 192, 140, 3500));
        rgbBeanList.add(new RgbBean(255, 195, 146, 3600));
        rgbBeanList.add(new RgbBean(255, 198, 151, 3700));
        rgbBeanList.add(new RgbBean(255, 200, 156, 3800));
        rgbBeanList.add(new RgbBean(255, 203, 161, 3900));
        rgbBeanList.add(new RgbBean(255, 205, 166, 4000));
        rgbBeanList.add(new RgbBean(255, 208, 170, 4100));
        rgbBeanList.add(new RgbBean(255, 210, 175, 4200));
        rgbBeanList.add(new RgbBean(255, 213, 179, 4300));
        rgbBeanList.add(new RgbBean(255, 215, 183, 4400));
        rgbBeanList.add(new RgbBean(255, 217, 187, 4500));
        rgbBeanList.add(new RgbBean(255, 219, 191, 4600));
        rgbBeanList.add(new RgbBean(255, 221, 195, 4700));
        rgbBeanList.add(new RgbBean(255, 223, 198, 4800));
        rgbBeanList.add(new RgbBean(255, 226, 202, 4900));
        rgbBeanList.add(new RgbBean(255, 228, 206, 5000));
        rgbBeanList.add(new RgbBean(255, 230, 210, 5100));
        rgbBeanList.add(new RgbBean(255, 233, 214, 5200));
        rgbBeanList.add(new RgbBean(255, 235, 218, 5300));
        rgbBeanList.add(new RgbBean(255, 237, 222, 5400));
        rgbBeanList.add(new RgbBean(255, 239, 226, 5500));
        rgbBeanList.add(new RgbBean(255, 241, 230, 5600));
        rgbBeanList.add(new RgbBean(255, 243, 234, 5700));
        rgbBeanList.add(new RgbBean(255, 245, 238, 5800));
        rgbBeanList.add(new RgbBean(255, 247, 242, 5900));
        rgbBeanList.add(new RgbBean(255, 249, 246, 6000));
        rgbBeanList.add(new RgbBean(255, 251, 250, 6100));
        rgbBeanList.add(new RgbBean(255, 253, 255, 6200));
        // The 13 entries from 6300 to 7500 all carry 255, 255, 255 and differ only in their fourth
        // argument, so the first three values alone cannot tell them apart.
        rgbBeanList.add(new RgbBean(255, 255, 255, 6300));
        rgbBeanList.add(new RgbBean(255, 255, 255,6400));
        rgbBeanList.add(new RgbBean(255, 255, 255,6500));
        rgbBeanList.add(new RgbBean(255, 255, 255, 6600));
        rgbBeanList.add(new RgbBean(255, 255, 255, 6700));
        rgbBeanList.add(new RgbBean(255, 255, 255,6800));
        rgbBeanList.add(new RgbBean(255, 255, 255,6900));
        rgbBeanList.add(new RgbBean(255, 255, 255, 7000));
        rgbBeanList.add(new RgbBean(255, 255, 255, 7100));
        rgbBeanList.add(new RgbBean(255, 255, 255,7200));
        rgbBeanList.add(new RgbBean(255, 255, 255,7300));
        rgbBeanList.add(new RgbBean(255, 255, 255, 7400));
        rgbBeanList.add(new RgbBean(255, 255, 255, 7500));
        // Returns the shared list itself, not a copy, so a caller that adds or removes items
        // changes what other holders see until the next call clears it.
        return rgbBeanList;
    }
}

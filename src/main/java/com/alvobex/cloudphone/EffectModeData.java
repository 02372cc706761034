/*
 * Builds fixed lists of selectable SourceData entries, each call creating a new ArrayList, with
 * titles read from string resources through the given Context. Every entry carries an id, a title,
 * an integer third value, an icon resource and a fifth value that is 5 in the effect lists and 6
 * in the two color lists. The methods share no state and need no call order. Several lists match
 * row for row and differ only in a few entries, so a caller picks a variant by choosing the
 * method. In some lists an entry's id is not its list position, so lookups by index and by id can
 * return different entries.
 */
package com.alvobex.cloudphone;

import android.content.Context;

import com.alvobex.cloudphone.entity.SourceData;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static factory methods and no fields, so each result depends only on the Context
 * passed in.
 */
public class EffectModeData {


    /**
     * 初始化值
     */
    public static List<SourceData> initDataOne(Context context){
        // Nine rows with ids 0 through 8, each id equal to its position. initData2 returns the
        // same nine rows with the same values, and they also form the first nine rows of
        // initDataThree.
        List<SourceData> list = new ArrayList<>();

        list.add(new SourceData(0,context.getString(R.string.t003),3200,R.mipmap.off,5));
        list.add(new SourceData(1,context.getString(R.string.t004),6500,R.mipmap.lightning,5));
        list.add(new SourceData(2,context.getString(R.string.t005),2000,R.mipmap.cctloop,5));
        list.add(new SourceData(3,context.getString(R.string.t006),2000,R.mipmap.candle,5));
        list.add(new SourceData(4,context.getString(R.string.t008),3200, R.mipmap.badbulb,5));
        list.add(new SourceData(5,context.getString(R.string.t007),6500,R.mipmap.tv,5));
        list.add(new SourceData(6,context.getString(R.string.t11),5500,R.mipmap.paparazzi,5));
        list.add(new SourceData(7,context.getString(R.string.t10),2000, R.mipmap.explosion,5));
        list.add(new SourceData(8,context.getString(R.string.t009),2000, R.mipmap.pulsing,5));
        return list;
    }

    /**
     * Four rows with ids 1 to 4 and no id 0, so the row at index i has id i + 1. The fifth
     * argument is 6 here, not the 5 used in the effect lists.
     */
    public static List<SourceData> initColorDataOne(Context context){
        List<SourceData> list = new ArrayList<>();

        list.add(new SourceData(1,context.getString(R.string.t12),5600,R.mipmap.disco,6));
        list.add(new SourceData(2,context.getString(R.string.t13),7000,R.mipmap.copcar,6));
        list.add(new SourceData(3,context.getString(R.string.t14),6500,R.mipmap.party,6));
        list.add(new SourceData(4,context.getString(R.string.t15),6500,R.mipmap.hueloop,6));
        return list;
    }
    /**
     * The first four rows match initColorDataOne exactly, and ids 5 to 8 follow, for eight rows
     * where each id is its position plus one.
     */
    public static List<SourceData> initColorDataTwo(Context context){
        List<SourceData> list = new ArrayList<>();

        list.add(new SourceData(1,context.getString(R.string.t12),5600,R.mipmap.disco,6));
        list.add(new SourceData(2,context.getString(R.string.t13),7000,R.mipmap.copcar,6));
        list.add(new SourceData(3,context.getString(R.string.t14),6500,R.mipmap.party,6));
        list.add(new SourceData(4,context.getString(R.string.t15),6500,R.mipmap.hueloop,6));
        // Reuses the n11 title and fireworks icon that initData34, initDataThree and initDataFour
        // give to id 11. The same title therefore has id 5 here and id 11 in those lists.
        list.add(new SourceData(5,context.getString(R.string.n11),2000, R.mipmap.fireworks,6));
        list.add(new SourceData(6,context.getString(R.string.t17),5600,R.mipmap.firetruck,6));
        list.add(new SourceData(7,context.getString(R.string.t16),5600,R.mipmap.ambulance,6));
        list.add(new SourceData(8,context.getString(R.string.t18),5600,R.mipmap.sos,6));
        return list;
    }

    /**
     * 去掉fire的list
     */
    public static List<SourceData> initData1(Context context){
        // Same rows as initDataOne except that the id-2 row (t005 title, cctloop icon) is left
        // out, so the list has eight rows and the ids jump from 1 to 3.
        List<SourceData> list = new ArrayList<>();

        list.add(new SourceData(0,context.getString(R.string.t003),3200,R.mipmap.off,5));
        list.add(new SourceData(1,context.getString(R.string.t004),6500,R.mipmap.lightning,5));
        // From this row on, each row sits one position below its id: id 3 is at index 2 and id 8
        // at index 7. Selecting by index past index 1 gives the next id, not the same one.
        list.add(new SourceData(3,context.getString(R.string.t006),2000,R.mipmap.candle,5));
        list.add(new SourceData(4,context.getString(R.string.t008),3200, R.mipmap.badbulb,5));
        list.add(new SourceData(5,context.getString(R.string.t007),6500,R.mipmap.tv,5));
        list.add(new SourceData(6,context.getString(R.string.t11),5500,R.mipmap.paparazzi,5));
        list.add(new SourceData(7,context.getString(R.string.t10),2000, R.mipmap.explosion,5));
        list.add(new SourceData(8,context.getString(R.string.t009),2000, R.mipmap.pulsing,5));
        return list;
    }

    /**
     * Returns the same nine rows as initDataOne, value for value, in a separate new list.
     */
    public static List<SourceData> initData2(Context context){
        List<SourceData> list = new ArrayList<>();

        list.add(new SourceData(0,context.getString(R.string.t003),3200,R.mipmap.off,5));
        list.add(new SourceData(1,context.getString(R.string.t004),6500,R.mipmap.lightning,5));
        list.add(new SourceData(2,context.getString(R.string.t005),2000,R.mipmap.cctloop,5));
        list.add(new SourceData(3,context.getString(R.string.t006),2000,R.mipmap.candle,5));
        list.add(new SourceData(4,context.getString(R.string.t008),3200, R.mipmap.badbulb,5));
        list.add(new SourceData(5,context.getString(R.string.t007),6500,R.mipmap.tv,5));
        list.add(new SourceData(6,context.getString(R.string.t11),5500,R.mipmap.paparazzi,5));
        list.add(new SourceData(7,context.getString(R.string.t10),2000, R.mipmap.explosion,5));
        list.add(new SourceData(8,context.getString(R.string.t009),2000, R.mipmap.pulsing,5));
        return list;
    }


    /**
     * 新增fire和welding的list
     */
    public static List<SourceData> initData34(Context context){
        // Starts from the eight rows of initData1, still without id 2, and appends ids 9 to 12,
        // for twelve rows. Index equals id only for ids 0 and 1.
        List<SourceData> list = new ArrayList<>();

        list.add(new SourceData(0,context.getString(R.string.t003),3200,R.mipmap.off,5));
        list.add(new SourceData(1,context.getString(R.string.t004),6500,R.mipmap.lightning,5));
        list.add(new SourceData(3,context.getString(R.string.t006),2000,R.mipmap.candle,5));
        list.add(new SourceData(4,context.getString(R.string.t008),3200, R.mipmap.badbulb,5));
        list.add(new SourceData(5,context.getString(R.string.t007),6500,R.mipmap.tv,5));
        list.add(new SourceData(6,context.getString(R.string.t11),5500,R.mipmap.paparazzi,5));
        list.add(new SourceData(7,context.getString(R.string.t10),2000, R.mipmap.explosion,5));
        list.add(new SourceData(8,context.getString(R.string.t009),2000, R.mipmap.pulsing,5));
        // The appended rows take their own third values (4300, 6200, 2000, 6500 for ids 9 to 12)
        // and keep fifth value 5.
        list.add(new SourceData(9,context.getString(R.string.n09),4300, R.mipmap.strobe,5));
        list.add(new SourceData(10,context.getString(R.string.n10),6200, R.mipmap.fire,5));
        list.add(new SourceData(11,context.getString(R.string.n11),2000, R.mipmap.fireworks,5));
        list.add(new SourceData(12,context.getString(R.string.n12),6500, R.mipmap.welding,5));
        return list;
    }

    /**
     * Same ids and icons as initDataOne except in two rows. Id 0 has 5600 as its third value
     * instead of 3200, and id 2 uses the t0055 title with the fire icon instead of t005 with
     * cctloop.
     */
    public static List<SourceData> initDataTwo(Context context){
        List<SourceData> list = new ArrayList<>();

        list.add(new SourceData(0,context.getString(R.string.t003),5600,R.mipmap.off,5));
        list.add(new SourceData(1,context.getString(R.string.t004),6500,R.mipmap.lightning,5));
        list.add(new SourceData(2,context.getString(R.string.t0055),2000,R.mipmap.fire,5));
        list.add(new SourceData(3,context.getString(R.string.t006),2000,R.mipmap.candle,5));
        list.add(new SourceData(4,context.getString(R.string.t008),3200, R.mipmap.badbulb,5));
        list.add(new SourceData(5,context.getString(R.string.t007),6500,R.mipmap.tv,5));
        list.add(new SourceData(6,context.getString(R.string.t11),5500,R.mipmap.paparazzi,5));
        list.add(new SourceData(7,context.getString(R.string.t10),2000, R.mipmap.explosion,5));
        list.add(new SourceData(8,context.getString(R.string.t009),2000, R.mipmap.pulsing,5));
        return list;
    }

    /**
     * The nine rows of initDataOne followed by ids 9 to 12, thirteen rows in all, with each id
     * equal to its position.
     */
    public static List<SourceData> initDataThree(Context context){
        List<SourceData> list = new ArrayList<>();

        list.add(new SourceData(0,context.getString(R.string.t003),3200,R.mipmap.off,5));
        list.add(new SourceData(1,context.getString(R.string.t004),6500,R.mipmap.lightning,5));
        list.add(new SourceData(2,context.getString(R.string.t005),2000,R.mipmap.cctloop,5));
        list.add(new SourceData(3,context.getString(R.string.t006),2000,R.mipmap.candle,5));
        list.add(new SourceData(4,context.getString(R.string.t008),3200, R.mipmap.badbulb,5));
        list.add(new SourceData(5,context.getString(R.string.t007),6500,R.mipmap.tv,5));
        list.add(new SourceData(6,context.getString(R.string.t11),5500,R.mipmap.paparazzi,5));
        list.add(new SourceData(7,context.getString(R.string.t10),2000, R.mipmap.explosion,5));
        list.add(new SourceData(8,context.getString(R.string.t009),2000, R.mipmap.pulsing,5));

        list.add(new SourceData(9,context.getString(R.string.n09),4300, R.mipmap.strobe,5));
        list.add(new SourceData(10,context.getString(R.string.n10),6200, R.mipmap.fire,5));
        list.add(new SourceData(11,context.getString(R.string.n11),2000, R.mipmap.fireworks,5));
        list.add(new SourceData(12,context.getString(R.string.n12),6500, R.mipmap.welding,5));
        return list;
    }

    /**
     * Matches initDataThree except in two rows: id 0 has third value 5600, and id 2 uses the t0051
     * title with the brightnessloop icon.
     */
    public static List<SourceData> initDataFour(Context context){
        List<SourceData> list = new ArrayList<>();

        list.add(new SourceData(0,context.getString(R.string.t003),5600,R.mipmap.off,5));
        list.add(new SourceData(1,context.getString(R.string.t004),6500,R.mipmap.lightning,5));
        // This icon comes from R.drawable, while every other row in the class uses R.mipmap, so
        // moving the icon resources must keep this one among the drawables.
        list.add(new SourceData(2,context.getString(R.string.t0051),2000,R.drawable.brightnessloop,5));
        list.add(new SourceData(3,context.getString(R.string.t006),2000,R.mipmap.candle,5));
        list.add(new SourceData(4,context.getString(R.string.t008),3200, R.mipmap.badbulb,5));
        list.add(new SourceData(5,context.getString(R.string.t007),6500,R.mipmap.tv,5));
        list.add(new SourceData(6,context.getString(R.string.t11),5500,R.mipmap.paparazzi,5));
        list.add(new SourceData(7,context.getString(R.string.t10),2000, R.mipmap.explosion,5));
        list.add(new SourceData(8,context.getString(R.string.t009),2000, R.mipmap.pulsing,5));

        list.add(new SourceData(9,context.getString(R.string.n09),4300, R.mipmap.strobe,5));
        list.add(new SourceData(10,context.getString(R.string.n10),6200, R.mipmap.fire,5));
        list.add(new SourceData(11,context.getString(R.string.n11),2000, R.mipmap.fireworks,5));
        list.add(new SourceData(12,context.getString(R.string.n12),6500, R.mipmap.welding,5));
        return list;
    }

    /**
     * Seven rows with ids 0 to 6 matching their positions. Every row has third value 5600 and
     * fifth value 5, and the titles use resource names in mixed case rather than the t-numbered
     * ones.
     */
    public static List<SourceData> initData3(Context context){
        List<SourceData> list = new ArrayList<>();

        list.add(new SourceData(0,context.getString(R.string.Rolling),5600,R.mipmap.roll,5));
        list.add(new SourceData(1,context.getString(R.string.Rainbow),5600,R.mipmap.rainbow,5));
        list.add(new SourceData(2,context.getString(R.string.BlockGame),5600,R.mipmap.block,5));
        list.add(new SourceData(3,context.getString(R.string.PingPong),5600,R.mipmap.pingpang,5));
        list.add(new SourceData(4,context.getString(R.string.Wave),5600,R.mipmap.wave,5));
        list.add(new SourceData(5,context.getString(R.string.Meteor),5600,R.mipmap.meteor,5));
        list.add(new SourceData(6,context.getString(R.string.Custompixels),5600,R.mipmap.zdyxs,5));
        return list;
    }

    /**
     * Four rows with ids 1 to 4 and no id 0, each with third value 5600 and fifth value 5, so the
     * row at index i has id i + 1.
     */
    public static List<SourceData> initDataZone(Context context){
        List<SourceData> list = new ArrayList<>();
        list.add(new SourceData(1,context.getString(R.string.colorswitch1),5600, R.mipmap.color_switch,5));
        list.add(new SourceData(2,context.getString(R.string.colorswitch2),5600,R.mipmap.color_replace,5));
        list.add(new SourceData(3,context.getString(R.string.colorswitch3),5600,R.mipmap.color_move,5));
        list.add(new SourceData(4,context.getString(R.string.colorswitch4),5600,R.mipmap.color_gradient,5));
        return list;
    }

}

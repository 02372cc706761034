/*
 * Supplies hard-coded gel color catalogs: init returns the two catalog types, and initLEE and
 * initROSCO each return thirty GelData rows. A type's id equals the second constructor argument of
 * every row in its catalog, 0 or 1. Names are literal strings, so no Context is needed. Each call
 * builds a new list, and the class keeps no state.
 */
package com.alvobex.cloudphone;

import com.alvobex.cloudphone.entity.GelData;
import com.alvobex.cloudphone.entity.GelType;

import java.util.ArrayList;
import java.util.List;

public class GelModeData {

    /**
     * The type with id 0 comes first and the type with id 1 second, so position and id agree.
     */
    public static List<GelType> init(){
        List<GelType> list=new ArrayList<>();
        GelType gelType=new GelType();
        gelType.setId(0);
        gelType.setTitle("LEE");
        list.add(gelType);
        // A second GelType instance is needed here. Reusing the first would put one object in the
        // list twice, and the second setId and setTitle would overwrite the first.
        GelType geTyep=new GelType();
        geTyep.setId(1);
        geTyep.setTitle("ROSCO");
        list.add(geTyep);
        return list;

    }
    /**
     * Thirty rows whose first argument runs 0 to 29 in list order, so it matches the index. The
     * second argument is 0 on every row, the id of the first type from init.
     */
    public static List<GelData> initLEE(){
        List<GelData> list=new ArrayList<>();
        // Each row has a name followed by three integers, all of which lie within 0 to 255 in both
        // catalogs.
        list.add(new GelData(0,0,"L002 Rose Pink",255,102,204));
        list.add(new GelData(1,0,"L007 Pale Yellow",249,244,228));
        list.add(new GelData(2,0,"L019 Fire",248,43,3));
        list.add(new GelData(3,0,"L021 Gold Amber",254,125,23));
        list.add(new GelData(4,0,"L025 Sunset Red",246,138,99));
        list.add(new GelData(5,0,"L026 Bright Red",227,31,38));
        list.add(new GelData(6,0,"L036 Medium pink",252,178,208));
        list.add(new GelData(7,0,"L046 Dark Magenta",167,27,81));
        list.add(new GelData(8,0,"L058 Lavender",100,82,151));
        list.add(new GelData(9,0,"L079 Just Blue",63,151,192));
        list.add(new GelData(10,0,"L089 Moss Green",38,187,78));
        list.add(new GelData(11,0,"L102 Light Amber",255,232,121));
        list.add(new GelData(12,0,"L113 Magenta",227,38,112));
        list.add(new GelData(13,0,"L120 Deep Blue",0,66,119));
        list.add(new GelData(14,0,"L124 Dark Green",25,168,101));
        list.add(new GelData(15,0,"L128 Bright Pink",238,74,157));
        list.add(new GelData(16,0,"L131 Marine Blue",107,197,185));
        list.add(new GelData(17,0,"L140 Summer Blue",152,211,219));
        list.add(new GelData(18,0,"L143 Pale Navy Blue",107,172,187));
        list.add(new GelData(19,0,"L201 Full CTB",204,228,239));
        list.add(new GelData(20,0,"L202 1/2 CTB",235,247,250));
        list.add(new GelData(21,0,"L203 1/4 CTB",245,251,253));
        list.add(new GelData(22,0,"L204 Full CTO",255,214,140));
        list.add(new GelData(23,0,"L205 1/2 CTO",255,232,196));
        list.add(new GelData(24,0,"L206 1/4 CTO",255,237,209));
        list.add(new GelData(25,0,"L701 Provence",125,87,155));
        list.add(new GelData(26,0,"L723 Virgin Blue",93,135,174));
        list.add(new GelData(27,0,"L738 JAS Green",128,202,71));
        list.add(new GelData(28,0,"L748 Seedy Pink",190,108,137));
        list.add(new GelData(29,0,"L795 Magical Magenta",229,94,167));



        return list;
    }
    /**
     * Same layout as initLEE: thirty rows whose first argument 0 to 29 matches position, and
     * second argument 1 on every row, the id of the second type.
     */
    public static List<GelData> initROSCO(){
        List<GelData> list=new ArrayList<>();
        list.add(new GelData(0,1,"R23 Orange",255,90,0));
        list.add(new GelData(1,1,"R26 Light Red",215,2,41));
        list.add(new GelData(2,1,"R41 Salmon",255,93,48));
        list.add(new GelData(3,1,"R42 Deep Salmon",255,28,38));
        list.add(new GelData(4,1,"R44 Middle Rose",255,51,181));
        list.add(new GelData(5,1,"R47 Light Rose Purple",204,78,185));
        list.add(new GelData(6,1,"R65 Daylight Blue",0,169,255));
        list.add(new GelData(7,1,"R83 Medium Blue",2,41,236));
        list.add(new GelData(8,1,"R89 Moss Green",81,246,85));
        list.add(new GelData(9,1,"R92 Turquoise",25,255,193));
        list.add(new GelData(10,1,"R99 Chocolate",208,136,100));
        list.add(new GelData(11,1,"R310 Daffodil",255,239,79));
        list.add(new GelData(12,1,"R318 Mayan Sun",255,111,41));
        list.add(new GelData(13,1,"R325 Henna Sky",227,43,12));
        list.add(new GelData(14,1,"R333 Blush Pink",249,197,216));
        list.add(new GelData(15,1,"R364 Blue Bell",140,169,255));
        list.add(new GelData(16,1,"R375 Cerulean Blue",0,181,222));
        list.add(new GelData(17,1,"R378 Alice Blue",132,116,253));
        list.add(new GelData(18,1,"R2001 VS Red",225,7,0));
        list.add(new GelData(19,1,"R2002 VS Orange",255,108,1));
        list.add(new GelData(20,1,"R2003 VS Yellow",255,203,4));
        list.add(new GelData(21,1,"R2004 VS Green",31,146,1));
        // Rows 22 and 23 have the identical triple (58, 84, 255) and differ only in name, so
        // matching a row by its numbers alone returns whichever of the two is found first.
        list.add(new GelData(22,1,"R2007 VS Blue",58,84,255));
        list.add(new GelData(23,1,"R3220 Double Blue",58,84,255));
        list.add(new GelData(24,1,"R4490 90 Green",39,185,0));
        list.add(new GelData(25,1,"R4590 90 Yellow",255,243,43));
        list.add(new GelData(26,1,"R4690 90 Red",255,43,43));
        list.add(new GelData(27,1,"R4790 90 Magenta",236,0,140));
        list.add(new GelData(28,1,"R4890 90 Pink",239,72,107));
        list.add(new GelData(29,1,"R4990 90 Lavender",153,0,224));
        return list;
    }

}

/*
 * Holds a lookup table from double keys to two-element double arrays, and set fills it with 104
 * entries keyed in steps of 0.0001 from 0.0036 through 0.0139. The table stays empty until set is
 * called. The class has no lookup method, so code in the same package reads the map field
 * directly. Keys must match exactly, and values between two keys have no entry.
 */
package com.alvobex.cloudphone.Util;

import java.util.HashMap;
import java.util.Map;

public class XyData {
    /**
     * Package-private and mutable. Keys are boxed Doubles compared with Double.equals, that is bit
     * for bit, so get(0.0037) finds its entry, but a computed key such as 0.0036 + 0.0001 need
     * not, and a missing key returns null. The arrays are stored by reference, so writing into one
     * returned by get changes it for every reader.
     */
    Map<Double,double[]> maps=new HashMap<>();
    /**
     * put replaces any value already stored under the same key, so a second call leaves the same
     * 104 entries rather than duplicates. It also restores entries a caller changed or removed.
     * Each array holds its two numbers in the order written, index 0 then index 1.
     */
    public void set(){
         //convert temp to xy
        maps.put(0.0036, new double[]{0.6365, 0.6303});
        // Each line adds one key 0.0001 above the previous one. The spaces before some literals
        // have no effect on the key.
        maps.put(0.0037, new double[]{0.6439, 0.6246});
        maps.put(0.0038, new double[]{0.6511, 0.6190});
        maps.put(0.0039, new double[]{0.6563, 0.6133});
        maps.put(0.0040, new double[]{0.6592, 0.6092});
        maps.put(0.0041, new double[]{0.6622, 0.6067});
        maps.put(0.0042, new double[]{0.6651, 0.6041});
        maps.put(0.0043, new double[]{0.6683, 0.6015});
        maps.put(0.0044, new double[]{0.6713, 0.5988});
        maps.put(0.0045, new double[]{0.6742, 0.5962});
        maps.put(0.0046, new double[]{0.6765, 0.5936});
        maps.put(0.0047, new double[]{0.6779, 0.5911});
        maps.put(0.0048, new double[]{0.6793, 0.5885});
        maps.put(0.0049, new double[]{0.6809, 0.5864});
        maps.put(0.0050, new double[]{0.6824, 0.5847});
        maps.put(0.0051, new double[]{0.6838, 0.5830});
        maps.put(0.0052, new double[]{0.6852, 0.5811});
        maps.put(0.0053, new double[]{0.6866, 0.5794});
        maps.put( 0.0054, new double[]{0.6880, 0.5777});
        maps.put(0.0055, new double[]{0.6894, 0.5761});
        maps.put(0.0056, new double[]{0.6908, 0.5744});
        maps.put(0.0057, new double[]{0.6925, 0.5727});
        maps.put(0.0058, new double[]{0.6939, 0.5710});
        maps.put(0.0059, new double[]{0.6953, 0.5693});
        maps.put(0.0060, new double[]{0.6965, 0.5674});
        maps.put( 0.0061, new double[]{0.6974, 0.5657});
        maps.put(0.0062, new double[]{0.6984, 0.5641});
        maps.put( 0.0063, new double[]{0.6994, 0.5626});
        maps.put(   0.0064, new double[]{0.7003, 0.5614});
        maps.put( 0.0065, new double[]{0.7013, 0.5599});
        maps.put(  0.0066, new double[]{0.7022, 0.5587});
        maps.put(0.0067, new double[]{0.7032, 0.5574});
        maps.put(0.0068, new double[]{0.7042, 0.5562});
        maps.put(0.0069, new double[]{0.7051, 0.5547});
        maps.put(   0.0070, new double[]{0.7061, 0.5535});
        maps.put(0.0071, new double[]{0.7070, 0.5522});
        maps.put(0.0072, new double[]{0.7080, 0.5507});
        maps.put(0.0073, new double[]{0.7090, 0.5495});
        maps.put(0.0074, new double[]{0.7099, 0.5483});
        maps.put(0.0075, new double[]{0.7109, 0.5470});
        maps.put(0.0076, new double[]{0.7118, 0.5456});
        maps.put(0.0077, new double[]{0.7128, 0.5443});
        maps.put(   0.0078, new double[]{0.7138, 0.5431});
        maps.put( 0.0079, new double[]{0.7147, 0.5419});
        maps.put(  0.0080, new double[]{0.7155, 0.5404});
        maps.put(    0.0081, new double[]{0.7162, 0.5391});
        maps.put(    0.0082, new double[]{0.7169, 0.5379});
        maps.put( 0.0083, new double[]{0.7177, 0.5369});
        maps.put( 0.0084, new double[]{0.7184, 0.5359});
        maps.put(0.0085, new double[]{0.7191, 0.5347});
        maps.put(   0.0086, new double[]{0.7196, 0.5336});
        maps.put(    0.0087, new double[]{0.7204, 0.5326});
        maps.put(  0.0088, new double[]{0.7211, 0.5314});
        maps.put( 0.0089, new double[]{0.7218, 0.5304});
        maps.put(  0.0090, new double[]{0.7225, 0.5294});
        maps.put(   0.0091, new double[]{0.7233, 0.5281});
        maps.put(0.0092, new double[]{0.7240, 0.5271});
        maps.put( 0.0093, new double[]{0.7245, 0.5259});
        maps.put(   0.0094, new double[]{0.7253, 0.5249});
        maps.put(0.0095, new double[]{0.7260, 0.5239});
        maps.put(  0.0096, new double[]{0.7267, 0.5226});
        maps.put( 0.0097, new double[]{0.7274, 0.5216});
        maps.put(0.0098, new double[]{0.7282, 0.5207});
        maps.put( 0.0099, new double[]{0.7289, 0.5194});
        // 0.010 is the same double as 0.0100, so this key fills the step between 0.0099 and 0.0101
        // even though it is written with fewer digits.
        maps.put(    0.010, new double[]{0.7294, 0.5184});
        maps.put(   0.0101, new double[]{0.7301, 0.5174});
        maps.put(   0.0102, new double[]{0.7309, 0.5161});
        maps.put( 0.0103, new double[]{0.7316, 0.5152});
        maps.put(  0.0104, new double[]{0.7323, 0.5141});
        maps.put( 0.0105, new double[]{0.7330, 0.5131});
        maps.put( 0.0106, new double[]{0.7336, 0.5121});
        maps.put( 0.0107, new double[]{0.7341, 0.5111});
        maps.put(  0.0108, new double[]{0.7346, 0.5104});
        maps.put( 0.0109, new double[]{0.7351, 0.5094});
        maps.put(  0.0110, new double[]{0.7356, 0.5084});
        maps.put(    0.0111, new double[]{0.7361, 0.5074});
        maps.put( 0.0112, new double[]{0.7366, 0.5066});
        maps.put( 0.0113, new double[]{0.7371, 0.5056});
        maps.put( 0.0114, new double[]{0.7376, 0.5046});
        maps.put(   0.0115, new double[]{0.7381, 0.5038});
        maps.put(    0.0116, new double[]{0.7386, 0.5028});
        maps.put( 0.0117, new double[]{0.7391, 0.5018});
        maps.put(  0.0118, new double[]{0.7396, 0.5008});
        maps.put( 0.0119, new double[]{0.7401, 0.5000});
        maps.put( 0.0120, new double[]{0.7406, 0.4990});
        maps.put( 0.0121, new double[]{0.7411, 0.4980});
        maps.put( 0.0122, new double[]{0.7418, 0.4973});
        maps.put( 0.0123, new double[]{0.7423, 0.4963});
        maps.put( 0.0124, new double[]{0.7428, 0.4953});
        maps.put( 0.0125, new double[]{0.7433, 0.4945});
        maps.put( 0.0126, new double[]{0.7438, 0.4935});
        maps.put( 0.0127, new double[]{0.7443, 0.4925});
        maps.put( 0.0128, new double[]{0.7448, 0.4915});
        maps.put( 0.0129, new double[]{0.7453, 0.4907});
        maps.put( 0.0130, new double[]{0.7406, 0.4990});
        maps.put( 0.0131, new double[]{0.7411, 0.4980});
        maps.put( 0.0132, new double[]{0.7418, 0.4973});
        maps.put( 0.0133, new double[]{0.7423, 0.4963});
        maps.put( 0.0134, new double[]{0.7428, 0.4953});
        maps.put( 0.0135, new double[]{0.7433, 0.4945});
        maps.put( 0.0136, new double[]{0.7438, 0.4935});
        maps.put( 0.0137, new double[]{0.7443, 0.4925});
        maps.put( 0.0138, new double[]{0.7448, 0.4915});
        // Highest key in the table. Nothing exists above 0.0139 or below 0.0036, and no value
        // between two keys is interpolated: get(0.00365) returns null.
        maps.put( 0.0139, new double[]{0.7453, 0.4907});
    }

}

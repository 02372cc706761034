package com.alvobex.cloudphone.Util;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * 蓝牙直连灯（GATT）的指令。
 *
 * 帧格式与 BLEService.resloveData 解析的一致：4C 54 | 长度 | 设备ID | 设备类型 | 标志 | 数据 | CRC16，
 * 长度为其后的字节数，CRC16 为 CRC-16/XMODEM（多项式 1021，初值 0），高字节在前，覆盖前面所有字节。
 * 标志 53 为握手（灯回 53 设备信息），4C 为控制，灯以 03 上报状态。
 * 指令放进 DataUtil.sendParam，由 MyApp 的 200ms 定时器经 BLEService.sendData 写出；
 * 同一控制标志未写出的旧指令被新值替换。
 */
public class ControlUtil {

    private static final String TAG = "ControlUtil";

    /**
     * 最近一次发出的控制标志（00 开关、01 通道、02 亮度、03 色温、04 色相、05 饱和度、06 模式、07 场景、08 速度），
     * "-1" 表示没有；与上一条标志和值都相同的指令不再发送，置 "-1" 可强制重发。
     */
    public static String flag = "-1";
    private static String mValue = "";

    //握手包：设备ID、类型未知时为 00
    public static void sendPack(Application application) {
        flag = "-1";
        DataUtil.sendParam = pack("00", "00", "53", "00000100");
        Log.v(TAG, "sendPack:" + DataUtil.sendParam);
    }

    /**
     * @param flag  两位十六进制标志 00-08
     * @param value 两位十六进制值
     */
    public static void controlDev(Context context, String flag, String value) {
        if (flag.equals(ControlUtil.flag) && value.equalsIgnoreCase(mValue)) {
            return;
        }
        ControlUtil.flag = flag;
        mValue = value;
        String frame = pack(DataUtil.mDevID, DataUtil.mDevType, "4C", flag + value);
        Log.v(TAG, "controlDev:" + frame);
        // 待发队列中同一标志的指令只保留最新的
        String pending = DataUtil.sendParam == null ? "" : DataUtil.sendParam;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 6 <= pending.length(); ) {
            int end = Math.min(pending.length(), i + (Integer.parseInt(pending.substring(i + 4, i + 6), 16) + 3) * 2);
            String f = pending.substring(i, end);
            if (!f.regionMatches(true, 6, frame, 6, 8)) {
                sb.append(f);
            }
            i = end;
        }
        DataUtil.sendParam = sb.append(frame).toString();
    }

    /**
     * 灯上报的状态（已去掉帧头和校验），第 n 个字节是标志 n 的当前值。
     * 若与最近发出的值不同（灯的状态已被别处改变），下一条相同指令照常发送。
     */
    public static void responseDev(Context context, String state) {
        if ("-1".equals(flag)) {
            return;
        }
        int i = Integer.parseInt(flag, 16) * 2;
        if (state.length() >= i + 2 && !state.substring(i, i + 2).equalsIgnoreCase(mValue)) {
            Log.v(TAG, "responseDev:" + flag + "," + state);
            flag = "-1";
        }
    }

    private static String pack(String id, String type, String cmd, String data) {
        String frame = "4C54" + String.format("%02X", 3 + data.length() / 2 + 2) + (id + type + cmd + data).toUpperCase();
        byte[] bytes = Str.getHexBytes(frame);
        int crc = 0;
        for (byte b : bytes) {
            crc ^= (b & 0xFF) << 8;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            crc &= 0xFFFF;
        }
        return frame + String.format("%04X", crc);
    }
}

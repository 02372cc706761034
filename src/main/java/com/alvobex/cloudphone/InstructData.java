/*
 * Holds, in static fields, both the command frames for the light and the app's picture of the
 * light's state, so every screen reads and writes the same values. Because the template arrays are
 * static and shared, a value written into one for a send stays there until the next write.
 * byteToString and checkSumming turn a template into the hex text that is sent. An instance has
 * one other job: it owns the add-preset dialog, which copies the current state fields into a
 * Preset and reports the outcome through IntResult.
 */
package com.alvobex.cloudphone;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvobex.cloudphone.Bean.ZoneColorData;
import com.alvobex.cloudphone.Util.ClickUtils;
import com.alvobex.cloudphone.Util.DataUtil;
import com.alvobex.cloudphone.Util.PresetUtil;
import com.alvobex.cloudphone.entity.Preset;

import java.util.ArrayList;
import java.util.List;

/**
 * 灯具指令与当前灯光状态。
 *
 * Mesh 指令（dp "101" 的十六进制文本，由 byteToString 生成，大写）：第 0 字节为命令，其后为数据；
 * 各界面只改写末尾的数据字节，两字节的值低字节在前（hex10To16Four 的前两位写到后一个字节）。
 * 灯的上报用同样的命令字节：5A 开关（5a 开关 fx），5B 状态（5b 模式 亮度…），
 * 4C 54 00 00 FC 53 设备信息（4c540000fc5305 … 最小/最大色温）。
 * Connect 与 SyncStatus 的最后一字节是校验和（checkSumming：前面各字节之和的低 8 位）。
 */
public class InstructData {

    //开关：5A 开关 fx；只带命令字节时为查询开关状态
    public static int[] power = {0x5A, 0x00, 0x00};
    /**
     * Byte form of the bare power query; byteToString(SyncSw) gives "5A".
     */
    public static byte[] SyncSw = {0x5A};
    //查询灯具状态（5B + 校验和）
    public static int[] SyncStatus = {0x5B, 0x5B};
    //查询设备信息：语言（0x43 中文 / 0x45 英文）+ 校验和
    public static int[] Connect = {0x4C, 0x54, 0x00, 0x00, 0xFC, 0x53, 0x01, 0x45, 0x00};

    //模式 0 CCT：亮度 / 色温 + 精确色温标志 / GM + cur
    public static byte[] Cct1 = {(byte) 0xA1, 0, 0};
    /**
     * Three data bytes: the two-byte CCT, low byte first, then the precise flag. For 5600 K
     * hex10To16Four gives "15E0", so the frame goes out as A2 E0 15 followed by the flag.
     */
    public static byte[] Cct2 = {(byte) 0xA2, 0, 0, 0};
    public static byte[] Cct3 = {(byte) 0xA3, 0, 0};
    //模式 1 HSI：亮度 / 色相 + 饱和度
    public static byte[] Hsi1 = {(byte) 0xA4, 0, 0};
    public static byte[] Hsi2 = {(byte) 0xA5, 0, 0, 0};
    //模式 2 滤光片：亮度 / 品牌 + 编号 + cct
    public static byte[] Gel1 = {(byte) 0xA6, 0, 0};
    public static byte[] Gel2 = {(byte) 0xA7, 0, 0, 0};
    //模式 3 RGB：亮度 / r g b / 亮度 + RGBACL(各两字节) + rgbType
    public static byte[] Rgb1 = {(byte) 0xA8, 0, 0};
    public static byte[] Rgb2 = {(byte) 0xA9, 0, 0, 0};
    /**
     * Length 16 is the command, a two-byte brightness, two bytes for each of the six RGBACL
     * channels and one rgbType byte (1 + 2 + 12 + 1).
     */
    public static byte[] Rgb3 = {(byte) 0xAA, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    //模式 4 光源：亮度 / 色温 / 光源类型 + GM
    public static byte[] Source1 = {(byte) 0xAB, 0, 0};
    public static byte[] Source2 = {(byte) 0xAC, 0, 0};
    public static byte[] Source3 = {(byte) 0xAD, 0, 0};
    //模式 5 特效：亮度 / 特效 + 速率 / 色温
    public static byte[] Effect1 = {(byte) 0xAE, 0, 0};
    public static byte[] Effect2 = {(byte) 0xAF, 0, 0};
    public static byte[] Effect3 = {(byte) 0xB0, 0, 0};
    //模式 6 彩色特效：亮度 / 特效 + 饱和度 + 速率 / 色相
    public static byte[] Effect4 = {(byte) 0xB1, 0, 0};
    public static byte[] Effect5 = {(byte) 0xB2, 0, 0, 0};
    public static byte[] Effect6 = {(byte) 0xB3, 0, 0};
    //XY：亮度 + x + y
    public static byte[] XY = {(byte) 0xB4, 0, 0, 0, 0, 0, 0};
    //模式 7 动态：Type + status / speed + Dir / 前景色相 + 饱和度 / 背景色相 + 饱和度 / ColorMod + Pixels /
    //色温(色相、最小色相) + GM(饱和度、最大色相两字节) / 亮度 / 自定义像素 pos1 pos2 mod 亮度 值(两字节) 值
    public static byte[] updatetype = {(byte) 0xB5, 0, 0};
    public static byte[] updateDir = {(byte) 0xB6, 0, 0};
    public static byte[] updateFLowHueSat = {(byte) 0xB7, 0, 0, 0};
    public static byte[] updateBackHueSat = {(byte) 0xB8, 0, 0, 0};
    public static byte[] updateMod = {(byte) 0xB9, 0, 0};
    public static byte[] updateHueGm = {(byte) 0xBA, 0, 0, 0, 0};
    public static byte[] updateInt = {(byte) 0xBB, 0, 0};
    public static byte[] addPos = {(byte) 0xBC, 0, 0, 0, 0, 0, 0, 0, 0};
    //模式 8 分区：区号 + 类型 + 值(两字节) + 值 / ZonoType + status / speed + Dir / 亮度
    public static byte[] updateZoneType = {(byte) 0xBD, 0, 0, 0, 0, 0};
    public static byte[] updateZoneStatus = {(byte) 0xBE, 0, 0};
    public static byte[] updateSpeedDIr = {(byte) 0xBF, 0, 0};
    public static byte[] updateINT = {(byte) 0xC0, 0, 0};

    //灯具类型与能力（ControlActivity 从 ThingUtil.devices 取）
    public static String type = "";
    /**
     * Catalogue flags kept as text, where "1" means the light has the feature.
     * ControlCenterActivity maps gmFlag "1" to gmTYPE 1 and any other value to 0.
     */
    public static String curFlag = "0";
    public static String gmFlag = "0";
    /**
     * CCT step and range in Kelvin; the defaults of 2700-6500 with a step of 100 hold until a
     * catalogue entry replaces them.
     */
    public static int cctUnit = 100;
    public static int minCCT = 2700;
    public static int maxCCT = 6500;
    /**
     * ControlCenterActivity.initVersion sets preciseCct to 1 and copies minCCT and maxCCT into the
     * precise range, replacing the 3200-5600 defaults.
     */
    public static int preciseCct = 0;
    public static int preciseMinCct = 3200;
    public static int preciseMaxCct = 5600;
    public static int gmTYPE = 0;
    public static int cctSelect = 0;
    public static boolean SDFlag = false;
    public static int lightPixels = 10;
    /**
     * initVersion sets this to the digit of a one-character type "1".."4", and to 1 otherwise. An
     * empty type passes the contains test ("1234" contains "") but fails the length check, so it
     * gives 1.
     */
    public static int effectVersion = 1;
    public static int effectVersionColor = 1;
    /**
     * For a group, the distinct types of its lights in the order they are found, for example "34";
     * for a single light, its own type.
     */
    public static String effectVersionStr = "1";
    public static String effectVersionColorStr = "1";

    //当前状态
    public static int mode = 0;
    public static int powerflag = 0;
    public static byte fx = 0;
    public static int intensity = 500;//千分比
    public static int colourTemperature = 5600;
    public static int gm = 50;
    public static int cur = 0;
    public static int hue = 120;
    public static int saturability = 100;
    public static int r = 255;
    public static int g = 255;
    public static int b = 255;
    /**
     * RGBACL channel values for the Rgb3 frame; getPreset does not save them.
     */
    public static int r3 = 0;
    public static int g3 = 0;
    public static int b3 = 0;
    public static int a3 = 0;
    public static int c3 = 0;
    public static int l3 = 0;
    public static int rgbType = 0;
    public static int gelType = 0;
    public static int gelNum = 0;
    public static int slType = 0;
    public static int efType = 0;
    public static int rate = 5;
    public static int random = 0;
    /**
     * In these units 3127 and 3290 mean x 0.3127 and y 0.3290.
     */
    public static int x = 3127;//万分之一
    public static int y = 3290;
    //动态
    public static int status = 1;
    public static int speed = 8;
    public static int Dir = 0;
    public static int Type = 0;
    public static int ColorMod = 0;
    public static int ColorMod1 = 3;
    public static int Pixels = 3;
    public static int Fhue = 10;
    public static int Fsat = 100;
    public static int Bhue = 120;
    public static int Bsat = 100;
    /**
     * getPreset saves these as the preset's minimum and maximum hue.
     */
    public static int minCCt = 0;
    public static int maxCCt = 240;
    //分区
    public static int ZonoType = 0;
    /**
     * A single shared list for zone dimming, created once with the class; it is not part of a
     * saved preset.
     */
    public static List<ZoneColorData> zoneColorDataList = new ArrayList<>();

    /**
     * 十六进制文本，每字节两位大写
     */
    public static String byteToString(byte[] data) {
        // Each byte is masked to 0..255 before formatting, so (byte) 0xA1, stored as -95, prints
        // "A1". An empty array gives "".
        StringBuilder sb = new StringBuilder();
        for (byte d : data) {
            sb.append(String.format("%02X", d & 0xFF));
        }
        return sb.toString();
    }

    public static String byteToString(int[] data) {
        // Only the low byte of each int is kept, so 0x15E would print "5E"; values are expected to
        // lie in 0..255.
        StringBuilder sb = new StringBuilder();
        for (int d : data) {
            sb.append(String.format("%02X", d & 0xFF));
        }
        return sb.toString();
    }

    /**
     * 前面各字节之和的低 8 位写入最后一字节，返回整帧的十六进制文本
     */
    public static String checkSumming(int[] data) {
        // The checksum is written into the array passed in, so a static template such as Connect
        // keeps it afterwards. Connect sums 4C+54+00+00+FC+53+01+45 = 565 (0x235), whose low 8
        // bits are 0x35, giving 4C540000FC53014535. SyncStatus sums only its first byte, giving
        // 5B5B. The array needs at least one element; an empty one throws
        // ArrayIndexOutOfBoundsException.
        int sum = 0;
        for (int i = 0; i < data.length - 1; i++) {
            sum += data[i] & 0xFF;
        }
        data[data.length - 1] = sum & 0xFF;
        return byteToString(data);
    }

    //十进制转两位十六进制，如 100 -> "64"
    public static String hex10To16(int value) {
        // The format only pads to at least two digits: 5 gives "05", but 300 gives "12C", three
        // digits. Callers therefore keep values within one byte.
        return String.format("%02X", value);
    }

    //十进制转四位十六进制，如 5600 -> "15E0"
    public static String hex10To16Four(int value) {
        // Gives at least four digits, and values over 65535 give more. The first two digits are
        // the high byte, which goes into the later byte of a pair.
        return String.format("%04X", value);
    }

    //十六进制转十进制
    public static int hexadecimal16Conversion(String hex) {
        // Throws NumberFormatException for an empty string or any non-hex character; "FF" and "ff"
        // both give 255.
        return Integer.parseInt(hex, 16);
    }

    /**
     * Receives "1" when PresetUtil.addPreset returned non-null, and "0" otherwise.
     */
    public interface IntResult {
        void success(String i);
    }

    /**
     * Dialog state for the add-preset dialog, set by initAddPresetDialog. showAddPresetDialog and
     * the OK handler both use it, so init has to run first.
     */
    private IntResult mIntResult;
    private Context mContext;
    private Dialog mAddPresetDialog;
    private EditText presetNameEdit;

    public void setIntResult(IntResult intResult) {
        mIntResult = intResult;
    }

    //初始化添加预设弹框
    public void initAddPresetDialog(Context context) {
        // The context is kept for the toast, the vibration and the user id used when the preset is
        // saved.
        mContext = context;
        mAddPresetDialog = new Dialog(context, R.style.my_dialog3);
        mAddPresetDialog.setContentView(R.layout.add_preset_dialog);
        presetNameEdit = (EditText) mAddPresetDialog.findViewById(R.id.device_name);
        TextView cancelView = (TextView) mAddPresetDialog.findViewById(R.id.cancel);
        TextView okView = (TextView) mAddPresetDialog.findViewById(R.id.ok);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAddPresetDialog.dismiss();
            }
        });
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Vibrates on every tap, before the name is checked, so an empty name still
                // vibrates.
                ClickUtils.vibrate(mContext);
                String name = presetNameEdit.getText().toString().trim();
                // After trim, a name of only spaces counts as empty too; the toast shows and the
                // dialog stays open for another try.
                if ("".equals(name)) {
                    Toast.makeText(mContext, R.string.dnull, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog closes before the save, so it is gone whatever result comes back.
                mAddPresetDialog.dismiss();
                // The preset is built from the static state at this moment, so any changes made
                // while the dialog was open are included.
                String result = PresetUtil.addPreset(DataUtil.getUuId(mContext), getPreset(name)) != null ? "1" : "0";
                Log.v("addPreset", name + "," + result);
                // Without a listener the save still happens; only the report is skipped.
                if (mIntResult != null) {
                    mIntResult.success(result);
                }
            }
        });
    }

    public void showAddPresetDialog(int width, int height) {
        // Clears any name left from the last time the dialog was shown.
        presetNameEdit.setText("");
        mAddPresetDialog.show();
        // The size is set on the dialog's window after show(). If initAddPresetDialog has not run,
        // the dialog and edit fields are still null.
        mAddPresetDialog.getWindow().setLayout(width, height);
    }

    //当前灯光状态保存为预设，PresetActivity.load 按模式取回
    private Preset getPreset(String name) {
        // Numbers are stored as decimal text, so intensity 500 becomes "500", while mode stays an
        // int. The id comes from PresetUtil.getPresetId for the same user id that addPreset
        // receives. r3..l3, rgbType, random, x, y, ColorMod1, ZonoType and the zone list are not
        // saved.
        Preset preset = new Preset();
        preset.setId(PresetUtil.getPresetId(DataUtil.getUuId(mContext)));
        preset.setName(name);
        preset.setMode(mode);
        preset.setIntensity("" + intensity);
        preset.setColourTemperature("" + colourTemperature);
        preset.setGm("" + gm);
        preset.setCur("" + cur);
        preset.setHue("" + hue);
        preset.setSaturability("" + saturability);
        preset.setGelType("" + gelType);
        preset.setGelNum("" + gelNum);
        preset.setR("" + r);
        preset.setG("" + g);
        preset.setB("" + b);
        preset.setSlType("" + slType);
        preset.setEfType("" + efType);
        preset.setRate("" + rate);
        preset.setStatus("" + status);
        preset.setSpeed("" + speed);
        preset.setDir("" + Dir);
        preset.setType("" + Type);
        preset.setFhue("" + Fhue);
        preset.setBhue("" + Bhue);
        preset.setFsat("" + Fsat);
        preset.setBsat("" + Bsat);
        preset.setColorMod("" + ColorMod);
        preset.setPixels("" + Pixels);
        // minCCt and maxCCt go into the hue range fields, the same way the dynamic frame comment
        // reads them as minimum and maximum hue.
        preset.setMinHue("" + minCCt);
        preset.setMaxHue("" + maxCCt);
        return preset;
    }
}

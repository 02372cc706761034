/*
 * Keeps app-wide state in two ways. Public static fields last only as long as the process; the
 * helpers each open the private SharedPreferences file DataUtil_1 and read or write one entry.
 * Every setter opens an editor, puts one value and commits it synchronously on the calling thread.
 * Every getter returns the stored value, or a fixed default when the key is absent. Fixed keys
 * such as email, phone and UserName share the file with raw keys passed to setOne and
 * setDeviceName, so a caller key equal to a fixed key reads and writes that same entry.
 */
package com.alvobex.cloudphone.Util;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alvobex.cloudphone.Bean.DevStateBean;

import java.util.Locale;

public class DataUtil {

    /**
     * The static fields get these starting values on each process start and are never saved. Being
     * public and mutable, any class can change them.
     */
    public static String mDevID = "00";
    public static String mDevName = "";
    /**
     * False until some other code sets it.
     */
    public static boolean isConnected;
    public static String mDevMac="";
    /**
     * Null until some other code stores a device.
     */
    public static  BluetoothDevice mDev;
   public static  String mDevType = "30";
   public static  int mDevSwMax = 68;
   public static  int mDevSwMin = 23;

   public static String sendParam = "";

   /**
    * Null until some other code assigns it.
    */
   public static DevStateBean firstState ;

    /**
     * 判断中文系统／英文系统
     * @param context
     * @return
     */
    public static boolean isZh(Context context) {
        // Reads the locale from the resources configuration rather than the JVM default.
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        Log.v("locale",locale.getDisplayCountry());
        // True only when the language code ends in zh and the country name, rendered in the
        // default locale, equals the fixed Chinese literal. A zh locale with any other country, or
        // with no country, returns false.
        if (language.endsWith("zh")) {
            if ("中国".equals(locale.getDisplayCountry())) {
                return true;
            } else {
                return false;
            }
        } else
            return false;
    }
    /**
     * 存第一次
     *
     * @param context
     * @param key
     * @param val
     */
    public static void setFisrt(Context context, String key, boolean val) {
        // The key gets the setFisrt prefix, so key A is stored as setFisrtA. Because commit is
        // synchronous, a later getFisrt sees the new value.
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("setFisrt" + key, val);
        editor.commit();
    }

    /**
     * 取第一次
     *
     * @param context
     * @param key
     * @return
     */
    public static boolean getFisrt(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1",
                Context.MODE_PRIVATE);
        // Defaults to true, so a key never stored reads as a first time until setFisrt stores
        // false.
        boolean i = sp.getBoolean("setFisrt" + key, true);
        return i;
    }


    /**
     * 存邮箱地址
     *
     * @param context
     * @param value
     */
    public static void setEmail(Context context,String value) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("email", value);
        editor.commit();
    }

    /**
     * 取邮箱地址
     *
     * @param context
     * @return
     */
    public static String getEmail(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1",
                Context.MODE_PRIVATE);
        // Null when no address was saved.
        String strVauser = sp.getString("email", null);
        return strVauser;
    }


    /**
     * 存手机号地址
     *
     * @param context
     * @param value
     */
    public static void setPhone(Context context,String value) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("phone", value);
        editor.commit();
    }

    /**
     * 取手机号
     *
     * @param context
     * @return
     */
    public static String getPhone(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1",
                Context.MODE_PRIVATE);
        // Null when no number was saved.
        String strVauser = sp.getString("phone", null);
        return strVauser;
    }


    /**
     * 存用户名
     *
     * @param context
     * @param value
     */
    public static void setUserName(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("UserName", value);
        editor.commit();
    }

    /**
     * 取用户名
     *
     * @param context
     * @return
     */
    public static String getUserName(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1",
                Context.MODE_PRIVATE);
        // Null when no name was saved.
        String strVauser = sp.getString("UserName", null);
        return strVauser;
    }


    /**
     * 存Key Value
     *
     * @param context
     * @param value
     */
    public static void setOne(Context context, String key,String value) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Writes under the raw key with no prefix, so it can replace any other entry in the file,
        // including the fixed keys.
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 取Key Value
     *
     * @param context
     * @return
     */
    public static String getOne(Context context,String key) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1",
                Context.MODE_PRIVATE);
        // Null when the key is absent. If another setter stored a boolean under the same key,
        // getString throws ClassCastException.
        String strVauser = sp.getString(key, null);
        return strVauser;
    }


    /**
     * 存密码
     *
     * @param context
     * @param passWord
     */
    public static void setPassword(Context context, String passWord) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("PassWord", passWord);
        editor.commit();
    }

    /**
     * 取密码
     *
     * @param context
     * @return
     */
    public static String getPassword(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1",
                Context.MODE_PRIVATE);
        // Null when no password was saved.
        String strVausPwd = sp.getString("PassWord", null);
        return strVausPwd;
    }

    /**
     * 存用户ID
     *
     * @param context
     * @param userId
     */
    public static void setUserId(Context context, String userId) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("userId", userId);
        editor.commit();
    }

    /**
     * 存UUID
     *
     * @param context
     * @param uuId
     */
    public static void setUuId(Context context, String uuId) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("uuId", uuId);
        editor.commit();
    }
    /**
     * 取用UUID
     *
     * @param context
     * @return
     */
    public static String getUuId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1",
                Context.MODE_PRIVATE);
        // Null when no UUID was saved.
        String uuId = sp.getString("uuId", null);
        return uuId;
    }

    /**
     * 存按键音
     *
     * @param context
     * @param isSound
     */
    public static void setKeySound(Context context, boolean isSound) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("KeySound", isSound);
        editor.commit();
    }

    /**
     * 取按键音
     *
     * @param context
     * @return
     */
    public static boolean getKeySound(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1",
                Context.MODE_PRIVATE);
        // Defaults to true, so key sound is on until setKeySound stores false.
        Boolean userId = sp.getBoolean("KeySound", true);
        return userId;
    }

    /**
     * 存按键震动
     *
     * @param context
     * @param isVibrate
     */
    public static void setKeyVibrate(Context context, boolean isVibrate) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("KeyVibrate", isVibrate);
        editor.commit();
    }

    /**
     * 取按键震动
     *
     * @param context
     * @return
     */
    public static boolean getKeyVibrate(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1",
                Context.MODE_PRIVATE);
        // Also defaults to true; this flag is independent of the key sound flag.
        Boolean vibrate = sp.getBoolean("KeyVibrate", true);
        return vibrate;
    }


    /**
     * 存跳转设备
     *
     * @param context
     * @param value
     */
    public static void setJumpDev(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("setJumpDev", value);
        editor.commit();
    }

    /**
     * 取跳转设备
     *
     * @param context
     * @return
     */
    public static String getJumpDev(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1",
                Context.MODE_PRIVATE);
        // Defaults to rgb when nothing was stored.
        String strVauser = sp.getString("setJumpDev", "rgb");
        return strVauser;
    }

    /**
     * 存 自动登陆
     * @param context
     * @param isAuto
     */
    public static void setAutoLogin(Context context, boolean isAuto) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("setAutoLogin", isAuto);
        editor.commit();
    }

    /**
     * 取 自动登陆
     * @param context
     * @return
     */
    public static boolean getAutoLogin(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1",
                Context.MODE_PRIVATE);
        // Defaults to false, so auto login stays off until setAutoLogin stores true.
        Boolean vibrate = sp.getBoolean("setAutoLogin", false);
        return vibrate;
    }

    /**
     * 存 文件备注
     * @param context
     * @param note
     */
    public static void setFileNote(Context context, String note) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("setFileNote", note);
        editor.commit();
    }

    /**
     * 取 文件备注
     * @param context
     * @return
     */
    public static String getFileNote(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1",
                Context.MODE_PRIVATE);
        // Defaults to an empty string rather than null, so callers can use the result without a
        // null check.
        String note = sp.getString("setFileNote","");
        return note;
    }

    /**
     * 存 提示控制内存
     * @param context
     * @param isAuto
     */
    public static void setFisrtTip(Context context, boolean isAuto) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("setFisrtTip", isAuto);
        editor.commit();
    }

    /**
     * 取 提示控制内存
     * @param context
     * @return
     */
    public static boolean getFisrtTip(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1",
                Context.MODE_PRIVATE);
        // Defaults to true, unlike the permission flag below.
        Boolean vibrate = sp.getBoolean("setFisrtTip", true);
        return vibrate;
    }

    /**
     * 存 权限控制内存
     * @param context
     * @param permission
     */
    public static void setPermission(Context context, boolean permission) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("setPermission", permission);
        editor.commit();
    }

    /**
     * 取 权限控制内存
     * @param context
     * @return
     */
    public static boolean getPermission(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1",
                Context.MODE_PRIVATE);
        // Defaults to false until setPermission stores true.
        Boolean vibrate = sp.getBoolean("setPermission", false);
        return vibrate;
    }


    /**
     * 存 设备名称
     * @param context
     * @param key
     * @param deviceName
     */
    public static void setDeviceName(Context context, String key,String deviceName) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Stores under the raw key, the same space setOne uses, so a name saved here can also be
        // read through getOne with that key.
        editor.putString(key, deviceName);
        editor.commit();
    }

    /**
     * 取 设备名称，默认 BT_LED
     * @param context
     * @param key
     * @return
     */
    public static String getDeviceName(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("DataUtil_1",
                Context.MODE_PRIVATE);
        // Falls back to BT_LED when the key is absent.
        String vibrate = sp.getString(key, "BT_LED");
        return vibrate;
    }


}

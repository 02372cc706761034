/*
 * Static file helpers that create folders on external storage, read a text file into one string,
 * Base64-encode and decode strings, and copy a file into a recorder folder. Each helper stands
 * alone. Most report failure through their return value and print or log exceptions rather than
 * throwing them.
 */
package com.alvobex.cloudphone.Util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

/**
 * 文件操作
 */

public class FileUtils {

    /**
     * 判断文件是否存在
     *
     * @param fileName
     * @return
     */
    public static boolean isFileExist(String fileName) {
        File file = new File("绝对路径" + fileName);
        return file.exists();
    }

    /**
     * 创建SD卡上的文件夹
     *
     * @param dirName
     * @return
     */
    public static boolean createSDDir(String dirName) {
        File dir = new File(dirName);
        // mkdir creates only the last path segment. It returns false when the folder already
        // exists or its parent is missing.
        return dir.mkdir();
    }


    /**
     * Makes sure four fixed folders exist at the external storage root. A failed mkdir is ignored,
     * and any exception is printed.
     */
    public static void checkFolder() {
        try {
            File fileTemp = new File(Environment.getExternalStorageDirectory() + "/JingLingTemp");
            if (!fileTemp.exists())
                fileTemp.mkdir();
            File fileNew = new File(Environment.getExternalStorageDirectory() + "/JingLingFileNew");
            if (!fileNew.exists())
                fileNew.mkdir();
            File fileShortCut = new File(Environment.getExternalStorageDirectory() + "/JingLingShortCut");
            if (!fileShortCut.exists())
                fileShortCut.mkdir();
            File fileZData = new File(Environment.getExternalStorageDirectory() + "/ZData");
            if (!fileZData.exists())
                fileZData.mkdir();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file is missing. Otherwise it joins the lines without separators, so a
     * file with a and b on two lines gives ab. On a read error it returns whatever was read up to
     * that point.
     */
    public static String getFileString(File f) {
        StringBuilder jniString = new StringBuilder("");
        FileInputStream fis = null;
        BufferedReader br = null;
        if (f.exists()) {
            try {
                fis = new FileInputStream(f);
                // InputStreamReader decodes with the platform default charset.
                br = new BufferedReader(new InputStreamReader(fis));

                String tempString = "";

                while ((tempString = br.readLine()) != null) {
                    jniString.append(tempString);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    br.close();
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return jniString.toString();
        }
        else {
            return null;
        }
    }
    // 字符串编码
    public static String encode(String motherWord)
    {
        // NO_WRAP keeps the output on one line; for example, ab encodes to YWI=.
        String str = Base64.encodeToString(motherWord.getBytes(), Base64.NO_WRAP);
        return str;
    }
    /*
     * 解码
     */
    public static String decodeString(String encoded){
        // DEFAULT accepts line breaks in the input. Invalid Base64 is caught, and the method then
        // returns an empty string.
        try
        { byte[] aByte = Base64.decode(encoded, Base64.DEFAULT);
            return new String(aByte);
        } catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * 复制单个文件
     * @param oldPath String 原文件路径 如：c:/fqf.txt
     * @param newName String 新文件名（未使用）
     * @return boolean
     */
    public static boolean copyFile(String oldPath, String newName,Context context) {

        try {

            // Returns false for a missing path, a directory or an unreadable file before the
            // destination is touched.
            File file = new File(oldPath);
            if (!file.exists()){
                Log.v("--Method--","copyFile:  oldFile not exist.");
                return false;
            }

            if (!file.isFile()){
                Log.v("--Method--","copyFile:  oldFile not file.");
                return false;
            }
            if (!file.canRead()){
                Log.v("--Method--","copyFile:  oldFile cannot read.");
                return false;
            }
            String newPath;
            // Above API 29, the copy goes to a recorder folder inside the app's own external files
            // directory; otherwise it goes to one at the storage root. The copy keeps the source
            // file name, newName plays no part, and an existing file with that name is
            // overwritten.
            if (Build.VERSION.SDK_INT>29){
                newPath = context.getExternalFilesDir(null).getAbsolutePath()+"/recorder/";
            }else {
                newPath = Environment.getExternalStorageDirectory().getPath()+"/recorder/";
            }
            Log.v("newPath$Name",newPath);
            // mkdirs also creates missing parents. Its result is ignored, so a failure shows up
            // only when the output stream opens.
            new File(newPath).mkdirs();
            FileInputStream fis = new FileInputStream(oldPath);
            FileOutputStream fos;
            // If the output cannot be opened, the input stream is closed before rethrowing, and
            // the outer catch then returns false.
            try {
                fos = new FileOutputStream(newPath + file.getName());
            } catch (Exception e) {
                fis.close();
                throw e;
            }
            byte[] buffer = new byte[1024];
            int byteread = 0;
            // Copies in 1024-byte chunks until read returns -1 at end of file.
            while ((byteread = fis.read(buffer)) != -1) {

                fos.write(buffer, 0, byteread);
            }
            fis.close();
            fos.flush();
            fos.close();
            return  true;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }


}

/*
 * Builds the app's folder paths under the external files directory, creates them, hashes keys, and
 * writes or reads Java-serialized objects as files. The path constants are computed once when the
 * class loads, which needs the application context to be available by then. serialize and
 * deserialize only print failures, so callers see a failure only as a missing file or a null
 * result.
 */
package com.calladex.health.function.pregnancy.model;

import android.text.TextUtils;
import android.util.Log;

import com.calladex.health.config.HealthApp;
import com.calladex.health.lib.okHttp.utils.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileManager {

    /**
     * Each path builds on the one before. The cache, image and apk paths end in a slash so a file
     * name can be appended directly.
     */
    public static final String PATH_SDCARD = HealthApp.getContext().getExternalFilesDir(null).getAbsolutePath();
    public static final String PATH_APP = PATH_SDCARD + "/comper";
    public static final String PATH_CACHE = PATH_APP + "/cache/";
    public static final String PATH_IMAGE = PATH_APP + "/image/";
    public static final String PATH_APK = PATH_APP + "/apk/";

    public static void initFilePath() {
        File appFile = new File(PATH_APP);
        // mkdirs also creates missing parents. A failure is only logged, so the remaining folders
        // are still tried.
        if (!appFile.exists() && !appFile.mkdirs()) {
            Log.e("file warning", "create app path failed");
        }

        File cacheFile = new File(PATH_CACHE);
        if (!cacheFile.exists() && !cacheFile.mkdirs()) {
            Log.e("file warning", "create cache path failed");
        }

        File imgFile = new File(PATH_IMAGE);
        if (!imgFile.exists() && !imgFile.mkdirs()) {
            Log.e("file warning", "create image path failed");
        }


        File apkFile = new File(PATH_APK);
        if (!apkFile.exists() && !apkFile.mkdirs()) {
            Log.e("file warning", "create apk path failed");
        }
    }

    /**
     * 加密Key
     * @param key 待加密的key
     * @return key的md5值, key为空时返回null
     */
    public static String decodeKey(String key) {
        if (!TextUtils.isEmpty(key)) {
            return MD5.md5(key);
        }
        return null;
    }

    /**
     * 序列化对象到文件系统
     * @param fileName 文件路径
     * @param data 待序列化的对象
     */
    public static void serialize(String fileName, Object data) {
        final File file = new File(fileName);
        // The parent folders must exist before FileOutputStream can open the file.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        ObjectOutputStream outputStream = null;
        try {
            outputStream = new ObjectOutputStream(new FileOutputStream(fileName));
            outputStream.writeObject(data);
        } catch (Exception e) {
            e.printStackTrace();
            // Deletes a partly written file so a later deserialize does not find a truncated
            // stream.
            if (file.exists()) {
                file.delete();
            }
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 从文件系统反序列化对象
     * @param fileName 文件路径
     * @return 读取到的对象, 文件不存在或读取失败时返回null
     */
    public static Object deserialize(String fileName) {
        Object object = null;

        // A missing file returns null before any stream is opened, so nothing is printed.
        if (!new File(fileName).exists()) {
            return null;
        }

        ObjectInputStream inputStream = null;
        try {
            inputStream = new ObjectInputStream(new FileInputStream(fileName));
            object = inputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return object;
    }

    public static boolean isCacheExist(String name) {
        // name is a bare file name: "abc" checks PATH_CACHE followed by "abc".
        String filePath = PATH_CACHE + name;
        return new File(filePath).exists();
    }

}

package com.calladex.health.function.setting.model;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小计算与清除：设置页显示 cache 与 files 目录的大小，清除时删掉这些目录里的文件。
 */
public class DataCleanManager {

    /**
     * The size in bytes of every file under file; 0 when it does not exist.
     */
    public static long getFolderSize(File file) {
        long size = 0;
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    /**
     * The size with two decimals in B, KB, MB, GB or TB, e.g. 1536 gives "1.50KB" and 0 "0.00B".
     */
    public static String getFormatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        BigDecimal value = new BigDecimal(size);
        int unit = 0;
        BigDecimal k = new BigDecimal(1024);
        while (value.compareTo(k) >= 0 && unit < units.length - 1) {
            value = value.divide(k);
            unit++;
        }
        return value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }

    /**
     * Empties the internal and external cache, the files directory and each given folder, keeping
     * the folders themselves. Preferences and databases stay, so the login stays.
     */
    public static void cleanApplicationData(Context context, String... filepath) {
        deleteFilesIn(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteFilesIn(context.getExternalCacheDir());
        }
        deleteFilesIn(context.getFilesDir());
        if (filepath != null) {
            for (String path : filepath) {
                if (!TextUtils.isEmpty(path)) {
                    deleteFilesIn(new File(path));
                }
            }
        }
    }

    private static void deleteFilesIn(File directory) {
        if (directory == null || !directory.isDirectory()) {
            return;
        }
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteFilesIn(f);
            }
            f.delete();
        }
    }
}

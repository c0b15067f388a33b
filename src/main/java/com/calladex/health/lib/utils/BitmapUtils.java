package com.calladex.health.lib.utils;

import com.calladex.health.config.base.FileConfig;

import java.io.File;

public class BitmapUtils {

    /** Deletes the image stored under this name in the app's image folder. */
    public static boolean delete(String name) {
        return new File(FileConfig.APP_PATH_IMAGE + name).delete();
    }
}

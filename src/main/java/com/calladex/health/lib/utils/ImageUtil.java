package com.calladex.health.lib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calladex.health.config.image.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

    /** Writes the bitmap to path as a JPEG (quality 90). */
    public static boolean bitmap2File(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The clockwise rotation the photo's EXIF orientation asks for. */
    public static int readPictureDegree(String path) {
        return BitmapUtil.readPictureDegree(path);
    }

    /** The bitmap turned by angle degrees. */
    public static Bitmap rotateImageView(int angle, Bitmap bitmap) {
        return BitmapUtil.rotatingImageView(angle, bitmap);
    }

    /** Decodes the file, sampled down so that it is not much larger than width x height. */
    public static Bitmap getBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}

/*
 * Decodes images from app resources or from files into bitmaps shrunk to fit a pixel budget. File
 * images are also turned upright according to their EXIF orientation tag. Each decode runs two
 * passes. A bounds-only pass fills outWidth and outHeight, computeSampleSize turns those into a
 * sample size, and a second pass decodes the pixels in RGB_565. readPictureDegree and
 * rotatingImageView are static and can be used alone. The decoders are reached through the shared
 * instance from getBitmapUtil.
 */
package com.calladex.health.config.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

    static BitmapUtil mBitmapUtil;

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static BitmapUtil getBitmapUtil() {
        if (mBitmapUtil == null) {
            mBitmapUtil = new BitmapUtil();
        }
        return mBitmapUtil;
    }

    /**
     * Maps the EXIF orientation tag to a clockwise rotation: 90, 180 or 270. It returns 0 for
     * normal orientation, for any other tag value such as the mirrored ones, for a missing tag,
     * and when the file cannot be read.
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int ag = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (ag) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Returns a new bitmap rotated by angle degrees and leaves the source untouched. createBitmap
     * sizes the result to the rotated bounds, so a 400x300 bitmap turned 90 degrees comes back
     * 300x400.
     */
    public static Bitmap rotatingImageView(int angle, Bitmap bitmap) {
        //旋转图片 动作
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
            bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizedBitmap;
    }

    public Bitmap decodeBitmap(int resID, Resources resources, int desW,
                               int desH) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds on, decodeStream allocates no pixels and fills only outWidth and
        // outHeight for the sample-size calculation.
        options.inJustDecodeBounds = true;
        InputStream inputStream = resources.openRawResource(resID);
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A minSideLength of -1 turns off the side rule, so only the pixel budget desW*desH sets
        // the sample size.
        int scale = computeSampleSize(options, -1, desW * desH);

        options.inSampleSize = scale;
        // Must be switched off again, or the second pass would also return only bounds.
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inDither = false;
        options.inPurgeable = true;
        options.inTempStorage = new byte[1024];
        // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, which halves memory but
        // drops alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        // the bounds pass consumed the stream, so decode from a fresh one
        inputStream = resources.openRawResource(resID);
        bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns null when the file does not exist or cannot be decoded; otherwise returns the
     * downsampled bitmap, rotated upright.
     */
    public Bitmap decodeBitmap(String path, int desW, int desH) {
        try {
            Log.d("decodeBitmap", "desW=" + desW + "  desH=" + desH);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            FileInputStream fs = new FileInputStream(new File(path));
            Bitmap bitmap = BitmapFactory.decodeStream(fs, null, options);
            try {
                fs.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            int scale = computeSampleSize(options, -1, desW * desH);

            options.inSampleSize = scale;
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inDither = false;
            options.inPurgeable = true;
            options.inTempStorage = new byte[1024];
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            // decodeFile opens the path again, because the stream from the bounds pass is already
            // closed.
            bitmap = BitmapFactory.decodeFile(path, options);
            int ag = readPictureDegree(path);
            Log.d("ag", "ag=" + ag);
            // Rotation builds a second full-size bitmap, so the unrotated one is recycled at once
            // and only one copy stays in memory.
            if (ag != 0 && bitmap != null) {
                Bitmap rotating = rotatingImageView(ag, bitmap);
                if (bitmap != null) {
                    bitmap.recycle();
                }
                bitmap = rotating;
            }
            return bitmap;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rounds the raw factor up to a power of two while it is at most 8, and above that up to a
     * multiple of 8. So 3 becomes 4, 5 becomes 8, 9 becomes 16 and 17 becomes 24.
     */
    private int computeSampleSize(BitmapFactory.Options options,
                                  int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength,
            maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * Finds the smallest whole factor that brings w*h/factor² within maxNumOfPixels. For a
     * 4000x3000 image with a 1080x1920 budget, sqrt(12000000/2073600) is about 2.41, which gives
     * 3, and computeSampleSize then rounds that to 4.
     */
    private int computeInitialSampleSize(BitmapFactory.Options options,
                                         int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
            .sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
            .floor(w / minSideLength), Math.floor(h / minSideLength));

        // When the side limit allows less shrinking than the pixel budget needs, the pixel budget
        // wins.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // With both limits at -1 no scaling applies, so the factor is 1.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }
}

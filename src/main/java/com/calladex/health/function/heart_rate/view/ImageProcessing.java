package com.calladex.health.function.heart_rate.view;

/**
 * Colour averages of a camera preview frame in YUV420SP (NV21): a full-size luma plane, then one
 * interleaved V/U pair for each 2x2 block of pixels.
 */
public class ImageProcessing {

    /**
     * The mean of one colour channel over the frame, 0 to 255: type 1 red, 2 blue, 3 green. The
     * BT.601 conversion is done in fixed point (scaled by 1024).
     */
    public static double decodeYUV420SPtoRedBlueGreenAvg(byte[] yuv420sp, int height, int width, int type) {
        if (yuv420sp == null) return 0;
        int frameSize = width * height;
        long sum = 0;
        for (int j = 0, yp = 0; j < height; j++) {
            int uvp = frameSize + (j >> 1) * width;
            int u = 0, v = 0;
            for (int i = 0; i < width; i++, yp++) {
                int y = Math.max(0, (0xff & yuv420sp[yp]) - 16);
                if ((i & 1) == 0) {
                    v = (0xff & yuv420sp[uvp++]) - 128;
                    u = (0xff & yuv420sp[uvp++]) - 128;
                }
                int y1192 = 1192 * y;
                int value;
                switch (type) {
                    case 1:
                        value = y1192 + 1634 * v;
                        break;
                    case 2:
                        value = y1192 + 2066 * u;
                        break;
                    default:
                        value = y1192 - 833 * v - 400 * u;
                        break;
                }
                sum += Math.min(262143, Math.max(0, value)) >> 10;
            }
        }
        return frameSize == 0 ? 0 : (double) sum / frameSize;
    }
}

package com.calladex.health.lib.bluetooth.util;

import android.content.res.Resources;
import android.text.TextUtils;

import com.calladex.health.R;
import com.calladex.health.lib.utils.StringUtil;

import java.util.List;

/**
 * Hex conversions for the Bluetooth frames, and small helpers of the skin care screens.
 */
public class Utils {

    /**
     * Two lowercase hex digits per byte, e.g. {0xCF, 0x05} gives "cf05"; null or empty gives null.
     */
    public static String bytesToHexString(byte[] src) {
        if (src == null || src.length == 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : src) {
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() < 2) {
                builder.append('0');
            }
            builder.append(hex);
        }
        return builder.toString();
    }

    /**
     * "AC038D" gives {0xAC, 0x03, 0x8D}; null, empty or odd-length text gives null.
     */
    public static byte[] hexStr2ByteArray(String hexStr) {
        if (TextUtils.isEmpty(hexStr) || hexStr.length() % 2 != 0) {
            return null;
        }
        return hex2Byte(hexStr);
    }

    public static byte[] hex2Byte(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Names the care modes of a stage, joined with "、": 1 massage, 2 RF, 4 photon, 8 micro current.
     */
    public static String parseCMDListToLabel(List<Integer> models) {
        StringBuilder builder = new StringBuilder();
        if (models == null) {
            return builder.toString();
        }
        for (Integer model : models) {
            int label;
            switch (model) {
                case 1:
                    label = R.string.massage_introduction;
                    break;
                case 2:
                    label = R.string.ring_rf;
                    break;
                case 4:
                    label = R.string.dual_wavelength_photon_rejuvenation;
                    break;
                case 8:
                    label = R.string.microcurrent;
                    break;
                default:
                    continue;
            }
            if (builder.length() > 0) {
                builder.append("、");
            }
            builder.append(StringUtil.getById(label));
        }
        return builder.toString();
    }
}

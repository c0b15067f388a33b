/*
 * Derives pairing codes from the tail of a Bluetooth MAC address in two separate ways.
 * isCollectBindCode and getCollectBindCode follow the same path. They take four hex digits and
 * pick a shift from the last digit with getNYouyi. Both bytes then pass through
 * DataConvertUtil.rotateRight, and getBindCode folds the letters a-f into the digits 0-5; the
 * check method also puts a two-digit weighted checksum in front. getEncryptCode instead inverts,
 * rotates, offsets and XOR-mixes the last three colon-separated octets into six hex characters,
 * and every member is static with no shared state.
 */
package com.calladex.health.lib.bluetooth.attribute;

import com.calladex.health.lib.bluetooth.util.DataConvertUtil;
import com.calladex.health.lib.bluetooth.util.Utils;

public class JudgeBindCode {

    /**
     * 根据设备的一部分蓝牙地址mac,判断配对码是否正确
     */
    public static boolean isCollectBindCode(String oldMac, String bindCode) {
        boolean isRight = false;
        String new_bind_code = null;
        // Only a four-character MAC part with a six-character code is checked, and any other input
        // returns false. The expected code is two checksum digits followed by the four digits
        // built below.
        if (bindCode != null && bindCode.length() == 6 && oldMac != null && oldMac.length() == 4) {
            oldMac = oldMac.replace(":", "");
            String sub_oldMac = oldMac.substring(oldMac.length() - 4, oldMac.length());
            String last_num = oldMac.substring(oldMac.length() - 1, oldMac.length());
            int n = getNYouyi(last_num);
            // getNYouyi returns 0..7, and 0 is raised to 1 here, so the shift always lies in 1..7.
            if (n == 0) {
                n = 1;
            }

            String last1 = oldMac.substring(oldMac.length() - 1, oldMac.length());
            String last2 = oldMac.substring(oldMac.length() - 2, oldMac.length() - 1);
            String last3 = oldMac.substring(oldMac.length() - 3, oldMac.length() - 2);
            // Weights the third-from-last, second-from-last and last digits by 1, 2 and 3. For
            // 1A2B that is 10 + 2*2 + 11*3 = 47. The largest sum is 15 + 30 + 45 = 90, so it never
            // needs more than two digits. A non-hex character makes Integer.parseInt throw
            // NumberFormatException.
            int check_sum = Integer.parseInt(last3, 16) + (Integer.parseInt(last2, 16) * 2) + (Integer.parseInt(last1, 16) * 3);

            byte[] src_byte = Utils.hex2Byte(sub_oldMac);
            if (src_byte.length == 2) {
                byte hByte = DataConvertUtil.rotateRight(src_byte[0], n);
                byte lByte = DataConvertUtil.rotateRight(src_byte[1], n);
                src_byte[0] = hByte;
                src_byte[1] = lByte;
            }

            new_bind_code = Utils.bytesToHexString(src_byte);
            new_bind_code = getBindCode(new_bind_code);
            // Sums of 0..9 get a leading zero so the prefix is always two characters: 7 becomes
            // 07, while 47 stays 47.
            if (check_sum <= 9) {
                new_bind_code = "0" + check_sum + new_bind_code;
            } else {
                new_bind_code = check_sum + new_bind_code;
            }
            if (bindCode.equals(new_bind_code)) {
                isRight = true;
            }
        }

        return isRight;
    }

    /**
     * 根据蓝牙的一部分mac地址，获取当前蓝牙的配对码
     */
    public static String getCollectBindCode(String macPart) {
        if (macPart != null) {
            // Returns null unless the part is exactly four characters; the result is only the four
            // folded digits, with no checksum in front.
            if (macPart.length() == 4) {
                macPart = macPart.replace(":", "");
                String sub_macPart = macPart.substring(macPart.length() - 4, macPart.length());
                String last_num = macPart.substring(macPart.length() - 1, macPart.length());
                int n = getNYouyi(last_num);
                if (n == 0) {
                    n = 1;
                }
                byte[] src_byte = Utils.hexStr2ByteArray(sub_macPart);
                if (src_byte != null && src_byte.length == 2) {
                    byte hByte = DataConvertUtil.rotateRight(src_byte[0], n);
                    byte lByte = DataConvertUtil.rotateRight(src_byte[1], n);
                    src_byte[0] = hByte;
                    src_byte[1] = lByte;
                }
                String new_bind_code = Utils.bytesToHexString(src_byte);
                new_bind_code = getBindCode(new_bind_code);

                return new_bind_code;
            }
        }
        return null;
    }

    // 十六进制字符对应的数值模8，作为右移的位数
    private static int getNYouyi(String arg) {
        // Lower-casing lets upper-case digits match the table, and a character that is not in it
        // leaves the result at 0.
        arg = arg.toLowerCase();
        String str[] = new String[]{"0", "1", "2", "3", "4", "5",
                "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};
        int result = 0;
        for (int i = 0; i < str.length; i++) {
            if (str[i].equals(arg)) {
                // Indices 8..15 wrap to 0..7, so b (index 11) gives 3 and 8 gives 0.
                if (i < 8) {
                    result = i;
                } else {
                    result = i - 8;
                }
                break;
            }
        }

        return result;
    }

    // 将十六进制字符中的a-f转换成0-5
    private static String getBindCode(String src_code) {
        String result = "";
        char cur_num[] = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        if (src_code != null) {
            // Input that is not exactly four characters yields an empty string.
            if (src_code.length() == 4) {
                char cc[] = src_code.toCharArray();
                for (int i = 0; i < cc.length; i++) {
                    for (int j = 0; j < cur_num.length; j++) {
                        if (cc[i] == cur_num[j]) {
                            // Letters a-f (indices 10..15) become the digits 0-5, so b3f0 becomes
                            // 1350. Characters not in the lower-case table are skipped, which
                            // makes the result shorter than four.
                            if (j >= 10) {
                                j -= 10;
                                cc[i] = cur_num[j];
                            } else {
                                cc[i] = cur_num[j];
                            }
                            result += cc[i] + "";
                            break;
                        }
                    }
                }
            }
        }

        return result;
    }


    /**
     * 对mac地址的最后三段进行加密，用于获取配对码
     */

    public static String getEncryptCode(String mac){
        // Returns null for a null address, one under eight characters, or fewer than three
        // colon-separated parts. A part that is not hex makes Integer.parseInt throw
        // NumberFormatException.
        if(mac == null || mac.length() < 8){
            return null;
        }else{
            String[] strArray = mac.split(":");
            if(strArray.length < 3){
                return null;
            }
            String oldStr1 = strArray[strArray.length - 3];
            String oldStr2 = strArray[strArray.length - 2];
            String oldStr3 = strArray[strArray.length - 1];
            int b1 = Integer.parseInt(oldStr1, 16);
            int b2 = Integer.parseInt(oldStr2, 16);
            int b3 = Integer.parseInt(oldStr3, 16);

            // For an octet in 0..255, inversion gives 255 minus its value, so 0x1A (26) becomes
            // 0xE5 (229).
            int byte1 = quFan(b1);
            int byte2 = quFan(b2);
            int byte3 = quFan(b3);

            // Each rotation amount is the low nibble of the inverted octet mod 8, so 0xE5 rotates
            // by 5.
            int num1 = (byte1 & 0x0f) % 8;
            int num2 = (byte2 & 0x0f) % 8;
            int num3 = (byte3 & 0x0f) % 8;
            int mac1 = byte1;
            int mac2 = byte2;
            int mac3 = byte3;

            String str = intToHexStr(byte1) + intToHexStr(byte2) + intToHexStr(byte3);
            byte[] arr = Utils.hexStr2ByteArray(str);
            arr[0] = DataConvertUtil.rotateRight(arr[0], num1);
            arr[1] = DataConvertUtil.rotateRight(arr[1], num2);
            arr[2] = DataConvertUtil.rotateRight(arr[2], num3);

            String cc = Utils.bytesToHexString(arr);
            if(cc == null || cc.length() < 6){
                return null;
            }else{
                String s1 = cc.substring(0,2);
                String s2 = cc.substring(2,4);
                String s3 = cc.substring(4,6);
                int temp1 = Integer.valueOf(s1,16);
                int temp2 = Integer.valueOf(s2,16);
                int temp3 = Integer.valueOf(s3,16);
                // Adds 1, 2 and 3 by position. Results of 256 or more drop by 256, so 256 becomes
                // 0.
                mac1 = addNum(temp1 + 1);
                mac2 = addNum(temp2 + 2);
                mac3 = addNum(temp3 + 3);

                // Each output byte XORs two neighbouring sums, wrapping around, so every input
                // octet affects two of the three output bytes.
                byte1 = mac1 ^ mac2;
                byte2 = mac2 ^ mac3;
                byte3 = mac3 ^ mac1;

                String code = intToHexStr(byte1) + intToHexStr(byte2) + intToHexStr(byte3);

                return code;
            }

        }

    }

    /**
     * Writes two lower-case hex characters and pads 0..15 with a zero, so 10 gives 0a. Negative
     * input takes its last digits from Integer.toHexString's two's-complement text.
     */
    private static String intToHexStr(int num){
        String str = "";
        if(num < 0){
            String hex = Integer.toHexString(num);
            if(num > -16){
                str = "0" + hex.substring(hex.length() - 1, hex.length());
            }else{
                str = hex.substring(hex.length() - 2, hex.length());
            }
        }else{
            if(num < 16){
                str = "0" + Integer.toHexString(num);
            }else{
                str = Integer.toHexString(num);
            }
        }
        return str;
    }

    /**
     * Inputs here are at most 255 + 3 = 258, so one subtraction of 256 keeps the result within a
     * byte.
     */
    private static int addNum(int num){
        if(num < 256){
            return num;
        }else{
            return num - 256;
        }
    }


    /**
     * For 0..255 this equals 255 - num, the byte's complement: 0 gives 255.
     */
    private static int quFan(int num){
        return ((~num) + 256); //按位取反后加256
    }

}

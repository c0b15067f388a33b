/*
 * Collects static string helpers: localized resource lookup, emptiness tests, phone and
 * Chinese-text checks, URL encoding, stream reading, regex extraction, one-decimal formatting, MAC
 * address reversal, hex conversions and version comparison. The methods share no state. getById
 * and getDayOfWeeks read strings through the Context that LanguageConfig returns. Most of the rest
 * are pure transformations that return a fallback such as "", 0 or null on empty or invalid input.
 */
package com.calladex.health.lib.utils;

import android.text.TextUtils;

import com.calladex.health.R;
import com.calladex.health.config.HealthApp;
import com.calladex.health.config.function.LanguageConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    public static String getById(int id){
        // Resolves the string through the Context returned by
        // LanguageConfig.INSTANCE.updateResources rather than the application Context directly.
        return LanguageConfig.INSTANCE.updateResources(HealthApp.getContext()).getResources().getString(id);
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text)?true:false;
    }

    public static boolean isBlank(String str) {
        // True for null, empty or whitespace-only text, since trim removes the spaces before the
        // emptiness test.
        return str==null || isEmpty(str.trim());
    }

    public static boolean isContainChinese(String text) {
        // True if any character lies in U+4E00 to U+9FA5, the common CJK ideograph block.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(text);
        if (m.find()) {
            return true;
        }
        return false;
    }

    public static boolean isMobile(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        } else {
            // With matches() the whole string must be exactly 11 digits, so the $ anchor adds
            // nothing.
            Pattern pattern = Pattern.compile("\\d{11}$");
            Matcher matcher = pattern.matcher(text);
            return matcher.matches();
        }
    }

    public static String encodeUTF8(String text) {
        String str = "";
        try {
            // URLEncoder turns spaces into + and escapes non-ASCII characters as UTF-8 percent
            // sequences; on failure "" is returned.
            str = URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String decodeUTF8(String text) {
        String str = "";
        try {
            str = URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Reads byte by byte to the end of the stream, and closing the stream is left to the caller. A
     * null charSet uses the platform default, and an IOException gives "".
     */
    public static String readFromStream(InputStream in, String charSet) {
        if (null == in)
            return "";

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        int ch = 0;
        try {
            while ((ch = in.read()) != -1) {
                out.write(ch);
            }
            if (null != charSet) {
                return out.toString(charSet);
            } else {
                return out.toString();
            }
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Find<br>
     * <b>Notice:</b>Time consuming.<br>
     *
     * @param regex           Regular expressions
     * @param text            text
     * @param isCaseSensitive Is case sensitive
     * @return the matched text or an empty string.<br>If there is a group in the regular expression, the first group. If there is no group, the whole match.<br>Code: Pattern.CASE_INSENSITIVE<br> ignoring case differences<br>
     */
    public static String findString(String regex, String text,
                                    boolean isCaseSensitive) {
        // parameter check
        if (isEmpty(text)) {
            return "";
        }

        Pattern pattern = null;
        ConcurrentHashMap<String, Pattern> patternMap = new ConcurrentHashMap<>();
        if (patternMap.containsKey(regex)) {
            pattern = patternMap.get(regex);
        } else {
            // compile
            if (!isCaseSensitive) {
                // When isCaseSensitive is false the pattern ignores case; true keeps matching
                // case-sensitive.
                pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
                patternMap.put(regex + "true", pattern);
            } else {
                pattern = Pattern.compile(regex);
                patternMap.put(regex, pattern);
            }
        }

        // matcher
        Matcher matcher = pattern.matcher(text);

        // one more step to check
        if (matcher.find()) {
            // Uses only the first match: group 1 when the regex has groups, otherwise the whole
            // match.
            int groupCount = matcher.groupCount();
            if (groupCount > 0) {
                return matcher.group(1);
            } else {
                return matcher.group();
            }
        }

        return "";
    }

    /**
     * Keep one decimal place.
     */
    public static String formatFloatString(String a) {
        if (TextUtils.isEmpty(a)) return "";
        if (a.contains(".")) {
            // Truncates rather than rounds, so "3.456" becomes "3.4", while "3" becomes "3.0".
            a = a.substring(0, a.indexOf(".") + 2);  //保留1位小数
        } else {
            a += ".0";
        }
        return a;
    }

    /**
     * Keep one decimal place.
     */
    public static String formatFloatNumber(float a) {
        String s = String.valueOf(a);
        // Float.toString uses E notation for very small or large values. So 1.0E-5 is first
        // expanded by BigDecimal to "0.000010" and then cut to "0.0".
        return formatFloatString(s.contains("E") ? new BigDecimal(s).toPlainString() : s);
    }

    /**
     * Reverse the mac address.
     */
    public static String reverseMacAddress(String address) {
        // Example: "AA:BB:CC" becomes "CC:BB:AA". Input without a colon, or null or empty input,
        // is returned unchanged.
        if (!TextUtils.isEmpty(address) && address.contains(":")) {
            String[] split = address.split(":");
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = split.length - 1; i >= 0; i--) {
                stringBuilder.append(split[i]);
                if (i > 0) {
                    stringBuilder.append(":");
                }
            }
            return stringBuilder.toString();
        }
        return address;
    }

    public static DecimalFormat getFormat(String format) {
        DecimalFormat df = new DecimalFormat(format);
        // DOWN truncates toward zero, so getFormat("0.0").format(2.78) gives "2.7". The decimal
        // separator is forced to '.' whatever the locale.
        df.setRoundingMode(RoundingMode.DOWN);
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(dfs);
        return df;
    }

    public static String bytes2HexString(byte[] b) {
        String ret = "";
        for (int i = 0; i < b.length; ++i) {
            // Masking with 0xFF keeps negative bytes positive, and single digits are padded, so
            // {0x0A, (byte) 0xFF} gives "0aff".
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            ret += hex;
        }
        return ret;
    }


    //16进制转10
    public static int hexToTen(String hex) {
        if (hex == null || "".equals(hex))
            return 0;
        // Example: "1A" gives 26. Non-hex text, or a value above 7fffffff, throws
        // NumberFormatException.
        return Integer.valueOf(hex, 16);
    }

    //10进制转16
    public static String tenToHex(int ten) {
        return Integer.toHexString(ten);
    }


    /**
     * 把十进制数字的字面值按16进制解析，返回其字节值
     *
     * @param hex
     * @return
     */
    public static byte getHexByteArrOfStr(int hex) {
        // The decimal digits are read as hex, so 12 becomes 0x12 = 18. For 255 the value is 0x255,
        // and byteValue keeps only its low byte, 0x55.
        Integer hexInt = Integer.valueOf(hex + "", 16);

        return hexInt.byteValue();
    }

    public static byte[] hexStringToByteArray(String s) {
        ByteArrayOutputStream baOut = new ByteArrayOutputStream();

        try {
            for (int i = 0; i < s.length(); i += 2) {
                int b1 = s.charAt(i);
                // An odd length or any non-hex character throws inside the try, so the method
                // returns null instead of a partial array.
                if ((i + 1) >= s.length())
                    throw new IllegalArgumentException("hexUtil.odd");

                int b2 = s.charAt(i + 1);

                if ((b1 >= '0') && (b1 <= '9'))
                    b1 -= '0';
                else if ((b1 >= 'a') && (b1 <= 'f'))
                    b1 -= 'a' - 10;
                else if ((b1 >= 'A') && (b1 <= 'F'))
                    b1 -= 'A' - 10;
                else
                    throw new IllegalArgumentException("hexUtil.bad");

                // Each pair of characters forms one byte. For "ff", b1 = 15 * 16 = 240, which
                // casts to -16; adding b2 = 15 gives -1, written as 0xFF.
                b1 *= 16;
                b1 = (byte) b1;

                if ((b2 >= '0') && (b2 <= '9'))
                    b2 -= '0';
                else if ((b2 >= 'a') && (b2 <= 'f'))
                    b2 -= 'a' - 10;
                else if ((b2 >= 'A') && (b2 <= 'F'))
                    b2 -= 'A' - 10;
                else
                    throw new IllegalArgumentException("hexUtil.bad");

                b2 = (byte) b2;

                baOut.write((byte) (b1 + b2));
            }
        } catch (Exception e) {

            e.printStackTrace();
            return null;
        }

        return baOut.toByteArray();
    }

    /**
     *  check is float
     */

    public static boolean isFloat(String str) {
        boolean state = false;
        try {
            Float.parseFloat(str);
            // Needs both a parseable value and a dot, so "3" and "1e5" give false and "3.0" gives
            // true.
            if (str.contains(".")) {
                state = true;
            }
        } catch (NumberFormatException e) {

        }
        return state;


    }

    /**
     * Compares dot-separated versions part by part as numbers, so "1.10" is newer than "1.9".
     * Other formats fall back to a String comparison.
     */
    public static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        try {
            for (int i = 0; i < Math.max(x.length, y.length); i++) {
                // Missing parts count as 0, so "1.0" equals "1". Any non-numeric part, such as in
                // "1.a", sends the whole comparison to String.compareTo.
                int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
                int q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
                if (p != q) return p < q ? -1 : 1;
            }
            return 0;
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    public static String[] getDayOfWeeks() {
        // Monday comes first, so index 0 is Monday and index 6 is Sunday.
        return new String[]{getById(R.string.monday),getById(R.string.tuesday),getById(R.string.wednesday),getById(R.string.thursday),getById(R.string.friday),getById(R.string.saturday),getById(R.string.sunday)};
    }
}

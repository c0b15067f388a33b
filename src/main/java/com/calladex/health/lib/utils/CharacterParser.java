package com.calladex.health.lib.utils;

import java.nio.charset.Charset;

/**
 * Sorting letters for Chinese text: each GB2312 hanzi becomes the first letter of its pinyin
 * (upper case); other characters are kept.
 */
public class CharacterParser {

    /** Start codes (GB2312 high byte * 256 + low byte) of the sections for A … Z. */
    private static final int[] SECTION_STARTS = {
            0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA,
            0xCDDA, 0xCDDA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    private static final char[] LETTERS = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O',
            'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};

    public static String getSpelling(String text) {
        if (text == null) {
            return "";
        }
        Charset gb2312 = Charset.forName("GB2312");
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            byte[] bytes = String.valueOf(c).getBytes(gb2312);
            if (bytes.length < 2) {
                sb.append(c);
                continue;
            }
            int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
            char letter = c;
            for (int i = 0; i < LETTERS.length; i++) {
                if (code >= SECTION_STARTS[i] && code < SECTION_STARTS[i + 1]) {
                    letter = LETTERS[i];
                    break;
                }
            }
            sb.append(letter);
        }
        return sb.toString();
    }
}
